/*
 * Handles a forgot-password reply by writing its success flag to DataHolder.isPasswordChanged, the
 * same field PrsChangePassword sets. On failure errorCode and errorMsg are stored and logged.
 */
package com.weldafen.loco.data.parsers;

import com.weldafen.loco.data.DataHolder;

import org.json.JSONException;
import org.json.JSONObject;

import ua.at.tsvetkov.util.Log;
import ua.at.tsvetkov.webservices.parsers.AbstractParserJSON;

public class PrsForgotPassword extends AbstractParserJSON
{
	@Override
	public boolean process(String dataString) throws JSONException 
	{
		JSONObject jo = new JSONObject(dataString);
		Log.v(jo.toString(2));
		boolean isSuccess = jo.getBoolean("success");
		// Both password parsers overwrite this flag, so readers see only the outcome of the most
		// recent reply.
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
