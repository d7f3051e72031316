/*
 * Handles a reply that carries a top-level token. The success flag is passed to
 * DataHolder.setLogin, then the token is stored on success or reset to an empty string on failure.
 */
package com.weldafen.loco.data.parsers;

import com.weldafen.loco.data.DataHolder;

import org.json.JSONException;
import org.json.JSONObject;

import ua.at.tsvetkov.util.Log;
import ua.at.tsvetkov.webservices.parsers.AbstractParserJSON;

public class PrsCommon extends AbstractParserJSON
{
	@Override
	public boolean process(String dataString) throws JSONException 
	{
		JSONObject jo = new JSONObject(dataString);
		boolean isSuccess = jo.getBoolean("success");
		DataHolder.get().setLogin(isSuccess);
		if(isSuccess)
		{
			DataHolder.get().token = jo.getString("token");
		}
		else
		{
			DataHolder.get().token = "";
			// On this path failure details are only logged; DataHolder's errorCode and errorMsg
			// fields are not written.
			Log.v("Error code " + jo.getString("errorCode") + ": " + jo.getString("errorMsg"));
		}
		return true;
	}
}
