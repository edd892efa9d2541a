/*
 * Renders a quoting message in a bubble. newView inflates the layout and caches its quote and
 * content views in a ViewHolder tag. bindView chooses the bubble by message direction, then writes
 * the quote line and the typed text.
 */
package cn.rongcloud.rce.kit.reference;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/** Draws a quoting text: the quoted "name: text" in grey above the new text, in a bubble. */
@ProviderTag(messageContent = ReferenceMessage.class, showReadState = true)
public class ReferenceMessageItemProvider extends IContainerItemProvider.MessageProvider<ReferenceMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rce_item_reference_message, group, false);
        ViewHolder holder = new ViewHolder();
        holder.referView = (TextView) view.findViewById(R.id.rce_reference_refer);
        holder.contentView = (ReferenceAutoLinkTextView) view.findViewById(R.id.rce_reference_content);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, ReferenceMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        v.setBackgroundResource(message.getMessageDirection() == Message.MessageDirection.SEND
                ? R.drawable.rc_ic_bubble_right : R.drawable.rc_ic_bubble_left);
        // The quoted author's name comes from the user-info cache at bind time. It falls back to
        // the raw user id when the cache has no entry or no name, giving for example "u42: hello".
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(content.getUserId());
        String name = userInfo != null && userInfo.getName() != null ? userInfo.getName() : content.getUserId();
        holder.referView.setText(name + ": " + content.getReferMsg());
        holder.contentView.setText(content.getEditSendText());
    }

    @Override
    public Spannable getContentSummary(ReferenceMessage data) {
        // Conversation lists show only the new text, not the quote, and a null text gives an empty
        // summary.
        return new SpannableString(data.getEditSendText() == null ? "" : data.getEditSendText());
    }

    @Override
    public void onItemClick(View view, int position, ReferenceMessage content, UIMessage message) {
    }

    /**
     * Holds the two child views, so bindView needs no view lookups on each bind.
     */
    private static class ViewHolder {
        TextView referView;
        ReferenceAutoLinkTextView contentView;
    }
}
