/*
 * Parses the send-chatter reply as JSON, writes it to the log with two-space indentation and
 * returns true. Chatter.chatters is not updated.
 */
package com.weldafen.loco.data.parsers;

import org.json.JSONException;
import org.json.JSONObject;

import ua.at.tsvetkov.util.Log;
import ua.at.tsvetkov.webservices.parsers.AbstractParserJSON;

public class PrsSendVenueChatter extends AbstractParserJSON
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
