/*
 * Parses chat summaries from a server JSON response into Chat objects and keeps them in the shared
 * static list Chat.chats. createChatList reads the "chats" array, empties the list first and
 * appends one Chat per element, so each call replaces the previous contents. The per-chat messages
 * list starts empty and is not filled from the JSON.
 */
package com.weldafen.loco.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Chat {
    public String userId;
    public String username;
    public String imageUrl;
    public String timestamp;
    public int unreadMessagesCount;
    public ArrayList<Message> messages = new ArrayList<Message>();

    public static ArrayList<Chat> chats = new ArrayList<Chat>();

    public static int totalChats = 0;

    public Chat(JSONObject obj) throws JSONException {
        this.userId = obj.getString("userId");
        this.username = obj.getString("username");
        this.imageUrl = obj.getString("imageUrl");
        this.timestamp = obj.getString("timestamp");
        this.unreadMessagesCount = obj.getInt("unreadMessagesCount");
    }

    public static void createChatList(JSONObject response) throws JSONException {
        JSONArray results = response.getJSONArray("chats");
        // If an element lacks a required key, the JSONException stops the loop and leaves the list
        // holding only the chats parsed before it.
        Chat.chats.clear();
        for(int i = 0; i < results.length(); i++){
            Chat.chats.add(new Chat(results.getJSONObject(i)));
        }
    }

}
