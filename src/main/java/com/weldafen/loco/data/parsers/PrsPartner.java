/*
 * Logs the reply; on success it passes the user object to User.createPartner. On failure it stores
 * errorCode and errorMsg in DataHolder and logs them.
 */
package com.weldafen.loco.data.parsers;

import com.weldafen.loco.data.DataHolder;
import com.weldafen.loco.data.User;

import org.json.JSONException;
import org.json.JSONObject;

import ua.at.tsvetkov.util.Log;
import ua.at.tsvetkov.webservices.parsers.AbstractParserJSON;

public class PrsPartner extends AbstractParserJSON
{
	@Override
	public boolean process(String dataString) throws JSONException 
	{
		JSONObject jo = new JSONObject(dataString);
		Log.v(jo.toString(2));
		boolean isSuccess = jo.getBoolean("success");
		if (isSuccess)
		{
			// A successful reply without a user object throws JSONException before createPartner
			// is called.
			JSONObject ji = jo.getJSONObject("user");
			User.createPartner(ji);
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
