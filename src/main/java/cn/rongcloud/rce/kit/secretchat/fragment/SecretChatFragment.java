/*
 * Adapts the shared chat screen to secret conversations. Every message avatar becomes one fixed
 * encrypted-conversation portrait, and the more-click item and the history hint are turned off.
 * Choosing the image plugin turns off SecretChatManager's watching-activity flag, and the next
 * onResume turns it on again. While the fragment is paused, incoming messages bypass the parent
 * handler and are queued. onResume then sends one read receipt and stamps read times on queued
 * messages that carry a destruction flag of 1. It also buffers a single DestructionCmdMessage that
 * lists their UIds.
 */
package cn.rongcloud.rce.kit.secretchat.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.rongcloud.rce.kit.secretchat.SecretChatManager;
import cn.rongcloud.rce.kit.ui.chat.ChatFragment;
import cn.rongcloud.rce.kit.ui.chat.provider.RceMessageListAdapter;
import cn.rongcloud.rce.lib.model.Event;

import com.socks.library.KLog;

import io.rong.imkit.R;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.DestructionTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.destruct.MessageBufferPool;
import io.rong.imlib.model.Message;
import io.rong.message.DestructionCmdMessage;

import java.util.ArrayList;
import java.util.List;

public class SecretChatFragment extends ChatFragment {

    /**
     * Captured in onResolveAdapter so update events can find and rebind a message row.
     */
    private MessageListAdapter mAdapter;
    private AutoRefreshListView mListView;
    /**
     * True between onResume and onPause; decides whether an incoming message is handled at once or
     * queued.
     */
    private boolean isVisible;
    /**
     * Messages received while paused, in arrival order; emptied once onResume has acknowledged
     * them.
     */
    private List<Message> mReceivedMessages = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mListView = view.findViewById(R.id.rc_list);
        return view;
    }

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        mAdapter = new SecretChatMessageListAdapter(context);
        return mAdapter;
    }

    @Override
    public void onPluginClicked(IPluginModule pluginModule, int position) {
        if (pluginModule instanceof ImagePlugin) {
            // Turned off before the image picker opens; onResume turns it back on when this
            // fragment resumes.
            SecretChatManager.getInstance().setWatchingActivityEnable(false);
        }
        super.onPluginClicked(pluginModule, position);
    }

    private static class SecretChatMessageListAdapter extends RceMessageListAdapter {

        public SecretChatMessageListAdapter(Context context) {
            super(context);
        }

        @Override
        protected void bindView(View v, int position, UIMessage data) {
            super.bindView(v, position, data);
            // The holder is the tag set by the parent bindView; without it there are no icon views
            // to change.
            MessageListAdapter.ViewHolder viewHolder = (MessageListAdapter.ViewHolder) v.getTag();
            if (viewHolder == null) {
                KLog.i("SecretChatListAdapter", "view holder is null !");
                return;
            }
            // The same drawable URI is used for both directions, so no participant's own portrait
            // appears in a secret chat.
            Uri avatarUri = Uri.parse(String.format("drawable://%d", R.drawable.rc_encrypted_conversation_portrait));
            if (data.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                viewHolder.leftIconView.setAvatar(avatarUri);
            } else {
                viewHolder.rightIconView.setAvatar(avatarUri);
            }
        }
    }

    @Override
    public boolean showMoreClickItem() {
        return false;
    }

    @Override
    public void onResume() {
        // Set first so that a receive event handled inside super.onResume takes the normal path
        // instead of the queue.
        isVisible = true;
        super.onResume();
        SecretChatManager.getInstance().setWatchingActivityEnable(true);
        if (mReceivedMessages.size()>0){
            // Only the newest queued message is acknowledged; with three queued messages, the read
            // receipt carries the third one's sent time.
            Message message = mReceivedMessages.get(mReceivedMessages.size() - 1);
            RongIMClient.getInstance().sendReadReceiptMessage(message.getConversationType(), message.getTargetId(), message.getSentTime());
            // Must run before clear(), because it walks the queued messages.
            sendDestructReceiptMessage();
            mReceivedMessages.clear();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }

    private void sendDestructReceiptMessage() {
        DestructionCmdMessage destructionCmdMessage = new DestructionCmdMessage();
        // Messages whose content class has no DestructionTag, or whose flag is not 1, are skipped.
        for (int i = 0; i < mReceivedMessages.size(); i++) {
            Message msg = mReceivedMessages.get(i);
            DestructionTag msgTag = msg.getContent().getClass().getAnnotation(DestructionTag.class);
            if (msgTag != null && msgTag.destructionFlag() == 1) {
                // The read time is the local clock minus the client's delta time. It is stored
                // through the client and on the message object so the refreshed row shows it.
                long currentTime = System.currentTimeMillis() - RongIMClient.getInstance().getDeltaTime();
                destructionCmdMessage.getBurnMessageUIds().add(msg.getUId());
                RongIMClient.getInstance().setMessageReadTime(msg.getMessageId(), currentTime, (RongIMClient.ResultCallback<Boolean>) null);
                msg.setReadTime(currentTime);
                // Refresh the message's display
                onEventMainThread(msg);
            }
        }
        // A command is buffered only when at least one message qualified, and that one command
        // carries every collected UId for this conversation.
        if (destructionCmdMessage.getBurnMessageUIds().size() > 0) {
            MessageBufferPool.getInstance().putMessageInBuffer(Message.obtain(getTargetId(), getConversationType(), destructionCmdMessage));
        }
    }



    /**
     * 消息回执信息更新UI显示的
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(Event.UpdateMessageEvent updateMessageEvent) {
        // A negative index means the message is not in the adapter, so nothing is redrawn.
        int adapterIndex = mAdapter.findPosition(updateMessageEvent.message.getMessageId());
        if (adapterIndex >= 0) {
            int headerCount = mListView.getHeaderViewsCount();
            int firstVisiblePos = mListView.getFirstVisiblePosition();
            // List children cover only visible rows plus headers, so the index is shifted. For
            // example, 1 header, adapter index 10 and first visible position 8 give child 3.
            View messageView = mListView.getChildAt(headerCount + adapterIndex - firstVisiblePos);
            UIMessage uiMessage = mAdapter.getItem(adapterIndex);
            uiMessage.setMessage(updateMessageEvent.message);
            mAdapter.getView(adapterIndex, messageView, mListView);
        }
    }

    @Override
    public void onEventMainThread(io.rong.imkit.model.Event.OnReceiveMessageEvent event) {
        // While paused, the message is counted, shown through the single-message handler and
        // queued for acknowledgement in onResume, instead of going to the parent handler.
        if (!isVisible) {
            increaseNewMessageCountIfNeed(event.getMessage());
            onEventMainThread(event.getMessage());
            mReceivedMessages.add(event.getMessage());
        } else {
            super.onEventMainThread(event);
        }
    }

    /**
     * 阅后即焚
     */
    @Override
    public boolean showAboveIsHistoryMessage() {
        return false;
    }
}
