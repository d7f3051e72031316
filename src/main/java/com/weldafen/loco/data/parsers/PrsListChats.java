/*
 * Logs the whole reply; on success it hands the root object to Chat.createChatList. On failure it
 * stores errorCode and errorMsg in DataHolder and logs them.
 */
package com.weldafen.loco.data.parsers;

import com.weldafen.loco.data.Chat;
import com.weldafen.loco.data.DataHolder;

import org.json.JSONException;
import org.json.JSONObject;

import ua.at.tsvetkov.util.Log;
import ua.at.tsvetkov.webservices.parsers.AbstractParserJSON;

public class PrsListChats extends AbstractParserJSON
{
	@Override
	public boolean process(String dataString) throws JSONException 
	{
		JSONObject jo = new JSONObject(dataString);
		Log.v(jo.toString(2));
		boolean isSuccess = jo.getBoolean("success");
		if (isSuccess)
		{
			// The entire reply object is passed rather than a sub-array, so no chat key is read in
			// this class.
			Chat.createChatList(jo);
		}
		else
		{
			DataHolder.get().errorCode = jo.getString("errorCode");
			DataHolder.get().errorMsg = jo.getString("errorMsg");
			Log.v("Error code " + jo.getString("errorCode") + ": " + jo.getString("errorMsg"));
		}
		return true;
	}
}
