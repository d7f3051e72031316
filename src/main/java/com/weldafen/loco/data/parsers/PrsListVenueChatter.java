/*
 * Rebuilds the static Chatter.chatters list from the results.chatter array of a successful reply,
 * creating one Chatter per element. A failed reply stores errorCode and errorMsg in DataHolder and
 * logs them.
 */
package com.weldafen.loco.data.parsers;

import com.weldafen.loco.data.Chatter;
import com.weldafen.loco.data.DataHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ua.at.tsvetkov.util.Log;
import ua.at.tsvetkov.webservices.parsers.AbstractParserJSON;

public class PrsListVenueChatter extends AbstractParserJSON
{
	@Override
	public boolean process(String dataString) throws JSONException 
	{
		JSONObject jo = new JSONObject(dataString);
		boolean isSuccess = jo.getBoolean("success");
		if (isSuccess)
		{
			JSONArray array = jo.getJSONObject("results").getJSONArray("chatter");
			// The list is emptied only after the nested array is found, so a reply missing results
			// or chatter throws and the old entries stay. An element that throws mid-loop leaves
			// only the chatters added before it.
			Chatter.chatters.clear();
			int jsize = array.length();
			for (int ii = 0; ii < jsize; ii++)
			{
				Chatter chatter = new Chatter(array.getJSONObject(ii)); 
				Chatter.chatters.add(chatter);
			}
		}
		else
		{
			DataHolder.get().errorCode = jo.getString("errorCode");
			DataHolder.get().errorMsg = jo.getString("errorMsg");
			Log.v("Error code " + jo.getString("errorCode") + ": " + jo.getString("errorMsg"));
		}
		return true;
	}
}
