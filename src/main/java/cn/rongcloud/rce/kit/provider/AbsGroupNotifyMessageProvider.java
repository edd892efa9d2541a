/*
 * Template for notice rows: newView inflates the shared layout and stores a ViewHolder in the
 * view's tag, the framework's four-argument bindView drops position and message and calls the
 * subclass's two-argument bindView, and taps do nothing. Subclasses get the holder from the tag to
 * reach the content TextView.
 */
package cn.rongcloud.rce.kit.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

/**
 * Base of the group notice rows: one grey centred line whose text is the message's summary.
 * Subclasses fill the line (bindView(View, T)) and say the text (getContentSummary).
 */
public abstract class AbsGroupNotifyMessageProvider<T extends MessageContent> extends IContainerItemProvider.MessageProvider<T> {

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rce_item_group_notify_message, group, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.contentTextView = (TextView) view.findViewById(R.id.rce_group_notify_content);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View v, int position, T content, UIMessage message) {
        // Position and UIMessage are dropped here, so subclasses can render only from the content
        // itself.
        bindView(v, content);
    }

    public abstract void bindView(View v, T content);

    @Override
    public Spannable getContentSummary(T data) {
        // The one-argument summary returns null; the Context overload that subclasses implement
        // supplies the text.
        return null;
    }

    @Override
    public abstract Spannable getContentSummary(Context context, T data);

    @Override
    public void onItemClick(View view, int position, T content, UIMessage message) {
    }

    protected static class ViewHolder {
        public TextView contentTextView;
    }
}
