/*
 * Converts the eject reply into a JSONObject, logs it with two-space indentation and returns true
 * without storing anything.
 */
package com.weldafen.loco.data.parsers;

import org.json.JSONException;
import org.json.JSONObject;

import ua.at.tsvetkov.util.Log;
import ua.at.tsvetkov.webservices.parsers.AbstractParserJSON;

public class PrsEjectUser extends AbstractParserJSON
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
