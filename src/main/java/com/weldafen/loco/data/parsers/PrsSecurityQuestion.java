/*
 * Turns the security-question reply into a JSONObject and logs it indented by two spaces. It
 * touches no shared state and returns true.
 */
package com.weldafen.loco.data.parsers;

import org.json.JSONException;
import org.json.JSONObject;

import ua.at.tsvetkov.util.Log;
import ua.at.tsvetkov.webservices.parsers.AbstractParserJSON;

public class PrsSecurityQuestion extends AbstractParserJSON
{
	@Override
	public boolean process(String dataString) throws JSONException 
	{
		JSONObject jo = new JSONObject(dataString);
		Log.v("Not implemented yet");
		Log.v(jo.toString(2));
		return true;
	}
}
