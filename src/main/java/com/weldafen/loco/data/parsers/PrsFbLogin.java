/*
 * Handles a Facebook login reply. The success flag goes to DataHolder.setLogin; a successful
 * reply's auth.token becomes DataHolder's token, while a failed reply's errorCode and errorMsg are
 * stored and logged.
 */
package com.weldafen.loco.data.parsers;

import com.weldafen.loco.data.DataHolder;

import org.json.JSONException;
import org.json.JSONObject;

import ua.at.tsvetkov.util.Log;
import ua.at.tsvetkov.webservices.parsers.AbstractParserJSON;

public class PrsFbLogin extends AbstractParserJSON
{

	@Override
	public boolean process(String dataString) throws JSONException 
	{
		JSONObject jo = new JSONObject(dataString);
		boolean isSuccess = jo.getBoolean("success");
		DataHolder.get().setLogin(isSuccess);
		if(isSuccess)
		{
			// The token is read from the nested auth object, unlike the top-level token that
			// PrsCommon reads.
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
