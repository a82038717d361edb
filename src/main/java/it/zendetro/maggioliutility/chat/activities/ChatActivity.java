/*
 * Lists the stored chat conversations by user description, with the unread count when there is
 * one. A tapped conversation opens in ChatDetailConversationFragment inside the chat container. A
 * conversation id in the launch intent opens that conversation on the first creation. The list is
 * rebuilt from ConversationService in onStart and whenever a notification broadcast reaches this
 * screen.
 */
package it.zendetro.maggioliutility.chat.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import it.zendetro.maggioliutility.base.BaseDrawerActivity;
import it.zendetro.maggioliutility.chat.fragments.ChatDetailConversationFragment;
import it.zendetro.maggioliutility.db.models.chat.Conversation;
import it.zendetro.maggioliutility.db.services.chat.ConversationService;
import it.zendetro.maggioliwebserver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat conversations received by push; a tap, or the tap on a push notification, shows the
 * messages of one.
 */
public class ChatActivity extends BaseDrawerActivity {

    private ListView listView;
    /**
     * Replaced on every load; the click handler indexes into it, so it must keep the order of the
     * adapter's labels.
     */
    private List<Conversation> conversations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListTitle(R.string.chat_title);
        listView = findViewById(R.id.listview_conversazioni);
        listView.setEmptyView(findViewById(R.id.textview_conversazioni_vuota));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showConversation(conversations.get(position));
            }
        });
        // opened from a push notification: its conversation
        Conversation conversation = new ConversationService().getConversation(
                getIntent().getIntExtra(getString(R.string.notification_extra_intent_key), -1));
        // After a recreation the fragment manager restores the detail shown before, so it is added
        // only when there is no saved state; an unknown id gives null and no detail.
        if (conversation != null && savedInstanceState == null) showConversation(conversation);
    }

    private void showConversation(Conversation conversation) {
        // The detail replaces the container content under the username as its tag, and the back
        // stack lets Back return to the list.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.chat_container, ChatDetailConversationFragment.newInstance(conversation.getId()), conversation.getUsername())
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadConversations();
    }

    @Override
    protected void doOnBroadcastCalled(Object o) {
        super.doOnBroadcastCalled(o);
        // Reached only when checkBroadcastNotification is on for this screen, since the base class
        // registers the receiver only then.
        loadConversations();
    }

    private void loadConversations() {
        conversations = new ConversationService().getConversations();
        List<String> labels = new ArrayList<>();
        for (Conversation c : conversations) {
            // With 3 unread messages the label is the description followed by " (3)"; with 0 it is
            // the description alone.
            labels.add(c.getMessageToRead() > 0 ? c.getUserDescription() + " (" + c.getMessageToRead() + ")" : c.getUserDescription());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
    }

    @Override
    protected int getMainLayout() {
        return R.layout.activity_chat;
    }
}
