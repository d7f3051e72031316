/*
 * Parses the reply as JSON and logs it indented by two spaces, then returns true. No DataHolder
 * field or other shared state is changed.
 */
package com.weldafen.loco.data.parsers;

import org.json.JSONException;
import org.json.JSONObject;

import ua.at.tsvetkov.util.Log;
import ua.at.tsvetkov.webservices.parsers.AbstractParserJSON;

public class PrsCreateSequrityQuestion extends AbstractParserJSON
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
