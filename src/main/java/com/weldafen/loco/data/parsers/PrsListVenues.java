/*
 * Replaces the static Venue.venues list with one Venue per element of a successful reply's results
 * array. A failed reply instead stores errorCode and errorMsg in DataHolder and logs them.
 */
package com.weldafen.loco.data.parsers;

import com.weldafen.loco.data.DataHolder;
import com.weldafen.loco.data.Venue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ua.at.tsvetkov.util.Log;
import ua.at.tsvetkov.webservices.parsers.AbstractParserJSON;

public class PrsListVenues extends AbstractParserJSON
{
	@Override
	public boolean process(String dataString) throws JSONException 
	{
		JSONObject jo = new JSONObject(dataString);
		boolean isSuccess = jo.getBoolean("success");
		if (isSuccess)
		{
			JSONArray array = jo.getJSONArray("results");
			// Clearing after getJSONArray means a missing results array throws before any venues
			// are dropped. A bad element mid-loop leaves only the venues added before it.
			Venue.venues.clear();
			int jsize = array.length();
			for (int ii = 0; ii < jsize; ii++)
			{
				JSONObject ji = array.getJSONObject(ii);
				Venue venue = new Venue(ji);
				Venue.venues.add(venue);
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
