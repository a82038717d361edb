/*
 * Shows the messages of one stored conversation, read through ConversationService by the id in the
 * arguments, with one row per message showing its date and its text. When the conversation exists,
 * building the view also sets the drawer activity's detail title, marks the conversation read and
 * updates the badge count. These steps run each time the view is created. An unknown id gives an
 * empty list and no read marking.
 */
package it.zendetro.maggioliutility.chat.fragments;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import it.zendetro.maggioliutility.base.BaseDrawerActivity;
import it.zendetro.maggioliutility.db.models.chat.ChatMessage;
import it.zendetro.maggioliutility.db.models.chat.Conversation;
import it.zendetro.maggioliutility.db.services.chat.ConversationService;
import it.zendetro.maggioliutility.utils.AppConfigurator;
import it.zendetro.maggioliwebserver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one conversation (argument "conversation_id"); showing them marks them read.
 */
public class ChatDetailConversationFragment extends Fragment {

    private static final String CONVERSATION_ID = "conversation_id";

    /**
     * The arguments are set only here, and onCreateView reads them without a null check, so the
     * fragment must be created through this method.
     */
    public static ChatDetailConversationFragment newInstance(int conversationId) {
        ChatDetailConversationFragment fragment = new ChatDetailConversationFragment();
        Bundle args = new Bundle();
        args.putInt(CONVERSATION_ID, conversationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_detail_conversation, container, false);
        ListView listView = view.findViewById(R.id.listview_messaggi);

        ConversationService service = new ConversationService();
        // A missing key reads as 0.
        Conversation conversation = service.getConversation(getArguments().getInt(CONVERSATION_ID));
        List<String> rows = new ArrayList<>();
        if (conversation != null) {
            if (getActivity() instanceof BaseDrawerActivity)
                ((BaseDrawerActivity) getActivity()).setDetailTitle(conversation.getUserDescription());
            if (conversation.getMessages() != null) {
                for (ChatMessage message : conversation.getMessages()) {
                    // The date shows as day, month, four-digit year and 24-hour time, then the
                    // text follows on a new line of the same row.
                    rows.add(DateFormat.format("dd/MM/yyyy HH:mm", message.getTimestamp()) + "\n" + message.getText());
                }
            }
            // The conversation is marked read after its rows are built, and the badge is updated
            // after the read marking.
            service.setReaded(conversation);
            AppConfigurator.getInstance().updateBadgeCount();
        }
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        return view;
    }
}
