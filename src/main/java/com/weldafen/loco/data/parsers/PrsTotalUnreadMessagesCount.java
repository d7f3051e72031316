/*
 * Parses the total unread messages response into the shared DataHolder: the total on success, or
 * the error code and message otherwise, returning true either way.
 */
package com.weldafen.loco.data.parsers;

import com.weldafen.loco.data.DataHolder;

import org.json.JSONException;
import org.json.JSONObject;

import ua.at.tsvetkov.util.Log;
import ua.at.tsvetkov.webservices.parsers.AbstractParserJSON;

public class PrsTotalUnreadMessagesCount extends AbstractParserJSON {

	@Override
	public boolean process(String dataString) throws JSONException {

		JSONObject response = new JSONObject(dataString);
		Log.v(response.toString(2));
		boolean isSuccess = response.getBoolean("success");

		//success
		//"success": true,
		//"total": 1
		if (isSuccess) {
			try{
				// A missing or non-numeric total is caught just below and only logged, leaving the
				// earlier count in DataHolder unchanged.
				DataHolder.get().totalUnreadMessages = Integer.valueOf(response.getString("total"));
			} catch (Exception e) {
				Log.v(e);
			}
		} else {

		//error
		//"success": false,
		//"errorCode": "1",
		//"errorMsg": "missing user id #"

			DataHolder.get().errorCode = response.getString("errorCode");
			DataHolder.get().errorMsg = response.getString("errorMsg");
			Log.v("Error code " + response.getString("errorCode") + ": " + response.getString("errorMsg"));
		}
		return true;
	}

}
