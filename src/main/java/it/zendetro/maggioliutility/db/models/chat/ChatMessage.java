/*
 * Realm model of a single chat message, built either from a push JSON payload or empty by the
 * no-argument constructor that Realm needs. Conversation holds these in its messages list, and
 * ConversationService.setReaded sets readed on them.
 */
package it.zendetro.maggioliutility.db.models.chat;

import io.realm.RealmObject;

import org.json.JSONObject;

/**
 * One chat message, read from the push payload: senderUserName, message, timestamp (ms) and
 * serviceMessage.
 */
public class ChatMessage extends RealmObject {

    private String username;
    private String text;
    private long timestamp;
    private boolean readed;
    private boolean serviceMessage;

    public ChatMessage() {
    }

    public ChatMessage(JSONObject data) {
        username = data.optString("senderUserName");
        text = data.optString("message");
        // A payload without a timestamp gets the device time at parsing, so its order then follows
        // arrival.
        timestamp = data.optLong("timestamp", System.currentTimeMillis());
        serviceMessage = data.optBoolean("serviceMessage", false);
        // Every message built from a payload starts unread.
        readed = false;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isReaded() {
        return readed;
    }

    public void setReaded(boolean readed) {
        this.readed = readed;
    }

    public boolean isServiceMessage() {
        return serviceMessage;
    }
}
