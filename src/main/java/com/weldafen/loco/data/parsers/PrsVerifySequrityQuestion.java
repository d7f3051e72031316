package com.weldafen.loco.data.parsers;

import org.json.JSONException;
import org.json.JSONObject;

import ua.at.tsvetkov.util.Log;
import ua.at.tsvetkov.webservices.parsers.AbstractParserJSON;

public class PrsVerifySequrityQuestion extends AbstractParserJSON {

	@Override
	public boolean process(String dataString) throws JSONException {

		// Text that is not a JSON object throws JSONException here; anything else is logged and
		// reports true.
		JSONObject response = new JSONObject(dataString);

		Log.v("Not implemented yet");
		Log.v(response.toString(2));
		return true;
	}

}
