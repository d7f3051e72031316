/*
 * Represents one chat message parsed from JSON and keeps a shared synchronized list of the current
 * messages. Readers take a snapshot through getAndCopyMessages, and writers replace the whole list
 * through clearSetAndNewMessages. Both methods lock the Message class, so a reader never sees the
 * list between the clear and the addAll.
 */
package com.weldafen.loco.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Message {
    private static final List<Message> MESSAGE_LIST = Collections.synchronizedList(new ArrayList<Message>());
    public String messageId;
    public int userId;
    public String message;
    public String imageUrl;
    public String userImageUrl;
    public String timestamp;

    public Message(JSONObject obj) throws JSONException {
        this.messageId = obj.getString("messageId");

        this.userId = obj.getInt("userId");
        this.message = obj.getString("message");
        this.imageUrl = obj.getString("image_url");
        // Non-http values for either image link become empty, so an empty string means no image.
        if (!this.imageUrl.startsWith("http")) {
            this.imageUrl = "";
        }
        this.userImageUrl = obj.getString("userImageUrl");
        if (!this.userImageUrl.startsWith("http")) {
            this.userImageUrl = "";
        }
        this.timestamp = obj.getString("timestamp");
    }

    public static synchronized List<Message> getAndCopyMessages() {
        // The copy lets callers iterate or change their list without the lock, but the Message
        // objects themselves are still shared.
        return new ArrayList<Message>(MESSAGE_LIST);
    }

    public static synchronized void clearSetAndNewMessages(List<Message> messages) {
        MESSAGE_LIST.clear();
        MESSAGE_LIST.addAll(messages);
    }
}
