// Stand-in for the chat SDK UI kit's long-press menu entry
// (io.rong.imkit.widget.provider.MessageItemLongClickAction), written from its callers: a title,
// what the entry does, and the filter deciding for which messages it shows.
package io.rong.imkit.widget.provider;

import android.content.Context;

import io.rong.imkit.model.UIMessage;

public class MessageItemLongClickAction {

    public interface MessageItemLongClickListener {
        boolean onMessageItemLongClick(Context context, UIMessage message);
    }

    public interface Filter {
        boolean filter(UIMessage message);
    }

    private final int titleResId;
    public MessageItemLongClickListener listener;
    public Filter filter;
    private int priority;

    private MessageItemLongClickAction(int titleResId, MessageItemLongClickListener listener, Filter filter) {
        this.titleResId = titleResId;
        this.listener = listener;
        this.filter = filter;
    }

    public String getTitle(Context context) {
        return context.getString(titleResId);
    }

    /** Shown for the message when there is no filter or the filter accepts it. */
    public boolean filter(UIMessage message) {
        return filter == null || filter.filter(message);
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public static class Builder {
        private int titleResId;
        private MessageItemLongClickListener listener;
        private Filter filter;

        public Builder titleResId(int resId) {
            titleResId = resId;
            return this;
        }

        public Builder actionListener(MessageItemLongClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder showFilter(Filter filter) {
            this.filter = filter;
            return this;
        }

        public MessageItemLongClickAction build() {
            return new MessageItemLongClickAction(titleResId, listener, filter);
        }
    }
}
