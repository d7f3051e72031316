/*
 * Parses the accept reply as JSON and logs it with two-space indentation, then returns true.
 * Nothing is stored, and malformed text raises JSONException to the caller.
 */
package com.weldafen.loco.data.parsers;

import org.json.JSONException;
import org.json.JSONObject;

import ua.at.tsvetkov.util.Log;
import ua.at.tsvetkov.webservices.parsers.AbstractParserJSON;

public class PrsAcceptWink extends AbstractParserJSON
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
