/*
 * Loads the conversation's history messages once, at most HISTORY_COUNT of them, and keeps only
 * their text bodies in memory. Every edit of the search box filters that fixed list again.
 * Messages that arrive after creation or lie beyond the limit are never searched.
 */
package cn.rongcloud.rce.kit.ui.group;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * Searches the text messages of one conversation ("conversationType" as its value,
 * "conversationId", "conversationTitle"): the messages whose text holds what is typed.
 */
public class ConversationMessageSearchActivity extends BaseActivity {
    private static final int HISTORY_COUNT = 1000;
    private final List<String> texts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("conversationTitle");
        actionBar.setTitle(title != null ? title : getString(R.string.rce_search_chat_history));
        // An intent without the type extra falls back to PRIVATE's int value, which setValue then
        // maps back to the enum.
        Conversation.ConversationType type = Conversation.ConversationType.setValue(
                getIntent().getIntExtra("conversationType", Conversation.ConversationType.PRIVATE.getValue()));
        String targetId = getIntent().getStringExtra("conversationId");
        // Runs inside onCreate and returns the list directly. A null result leaves texts empty, so
        // every search shows nothing.
        List<Message> history = RongIMClient.getInstance().getHistoryMessages(type, targetId, -1, HISTORY_COUNT);
        if (history != null) {
            for (Message message : history) {
                // Only TextMessage contents are kept, so images, files and other message types
                // never match.
                if (message.getContent() instanceof TextMessage) {
                    texts.add(((TextMessage) message.getContent()).getContent());
                }
            }
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText searchInput = new EditText(this);
        searchInput.setHint(R.string.rce_search_chat_history);
        layout.addView(searchInput);
        ListView resultList = new ListView(this);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        resultList.setAdapter(adapter);
        // A height of 0 with weight 1 makes the list fill the space below the input.
        layout.addView(resultList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Results are cleared first on each change, so an empty or whitespace-only keyword
                // leaves an empty list rather than showing every message.
                adapter.clear();
                String keyword = s.toString().trim();
                if (keyword.isEmpty()) {
                    return;
                }
                for (String text : texts) {
                    // Matching is a case-sensitive substring test on the trimmed keyword; for
                    // example, "lunch" matches "lunch at noon" but not "Lunch". Two messages with
                    // the same text are listed twice.
                    if (text != null && text.contains(keyword)) {
                        adapter.add(text);
                    }
                }
            }
        });
    }
}
