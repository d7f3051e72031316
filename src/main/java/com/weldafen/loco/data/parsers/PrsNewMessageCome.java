/*
 * Parses an incoming chat-message push into static fields that callers read after process returns.
 * It also updates DataHolder's unread count from totalUnread.
 */
package com.weldafen.loco.data.parsers;

import com.weldafen.loco.data.DataHolder;

import org.json.JSONException;
import org.json.JSONObject;

import ua.at.tsvetkov.util.Log;
import ua.at.tsvetkov.webservices.parsers.AbstractParserJSON;

public class PrsNewMessageCome extends AbstractParserJSON
{
	static public String user;
	static public String userId;
	static public String text;
	static public String userImageUrl;
	static public int toUserId;
	@Override
	public boolean process(String dataString) throws JSONException 
	{
		JSONObject jo = new JSONObject(dataString);
		Log.v(jo.toString(2));
		// The string fields are blanked before parsing, so a reply without msg leaves them empty
		// instead of holding the previous message. toUserId is not reset.
		user = "";
		userId = "";
		text = "";
		userImageUrl = "";
		try
		{
			// totalUnread arrives as a string; for example, "3" becomes 3. A missing or
			// non-numeric value is logged and the previous count is kept.
			DataHolder.get().totalUnreadMessages = Integer.valueOf(jo.getString("totalUnread"));
		}
		catch (Exception e)
		{
			Log.v(e);
		}
		JSONObject ji = jo.getJSONObject("msg");
		user = ji.getString("user");
		userId = ji.getString("userId");
		text = ji.getString("text");
		userImageUrl = ji.getString("userImageUrl");
		toUserId = ji.getInt("toUserId");
		return true;
	}
}
