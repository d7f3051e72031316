/*
 * Handles a login reply: the success flag goes to DataHolder.setLogin first. Then auth.token is
 * stored as DataHolder's token on success, or errorCode and errorMsg are stored and logged on
 * failure.
 */
package com.weldafen.loco.data.parsers;

import com.weldafen.loco.data.DataHolder;

import org.json.JSONException;
import org.json.JSONObject;

import ua.at.tsvetkov.util.Log;
import ua.at.tsvetkov.webservices.parsers.AbstractParserJSON;

public class PrsLogin extends AbstractParserJSON
{
	@Override
	public boolean process(String dataString) throws JSONException 
	{
		JSONObject jo = new JSONObject(dataString);
		boolean isSuccess = jo.getBoolean("success");

		// setLogin runs before the token is read. A successful reply that lacks auth.token
		// therefore marks the login as successful and only then throws.
		DataHolder.get().setLogin(isSuccess);
		if(isSuccess)
		{
			DataHolder.get().token = jo.getJSONObject("auth").getString("token");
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
