/*
 * Renders a TestMessage as one chat row: newView inflates the row layout, bindView picks the
 * bubble by message direction and fills in the text, and getContentSummary gives the text used
 * wherever the message is summarised.
 */
package cn.rongcloud.rce.kit.ui.chat.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.message.TestMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/** Draws a test message's text in a bubble on the sender's side. */
@ProviderTag(messageContent = TestMessage.class)
public class TestMessageItemProvider extends IContainerItemProvider.MessageProvider<TestMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        // attachToRoot is false so the list, not the inflater, adds the row to the group.
        return LayoutInflater.from(context).inflate(R.layout.rce_item_test_message, group, false);
    }

    @Override
    public void bindView(View v, int position, TestMessage content, UIMessage message) {
        // The cast requires the layout's root view to be a TextView; any other root throws
        // ClassCastException here.
        TextView textView = (TextView) v;
        textView.setBackgroundResource(message.getMessageDirection() == Message.MessageDirection.SEND
                ? R.drawable.rc_ic_bubble_right : R.drawable.rc_ic_bubble_left);
        textView.setText(content.getContent());
    }

    @Override
    public Spannable getContentSummary(TestMessage data) {
        // Null content gives an empty summary rather than a SpannableString built from null.
        return new SpannableString(data.getContent() == null ? "" : data.getContent());
    }

    /**
     * Taps on the row do nothing.
     */
    @Override
    public void onItemClick(View view, int position, TestMessage content, UIMessage message) {
    }
}
