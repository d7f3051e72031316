package com.weldafen.loco.data.parsers;

import com.weldafen.loco.data.DataHolder;

import org.json.JSONException;
import org.json.JSONObject;

import ua.at.tsvetkov.util.Log;
import ua.at.tsvetkov.webservices.parsers.AbstractParserJSON;

public class PrsUser extends AbstractParserJSON {

	@Override
	public boolean process(String dataString) throws JSONException {

		JSONObject response = new JSONObject(dataString);

		// A missing or non-boolean "success" throws JSONException before DataHolder is touched.
		boolean isSuccess = response.getBoolean("success");

		if (isSuccess) {
			//success
			//	"success": true,
			//	"user": {
			//		"id": 1,
			//		"venueId": null,
			//		"fname": "",
			//		"lname": "",
			//		"sex":null,
			//		"love":null,
			//		"token":"<token>",
			//		"age":null,
			//		"relationshipStatus":1,
			//		"tagline":"",
			//		"type": 2,
			//		"points": 0,
			//		"level": 0
			//	}

			JSONObject user = response.getJSONObject("user");
			// The whole "user" object goes to createUser, so fields may be null as in the sample.
			DataHolder.get().createUser(user);

		} else {
			//error
			//"success": false,
			//"errorCode": "1",
			//"errorMsg": "missing facebook id#"

			DataHolder.get().errorCode = response.getString("errorCode");
			DataHolder.get().errorMsg = response.getString("errorMsg");
			Log.v("Error code " + response.getString("errorCode") + ": " + response.getString("errorMsg"));

		}

		// Returns true even for an error response; the failure is reported only through
		// DataHolder's error fields.
		return true;

	}

}
