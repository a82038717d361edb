package it.zendetro.maggioliutility.db.services.chat;

import io.realm.Realm;

import it.zendetro.maggioliutility.db.models.chat.Conversation;

public class ChatMessageService {

    /**
     * Unread messages of all conversations.
     */
    public int messageToRead() {
        return Realm.getDefaultInstance().where(Conversation.class).sum("messageToRead").intValue();
    }
}
