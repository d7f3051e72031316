/*
 * Holds one chatter post read from JSON, plus a shared static list for such posts. The JSON
 * constructor requires every key and throws JSONException if any is missing or has the wrong type.
 * It normalises text so that callers can test for an empty string instead of inspecting raw
 * values. The no-argument constructor keeps the zero and empty defaults below.
 */
package com.weldafen.loco.data;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Chatter {
	public int chatter_id = 0;
	public int user_id = 0;
	public String message = "";
	public String image_url = "";
	public String timestamp = "";
	public String username = "";
	public String profile_image_url = "";
	public String time_posted = "";
	public int image_height = 0;
	public int image_width = 0;

	public static ArrayList<Chatter> chatters = new ArrayList<Chatter>();

	public Chatter() {
	}
	
	
	public Chatter(JSONObject c) throws JSONException {
		this.chatter_id = c.getInt("chatter_id");
		this.user_id = c.getInt("user_id");
		this.message = c.getString("message");
		// The word "null" alone stands for no message and is stored as empty.
		if(this.message.equals("null")){
			this.message = "";
		}
		this.image_url = c.getString("image_url");
		// Any value not starting with "http", such as "null" or a relative path, becomes empty, so
		// views can treat empty as no image; for example "null" is stored as "".
		if(!this.image_url.startsWith("http")){
			this.image_url = "";
		}
		this.timestamp = c.getString("timestamp");
		this.username = c.getString("username");
		this.profile_image_url = c.getString("profile_image_url");
		if(!this.profile_image_url.startsWith("http")){
			this.profile_image_url = "";
		}
		this.time_posted = c.getString("time_posted");
		// Dimensions are taken as sent and stay 0 only on objects built with the no-argument
		// constructor.
		this.image_height = c.getInt("image_height");
		this.image_width = c.getInt("image_width");

	}


	
	@Override
	public String toString() {
		return "Chatter [chatter_id=" + chatter_id + ", user_id=" + user_id
				+ ", message=" + message + ", image_url=" + image_url
				+ ", timestamp=" + timestamp + ", username=" + username
				+ ", profile_image_url=" + profile_image_url + ", time_posted="
				+ time_posted + ", image_height=" + image_height
				+ ", image_width=" + image_width + "]";
	}
	
	

}
