/*
 * Turns the messages array of a successful reply into Message objects and passes the whole list to
 * Message.clearSetAndNewMessages. A failed reply instead stores errorCode and errorMsg in
 * DataHolder and logs them.
 */
package com.weldafen.loco.data.parsers;

import com.weldafen.loco.data.DataHolder;
import com.weldafen.loco.data.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ua.at.tsvetkov.util.Log;
import ua.at.tsvetkov.webservices.parsers.AbstractParserJSON;

public class PrsChatMessges extends AbstractParserJSON
{
	@Override
	public boolean process(String dataString) throws JSONException 
	{
		JSONObject jo = new JSONObject(dataString);
		boolean isSuccess = jo.getBoolean("success");
		if (isSuccess)
		{
			JSONArray array = jo.getJSONArray("messages");
			int jsize = array.length();
			// Messages collect in a local list sized to the array. If any element throws while
			// being read, clearSetAndNewMessages is never reached for this reply.
			List<Message> messages = new ArrayList<Message>(jsize);
			for (int ii = 0; ii < jsize; ii++)
			{
				JSONObject ji = array.getJSONObject(ii);
				Message message = new Message(ji);
				messages.add(message);
			}
			Message.clearSetAndNewMessages(messages);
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
