package it.zendetro.maggioliutility.db.services.chat;

import io.realm.Realm;

import it.zendetro.maggioliutility.db.models.chat.Conversation;

import java.util.List;

/**
 * Reads and writes Conversation objects in the default Realm. The lookups return Realm results
 * directly, while lastId, insertOrUpdate and setReaded open their own instance, wrap any write in
 * a transaction and close the instance afterwards.
 */
public class ConversationService {

    public Conversation getConversation(String username) {
        // findFirst returns null when no conversation has this username; if several share it, one
        // of them is returned.
        return Realm.getDefaultInstance().where(Conversation.class).equalTo("username", username).findFirst();
    }

    public Conversation getConversation(int id) {
        return Realm.getDefaultInstance().where(Conversation.class).equalTo("id", id).findFirst();
    }

    public List<Conversation> getConversations() {
        return Realm.getDefaultInstance().where(Conversation.class).findAll();
    }

    /**
     * The highest conversation id, 0 when there is none.
     */
    public int lastId() {
        Realm realm = Realm.getDefaultInstance();
        Number max = realm.where(Conversation.class).max("id");
        realm.close();
        return max == null ? 0 : max.intValue();
    }

    public void insertOrUpdate(Conversation conversation) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.insertOrUpdate(conversation);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * All messages of the conversation read.
     */
    public void setReaded(Conversation conversation) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // The counter and the per-message flags change inside the same transaction, so they are
        // committed together.
        conversation.setMessageToRead(0);
        // A conversation with no message list only has its counter reset.
        if (conversation.getMessages() != null) {
            for (int i = 0; i < conversation.getMessages().size(); i++) {
                conversation.getMessages().get(i).setReaded(true);
            }
        }
        realm.commitTransaction();
        realm.close();
    }
}
