/*
 * Reads the user's check-in state from a response into DataHolder: whether they are checked in
 * and, if so, the venue id and name.
 */
package com.weldafen.loco.data.parsers;

import com.weldafen.loco.data.DataHolder;

import org.json.JSONException;
import org.json.JSONObject;

import ua.at.tsvetkov.webservices.parsers.AbstractParserJSON;

public class PrsUserState extends AbstractParserJSON {

	@Override
	public boolean process(String dataString) throws JSONException {

		JSONObject response = new JSONObject(dataString);

		boolean isSuccess = response.getBoolean("success");

		if (isSuccess) {
			//success
			//{
			//	"success": true,
			//	"result": {
			//		"checkedIn": false
			//	}
			//}

			//success
			//{
			//	"success": true,
			//	"result": {
			//		"checkedIn": true,
			//		"venue_id": "1234",
			//		"venue_name": "name of this venue"
			//	}
			//}

			JSONObject userState = response.getJSONObject("result");
			DataHolder.get().isCheckIn = userState.getBoolean("checkedIn");
			// Venue fields are read only when checked in, because the not-checked-in reply carries
			// just checkedIn; on false the earlier venue values stay as they were.
			if (DataHolder.get().isCheckIn) {
				DataHolder.get().venueName = userState.getString("venue_name");
				DataHolder.get().venueId = userState.getString("venue_id");
			}
		}

		return false;

	}

}
