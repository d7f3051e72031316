/*
 * Handles a venue check-in reply: success sets the checked-in flag in DataHolder, failure stores
 * and logs the error code and message instead.
 */
package com.weldafen.loco.data.parsers;

import com.weldafen.loco.data.DataHolder;

import org.json.JSONException;
import org.json.JSONObject;

import ua.at.tsvetkov.util.Log;
import ua.at.tsvetkov.webservices.parsers.AbstractParserJSON;

public class PrsVenueCheckin extends AbstractParserJSON {

	@Override
	public boolean process(String dataString) throws JSONException {

		JSONObject response = new JSONObject(dataString);
		Log.v(response.toString(2));
		boolean isSuccess = response.getBoolean("success");

		//success
		//"success": true
		if (isSuccess) {
			DataHolder.get().isCheckIn = true;
		} else {

		//error
		//	"success": false,
		//	"errorCode": "x",
		//	"errorMsg": "some err"

			DataHolder.get().errorCode = response.getString("errorCode");
			// If errorCode or errorMsg is absent, getString throws JSONException, so process
			// leaves by exception rather than returning true.
			DataHolder.get().errorMsg = response.getString("errorMsg");
			Log.v("Error code " + response.getString("errorCode") + ": " + response.getString("errorMsg"));
		}
		return true;
	}

}
