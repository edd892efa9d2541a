// Stand-in for the chat SDK UI kit's message list adapter (io.rong.imkit.widget.adapter.MessageListAdapter),
// written from its callers: the rows of a conversation, oldest first. Each row has the sender's
// portrait on its side, the sender's name in groups, the sending state, and a content area drawn by
// the MessageProvider registered for the message's content class. Clicks go to the app's
// ConversationClickListener first, then to the provider.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class MessageListAdapter extends BaseAdapter {

    /** What the conversation screen does when a row's own controls are used. */
    public interface OnItemHandlerListener {
        void onWarningViewClick(int position, Message message, View v);

        void onReadReceiptStateClick(Message message);
    }

    public static class ViewHolder {
        public LinearLayout layout;
        public CheckBox checkBox;
        public AsyncImageView leftIconView;
        public AsyncImageView rightIconView;
        public TextView nameView;
        public FrameLayout contentView;
        public ProgressBar progressBar;
        public ImageView warning;
        public TextView readReceipt;
    }

    private final Context context;
    private final List<UIMessage> messages = new ArrayList<>();
    private OnItemHandlerListener itemHandlerListener;
    private boolean showCheckbox;

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemHandlerListener(OnItemHandlerListener listener) {
        itemHandlerListener = listener;
    }

    public void add(UIMessage message) {
        messages.add(message);
    }

    public void add(UIMessage message, int index) {
        messages.add(index, message);
    }

    public void remove(int position) {
        messages.remove(position);
    }

    public void clear() {
        messages.clear();
    }

    public List<UIMessage> getAll() {
        return messages;
    }

    /** The row of the message with this id, or -1. */
    public int findPosition(long messageId) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).getMessageId() == messageId) {
                return i;
            }
        }
        return -1;
    }

    public void setShowCheckbox(boolean show) {
        showCheckbox = show;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return position < 0 || position >= messages.size() ? null : messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        UIMessage message = getItem(position);
        return message == null ? -1 : message.getMessageId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null && convertView.getTag() instanceof ViewHolder ? convertView : newView(context, position, parent);
        bindView(view, position, getItem(position));
        return view;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        ViewHolder holder = new ViewHolder();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        holder.checkBox = new CheckBox(context);
        holder.leftIconView = new AsyncImageView(context);
        holder.rightIconView = new AsyncImageView(context);
        LinearLayout middle = new LinearLayout(context);
        middle.setOrientation(LinearLayout.VERTICAL);
        holder.nameView = new TextView(context);
        holder.layout = new LinearLayout(context);
        holder.layout.setGravity(Gravity.CENTER_VERTICAL);
        holder.warning = new ImageView(context);
        holder.warning.setImageResource(R.drawable.rc_conversation_list_msg_send_failure);
        holder.progressBar = new ProgressBar(context);
        holder.readReceipt = new TextView(context);
        holder.contentView = new FrameLayout(context);
        holder.layout.addView(holder.warning);
        holder.layout.addView(holder.progressBar, new LinearLayout.LayoutParams(size / 2, size / 2));
        holder.layout.addView(holder.readReceipt);
        holder.layout.addView(holder.contentView);
        middle.addView(holder.nameView);
        middle.addView(holder.layout);
        row.addView(holder.checkBox);
        row.addView(holder.leftIconView, new LinearLayout.LayoutParams(size, size));
        row.addView(middle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(holder.rightIconView, new LinearLayout.LayoutParams(size, size));
        row.setTag(holder);
        return row;
    }

    @SuppressWarnings("unchecked")
    protected void bindView(View v, final int position, final UIMessage data) {
        final ViewHolder holder = (ViewHolder) v.getTag();
        final Message message = data.getMessage();
        RongContext rongContext = RongContext.getInstance();
        final IContainerItemProvider.MessageProvider provider = rongContext == null || data.getContent() == null
                ? null : rongContext.getMessageTemplate(data.getContent().getClass());
        ProviderTag tag = rongContext == null || data.getContent() == null ? null : rongContext.getMessageProviderTag(data.getContent().getClass());
        boolean send = data.getMessageDirection() == Message.MessageDirection.SEND;

        holder.checkBox.setVisibility(showCheckbox ? View.VISIBLE : View.GONE);
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(data.isChecked());
        holder.checkBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                data.setChecked(isChecked);
            }
        });

        // Content: the provider's own view, made once per row and provider.
        View content;
        if (provider != null && holder.contentView.getChildCount() == 1 && holder.contentView.getTag() == provider) {
            content = holder.contentView.getChildAt(0);
        } else {
            holder.contentView.removeAllViews();
            if (provider != null) {
                content = provider.newView(context, holder.contentView);
            } else {
                TextView unknown = new TextView(context);
                unknown.setText(R.string.rc_message_unknown);
                content = unknown;
            }
            holder.contentView.setTag(provider);
            holder.contentView.addView(content);
        }
        if (provider != null) {
            provider.bindView(content, position, data);
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (showCheckbox) {
                        holder.checkBox.toggle();
                        return;
                    }
                    RongIM.ConversationClickListener listener = RongIM.getInstance().getConversationClickListener();
                    if (listener == null || !listener.onMessageClick(view.getContext(), view, message)) {
                        provider.onItemClick(view, position, data.getContent(), data);
                    }
                }
            });
            content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (showCheckbox) {
                        return true;
                    }
                    RongIM.ConversationClickListener listener = RongIM.getInstance().getConversationClickListener();
                    if (listener == null || !listener.onMessageLongClick(view.getContext(), view, message)) {
                        provider.onItemLongClick(view, position, data.getContent(), data);
                    }
                    return true;
                }
            });
        }

        // Portraits on the sender's side, unless the provider hides them.
        boolean showPortrait = tag == null || tag.showPortrait();
        boolean center = tag != null && tag.centerInHorizontal();
        holder.leftIconView.setVisibility(showPortrait && !send ? View.VISIBLE : View.GONE);
        holder.rightIconView.setVisibility(showPortrait && send ? View.VISIBLE : View.GONE);
        holder.layout.setGravity(Gravity.CENTER_VERTICAL | (center ? Gravity.CENTER_HORIZONTAL : send ? Gravity.END : Gravity.START));
        final UserInfo sender = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        AsyncImageView portrait = send ? holder.rightIconView : holder.leftIconView;
        if (showPortrait) {
            portrait.setAvatar(sender == null ? null : sender.getPortraitUri());
            portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RongIM.ConversationClickListener listener = RongIM.getInstance().getConversationClickListener();
                    if (listener != null) {
                        listener.onUserPortraitClick(view.getContext(), message.getConversationType(),
                                sender != null ? sender : new UserInfo(message.getSenderUserId(), null, null), message.getTargetId());
                    }
                }
            });
            portrait.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    RongIM.ConversationClickListener listener = RongIM.getInstance().getConversationClickListener();
                    return listener != null && listener.onUserPortraitLongClick(view.getContext(), message.getConversationType(),
                            sender != null ? sender : new UserInfo(message.getSenderUserId(), null, null), message.getTargetId());
                }
            });
        }

        // The sender's name, in group conversations, for what others sent.
        if (!send && message.getConversationType() == Conversation.ConversationType.GROUP && showPortrait) {
            GroupUserInfo groupUser = RongUserInfoManager.getInstance().getGroupUserInfo(message.getTargetId(), message.getSenderUserId());
            holder.nameView.setText(groupUser != null ? groupUser.getNickname() : sender != null ? sender.getName() : message.getSenderUserId());
            holder.nameView.setVisibility(View.VISIBLE);
        } else {
            holder.nameView.setVisibility(View.GONE);
        }

        // Sending state, as the provider allows.
        Message.SentStatus status = message.getSentStatus();
        holder.progressBar.setVisibility(send && status == Message.SentStatus.SENDING && (tag == null || tag.showProgress()) ? View.VISIBLE : View.GONE);
        holder.warning.setVisibility(send && status == Message.SentStatus.FAILED && (tag == null || tag.showWarning()) ? View.VISIBLE : View.GONE);
        holder.warning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemHandlerListener != null) {
                    itemHandlerListener.onWarningViewClick(position, message, view);
                }
            }
        });
        boolean readState = send && tag != null && tag.showReadState()
                && (status == Message.SentStatus.SENT || status == Message.SentStatus.READ);
        holder.readReceipt.setVisibility(readState ? View.VISIBLE : View.GONE);
        holder.readReceipt.setText(status == Message.SentStatus.READ ? R.string.rc_ext_read : R.string.rc_ext_unread);
        holder.readReceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemHandlerListener != null) {
                    itemHandlerListener.onReadReceiptStateClick(message);
                }
            }
        });
    }
}
