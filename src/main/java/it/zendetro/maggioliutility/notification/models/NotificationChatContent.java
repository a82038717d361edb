/*
 * Turns a chat payload into a ChatMessage and, on construction, finds or creates the matching
 * Conversation; saveContent then appends the message and persists the conversation through Realm.
 * For a service message the conversation is keyed by receiverUserName, the message username gets a
 * "_local" suffix and the message is marked read. Otherwise the sender's username and senderDesc
 * are used, the conversation is set ONLINE and its unread count rises by one. The notification
 * uses the conversation description as title, the message text as body, and the home intent
 * carrying the conversation id.
 */
package it.zendetro.maggioliutility.notification.models;

import android.content.Intent;

import io.realm.Realm;
import io.realm.RealmList;

import it.zendetro.maggioliutility.chat.fragments.ChatDetailConversationFragment;
import it.zendetro.maggioliutility.db.models.chat.ChatMessage;
import it.zendetro.maggioliutility.db.models.chat.Conversation;
import it.zendetro.maggioliutility.db.models.chat.Status;
import it.zendetro.maggioliutility.db.services.chat.ConversationService;
import it.zendetro.maggioliutility.utils.AppConfigurator;
import it.zendetro.maggioliwebserver.R;

import org.json.JSONObject;

public class NotificationChatContent extends NotificationContent {

    private ChatMessage chatMessage;
    private Conversation conversation;

    public NotificationChatContent(JSONObject data) {
        super(data);

        chatMessage = new ChatMessage(data);

        String id = data.optString("receiverUserName");
        String userDescription = data.optString("receiverDesc");

        Realm r = Realm.getDefaultInstance();
        // The lookup and all conversation field updates happen inside one write transaction,
        // because Realm only allows changes to managed objects inside a transaction.
        r.beginTransaction();

        if (chatMessage.isServiceMessage()) {
            // For example, a service message with username "u1" is stored as "u1_local".
            chatMessage.setUsername(chatMessage.getUsername() + "_local");
            chatMessage.setReaded(true);
        }

        else {
            id = chatMessage.getUsername();
            userDescription = data.optString("senderDesc");
        }

        ConversationService service = new ConversationService();
        conversation = service.getConversation(id);

        if (conversation == null) {
            conversation = new Conversation();
            conversation.setUsername(id);
            // A new conversation gets an id one above service.lastId() and an unread count of 0.
            conversation.setId(service.lastId() + 1);
            conversation.setMessageToRead(0);
        }

        conversation.setUserDescription(userDescription);
        conversation.setLastMessageTimestamp(chatMessage.getTimestamp());

        if (!chatMessage.isServiceMessage()) {
            conversation.setStatus(Status.ONLINE);
            // A brand-new conversation therefore goes from 0 to 1 unread on its first non-service
            // message.
            conversation.setMessageToRead(conversation.getMessageToRead() + 1);
        }

        r.commitTransaction();
        r.close();
    }

    @Override
    public void saveContent() {
        Realm r = Realm.getDefaultInstance();
        r.beginTransaction();

        // The message list is created on first use, so add never runs on a null list.
        if (conversation.getMessages() == null) {
            conversation.setMessages(new RealmList<ChatMessage>());
        }

        conversation.getMessages().add(chatMessage);
        r.commitTransaction();

        ConversationService service = new ConversationService();
        // The conversation is persisted after the append transaction has committed; the badge
        // count is then refreshed to reflect the new unread total.
        service.insertOrUpdate(conversation);
        AppConfigurator.getInstance().updateBadgeCount();
        r.close();
    }

    @Override
    public String getNotificationTitle() {
        return conversation.getUserDescription();
    }

    @Override
    public String getNotificationMessage() {
        return chatMessage.getText();
    }

    @Override
    public Intent getNotificationIntent() {
        Intent intent = AppConfigurator.getInstance().getIntentHomeForNotification();
        // The extra under notification_extra_intent_key carries the conversation id.
        intent.putExtra(AppConfigurator.getInstance().getContext().getString(R.string.notification_extra_intent_key), conversation.getId());
        return intent;
    }

    @Override
    public Class getActivityOpenedClass() {
        return null;
    }

    @Override
    public Class getFragmentOpenedClass() {
        return ChatDetailConversationFragment.class;
    }

    @Override
    public String getActivityOpenedExtra() {
        // The conversation username serves as the extra that ActivitiesTracker uses to match an
        // open chat detail fragment.
        return conversation.getUsername();
    }

    @Override
    public String getFilterForBroadcastNotification() {
        return AppConfigurator.getInstance().getContext().getString(R.string.broadcast_notification_chat_key);
    }

    @Override
    public Object getTagForBroadcastNotification() {
        return conversation.getId();
    }

    @Override
    public boolean showNotification() {
        return !chatMessage.isServiceMessage();
    }


}
