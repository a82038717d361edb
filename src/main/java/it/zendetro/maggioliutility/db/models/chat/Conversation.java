/*
 * Realm model of one chat, looked up by id or by username through ConversationService.
 * messageToRead counts unread messages apart from each message's readed flag, and
 * ConversationService.setReaded resets both together. status is stored as the enum constant's
 * name.
 */
package it.zendetro.maggioliutility.db.models.chat;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * The chat with one user: its messages and how many of them are still unread.
 */
public class Conversation extends RealmObject {

    /**
     * Not generated here: the caller assigns it, and ConversationService.lastId reports the
     * highest id in use.
     */
    private int id;
    private String username;
    private String userDescription;
    private long lastMessageTimestamp;
    private int messageToRead;
    private String status;
    private RealmList<ChatMessage> messages;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserDescription() {
        return userDescription;
    }

    public void setUserDescription(String userDescription) {
        this.userDescription = userDescription;
    }

    public long getLastMessageTimestamp() {
        return lastMessageTimestamp;
    }

    public void setLastMessageTimestamp(long lastMessageTimestamp) {
        this.lastMessageTimestamp = lastMessageTimestamp;
    }

    public int getMessageToRead() {
        return messageToRead;
    }

    public void setMessageToRead(int messageToRead) {
        this.messageToRead = messageToRead;
    }

    /**
     * Kept by name, as Realm stores no enums.
     */
    public Status getStatus() {
        // A missing status reads as OFFLINE. A stored name that matches no Status constant makes
        // valueOf throw IllegalArgumentException.
        return status == null ? Status.OFFLINE : Status.valueOf(status);
    }

    public void setStatus(Status status) {
        // A null status throws NullPointerException here.
        this.status = status.name();
    }

    public RealmList<ChatMessage> getMessages() {
        return messages;
    }

    public void setMessages(RealmList<ChatMessage> messages) {
        this.messages = messages;
    }
}
