/*
 * Logs the reply; on success it empties the venue-user list with User.clearVenueUsers and adds
 * each element of the users array through User.addVenueUser. On failure errorCode and errorMsg go
 * to DataHolder and the log.
 */
package com.weldafen.loco.data.parsers;

import com.weldafen.loco.data.DataHolder;
import com.weldafen.loco.data.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ua.at.tsvetkov.util.Log;
import ua.at.tsvetkov.webservices.parsers.AbstractParserJSON;

public class PrsListVenueUsers extends AbstractParserJSON
{
	@Override
	public boolean process(String dataString) throws JSONException 
	{
		JSONObject jo = new JSONObject(dataString);
		Log.v(jo.toString(2));
		boolean isSuccess = jo.getBoolean("success");
		if (isSuccess)
		{
			JSONArray array = jo.getJSONArray("users");
			// Clearing comes after getJSONArray, so a missing users key throws while the venue
			// users remain. An empty array, by contrast, leaves the list empty.
			User.clearVenueUsers();
			int jsize = array.length();
			for (int ii = 0; ii < jsize; ii++)
			{
				JSONObject ji = array.getJSONObject(ii);
				User.addVenueUser(ji);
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
