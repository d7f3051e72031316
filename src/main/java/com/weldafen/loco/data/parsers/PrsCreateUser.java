/*
 * Parses a sign-up reply and records its success flag both in the public isSuccess field and
 * through DataHolder.setLogin. On success it copies user.user_id into DataHolder's user.
 */
package com.weldafen.loco.data.parsers;

import com.weldafen.loco.data.DataHolder;

import org.json.JSONException;
import org.json.JSONObject;

import ua.at.tsvetkov.util.Log;
import ua.at.tsvetkov.webservices.parsers.AbstractParserJSON;

public class PrsCreateUser extends AbstractParserJSON
{
	/**
	 * This field is not reset when process rejects empty input, so it keeps the previous outcome
	 * (false on a fresh instance).
	 */
	public boolean isSuccess = false;
	
	@Override
	public boolean process(String dataString) throws JSONException 
	{
		// Null or empty text returns false before any parsing; for example, "" never reaches the
		// JSONObject constructor.
		if((null == dataString) || (0 == dataString.length()))
		{
			return false;
		}

		JSONObject jo = new JSONObject(dataString);
		Log.v(jo.toString(2));
		isSuccess = jo.getBoolean("success");
		DataHolder.get().setLogin(isSuccess);
		if(isSuccess)
		{
			DataHolder.get().user.user_id = jo.getJSONObject("user").getInt("user_id");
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
