/*
 * Extends the standard conversation list for secret chats. It keeps its list view and adapter so
 * that, when an encrypted conversation is terminated, its draft is cleared both in storage and in
 * the adapter item, and its row is redrawn in place if it is on screen. When a conversation is
 * removed, its stored self-destruct time is also cleared after the parent's handling.
 */
package cn.rongcloud.rce.kit.secretchat.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.tasks.SecretChatTask;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.Event;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class SecretChatListFragment extends ConversationListFragment {

    private ListView mListView;
    private ConversationListAdapter mAdapter;
    private Context mContext;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept for the remove handler, which passes it to SecretChatTask.
        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mListView = view.findViewById(R.id.rc_list);
        return view;
    }

    @Override
    public ConversationListAdapter onResolveAdapter(Context context) {
        mAdapter = super.onResolveAdapter(context);
        return mAdapter;
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(Event.EncryptedConversationTerminatedEvent event) {
        // Clear the draft of the terminated encrypted conversation
        RongIMClient.getInstance().saveTextMessageDraft(Conversation.ConversationType.ENCRYPTED, event.targetId, "", null);
        int index = mAdapter.findPosition(Conversation.ConversationType.ENCRYPTED, event.targetId);
        mAdapter.getItem(index).setDraft("");
        int firstVisiblePos = mListView.getFirstVisiblePosition();
        int lastVisiblePos = mListView.getLastVisiblePosition();
        // Only on-screen rows are redrawn; an off-screen row reads the emptied draft from its
        // adapter item when it is next bound.
        if (index >= firstVisiblePos && index <= lastVisiblePos) {
            // The child index is the row's offset from the first visible position plus the header
            // count.
            View v = mListView.getChildAt(index - firstVisiblePos + mListView.getHeaderViewsCount());
            mAdapter.getView(index, v, mListView);
        }
    }

    @Override
    public void onEventMainThread(Event.ConversationRemoveEvent event) {
        super.onEventMainThread(event);
        // Runs after the parent has finished handling the removal.
        SecretChatTask.clearSelfDestructTime(mContext, event.getTargetId());
    }
}
