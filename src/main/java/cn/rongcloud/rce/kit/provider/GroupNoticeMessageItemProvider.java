/*
 * Shows a group notice inside a chat bubble. newView inflates a layout whose root must be a
 * TextView, because bindView casts the view to one. bindView chooses the right-hand bubble for
 * sent messages and the left-hand one otherwise. It then sets the prefixed text from the Context
 * overload of getContentSummary.
 */
package cn.rongcloud.rce.kit.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.message.GroupNoticeMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/** A group notice in a bubble: "[群公告]" and the notice text. */
@ProviderTag(messageContent = GroupNoticeMessage.class)
public class GroupNoticeMessageItemProvider extends IContainerItemProvider.MessageProvider<GroupNoticeMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rce_item_test_message, group, false);
    }

    @Override
    public void bindView(View v, int position, GroupNoticeMessage content, UIMessage message) {
        TextView textView = (TextView) v;
        textView.setBackgroundResource(message.getMessageDirection() == Message.MessageDirection.SEND
                ? R.drawable.rc_ic_bubble_right : R.drawable.rc_ic_bubble_left);
        textView.setText(getContentSummary(v.getContext(), content));
    }

    /**
     * The context-free summary is the bare notice text, without the notice prefix, and is empty
     * when the content is null.
     */
    @Override
    public Spannable getContentSummary(GroupNoticeMessage data) {
        return new SpannableString(data.getContent() == null ? "" : data.getContent());
    }

    @Override
    public Spannable getContentSummary(Context context, GroupNoticeMessage data) {
        // A null content leaves only the prefix string instead of appending the text "null".
        return new SpannableString(context.getString(R.string.rce_group_notice) + (data.getContent() == null ? "" : data.getContent()));
    }

    /**
     * Taps on the bubble do nothing.
     */
    @Override
    public void onItemClick(View view, int position, GroupNoticeMessage content, UIMessage message) {
    }
}
