/*
 * Logs the reply to a Google GCM registration-ID upload. A true success flag produces a verbose
 * message and false a warning; no state is stored either way.
 */
package com.weldafen.loco.data.parsers;

import org.json.JSONException;
import org.json.JSONObject;

import ua.at.tsvetkov.util.Log;
import ua.at.tsvetkov.webservices.parsers.AbstractParserJSON;

public class PrsRegisterUserDevice extends AbstractParserJSON
{
	@Override
	public boolean process(String dataString) throws JSONException 
	{
		JSONObject jo = new JSONObject(dataString);
		Log.v(jo.toString(2));
		boolean isSuccess = jo.getBoolean("success");
		if (isSuccess)
		{
			Log.v("Register ID for Google GCM service was sended.");
		}
		else
		{
			Log.w("Register ID for Google GCM service was NOT sended!");
		}
		return true;
	}
}
