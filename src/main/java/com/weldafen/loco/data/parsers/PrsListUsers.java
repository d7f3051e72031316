/*
 * Refreshes the user list kept by User. On success the list is emptied with User.clearUsers and
 * each element of the users array is added through User.addUser; on failure errorCode and errorMsg
 * go to DataHolder and the log.
 */
package com.weldafen.loco.data.parsers;

import com.weldafen.loco.data.DataHolder;
import com.weldafen.loco.data.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ua.at.tsvetkov.util.Log;
import ua.at.tsvetkov.webservices.parsers.AbstractParserJSON;

public class PrsListUsers extends AbstractParserJSON
{
	@Override
	public boolean process(String dataString) throws JSONException 
	{
		JSONObject jo = new JSONObject(dataString);
		boolean isSuccess = jo.getBoolean("success");
		if (isSuccess)
		{
			JSONArray array = jo.getJSONArray("users");
			
			// Clearing happens only after getJSONArray succeeds, so a reply without users throws
			// while the old list is still intact.
			User.clearUsers();
			
			int jsize = array.length();
			for (int ii = 0; ii < jsize; ii++)
			{
				JSONObject ji = array.getJSONObject(ii);
				User.addUser(ji);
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
