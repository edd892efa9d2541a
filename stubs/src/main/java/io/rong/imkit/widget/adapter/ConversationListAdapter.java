// Stand-in for the chat SDK UI kit's conversation list adapter
// (io.rong.imkit.widget.adapter.ConversationListAdapter), written from its callers: one row per
// conversation, with its portrait, the unread count on it, and a body drawn by the
// ConversationProvider registered for its type; a tap on the portrait goes to the app's ConversationListBehaviorListener.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;

public class ConversationListAdapter extends BaseAdapter {

    private static class RowHolder {
        AsyncImageView portrait;
        TextView unread;
        FrameLayout body;
        IContainerItemProvider.ConversationProvider provider;
    }

    private final Context context;
    private final List<UIConversation> conversations = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        this.context = context;
    }

    public void add(UIConversation conversation) {
        conversations.add(conversation);
    }

    public void remove(int position) {
        conversations.remove(position);
    }

    public void clear() {
        conversations.clear();
    }

    /** The row of that conversation, or -1. */
    public int findPosition(Conversation.ConversationType type, String targetId) {
        for (int i = 0; i < conversations.size(); i++) {
            UIConversation conversation = conversations.get(i);
            if (conversation.getConversationType() == type && conversation.getConversationTargetId().equals(targetId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return position < 0 || position >= conversations.size() ? null : conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        UIConversation data = getItem(position);
        IContainerItemProvider.ConversationProvider provider = RongContext.getInstance()
                .getConversationTemplate(data.getConversationType().getName());
        View row = convertView;
        RowHolder holder = row == null ? null : (RowHolder) row.getTag();
        if (holder == null) {
            LinearLayout layout = new LinearLayout(context);
            holder = new RowHolder();
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            holder.portrait = new AsyncImageView(context);
            holder.body = new FrameLayout(context);
            holder.unread = new TextView(context);
            FrameLayout portrait = new FrameLayout(context);
            portrait.addView(holder.portrait, new FrameLayout.LayoutParams(size, size));
            portrait.addView(holder.unread, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            layout.addView(portrait, new LinearLayout.LayoutParams(size, size));
            layout.addView(holder.body, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            layout.setTag(holder);
            row = layout;
        }
        int unread = data.getUnReadMessageCount();
        holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        if (provider == null) {
            holder.body.removeAllViews();
            holder.provider = null;
            return row;
        }
        if (holder.provider != provider) {
            holder.body.removeAllViews();
            holder.body.addView(provider.newView(context, holder.body));
            holder.provider = provider;
        }
        provider.bindView(holder.body.getChildAt(0), position, data);
        Uri portrait = data.getIconUrl() != null ? data.getIconUrl() : provider.getPortraitUri(data.getConversationTargetId());
        holder.portrait.setAvatar(portrait);
        final UIConversation conversation = data;
        holder.portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                if (listener != null) {
                    listener.onConversationPortraitClick(v.getContext(), conversation.getConversationType(), conversation.getConversationTargetId());
                }
            }
        });
        return row;
    }
}
