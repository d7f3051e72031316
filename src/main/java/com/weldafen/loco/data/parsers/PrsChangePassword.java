/*
 * Reads a password-change reply and copies its success flag into DataHolder's isPasswordChanged.
 * On failure it also stores the reply's errorCode and errorMsg in DataHolder and logs them.
 */
package com.weldafen.loco.data.parsers;

import com.weldafen.loco.data.DataHolder;

import org.json.JSONException;
import org.json.JSONObject;

import ua.at.tsvetkov.util.Log;
import ua.at.tsvetkov.webservices.parsers.AbstractParserJSON;

public class PrsChangePassword extends AbstractParserJSON
{
	@Override
	public boolean process(String dataString) throws JSONException 
	{
		JSONObject jo = new JSONObject(dataString);
		Log.v(jo.toString(2));
		// getBoolean throws JSONException when success is missing or not a boolean, so DataHolder
		// is left untouched in that case.
		boolean isSuccess = jo.getBoolean("success");
		DataHolder.get().isPasswordChanged = isSuccess;
		if (!isSuccess)
		{
			DataHolder.get().errorCode = jo.getString("errorCode");
			DataHolder.get().errorMsg = jo.getString("errorMsg");
			Log.v("Error code " + jo.getString("errorCode") + ": " + jo.getString("errorMsg"));
		}
		return true;
	}
}
