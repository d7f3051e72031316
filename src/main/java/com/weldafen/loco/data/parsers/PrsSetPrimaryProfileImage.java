/*
 * Builds a JSON object from the response text, logs it pretty-printed with two-space indent, and
 * returns true without copying any field anywhere.
 */
package com.weldafen.loco.data.parsers;

import org.json.JSONException;
import org.json.JSONObject;

import ua.at.tsvetkov.util.Log;
import ua.at.tsvetkov.webservices.parsers.AbstractParserJSON;

public class PrsSetPrimaryProfileImage extends AbstractParserJSON {

	@Override
	public boolean process(String dataString) throws JSONException {

		JSONObject response = new JSONObject(dataString);

		Log.v("Not implemented yet");
		Log.v(response.toString(2));
		return true;

	}

}
