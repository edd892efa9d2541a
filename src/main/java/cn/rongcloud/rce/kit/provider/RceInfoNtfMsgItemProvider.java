/*
 * Draws information notification messages as centered text without a portrait, and turns the
 * message's extra text, when present, into a tappable tail. newView enables link movement on the
 * text view and stores it in a ViewHolder tag that bindView reads back. Only an extra equal to the
 * rce_add_friends_action string gets a target: InviteFriendActivity, with the conversation's
 * target id. Any other extra is still rendered as a link, but tapping it does nothing. Taps and
 * long presses on the item itself are left empty, so the span is the only interaction.
 */
package cn.rongcloud.rce.kit.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.contact.InviteFriendActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.message.InformationNotificationMessage;

/**
 * @Description 展示 {@link InformationNotificationMessage}，带附加文字时附加部分可点击。
 */
@ProviderTag(messageContent = InformationNotificationMessage.class,
        centerInHorizontal = true,
        showPortrait = false,
        showSummaryWithName = false,
        showProgress = false,
        showWarning = false)
public class RceInfoNtfMsgItemProvider extends IContainerItemProvider.MessageProvider<InformationNotificationMessage> {
    private static class ViewHolder {
        TextView contentTextView;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View infoNtfView = LayoutInflater.from(context).inflate(R.layout.rc_item_information_notification_message, null);
        ViewHolder holder = new ViewHolder();
        holder.contentTextView = (TextView) infoNtfView.findViewById(io.rong.imkit.R.id.rc_msg);
        // Without LinkMovementMethod, the ClickableSpan set in bindView would not receive taps.
        holder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        infoNtfView.setTag(holder);
        return infoNtfView;
    }

    /**
     * Left empty, so tapping the item outside the link does nothing.
     */
    @Override
    public void onItemClick(View view, int position, InformationNotificationMessage content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, InformationNotificationMessage content, UIMessage
            message) {

    }

    @Override
    public void bindView(View v, int position, InformationNotificationMessage content, UIMessage message) {
        // A null message or empty text clears the view and returns.
        if (content == null || TextUtils.isEmpty(content.getMessage())) {
            ((ViewHolder) v.getTag()).contentTextView.setText("");
            return;
        }
        ViewHolder holder = (ViewHolder) v.getTag();
        String contentText = content.getMessage();
        final String extra = content.getExtra();
        // With no extra, plain text is shown and no span is created.
        if (TextUtils.isEmpty(extra)) {
            holder.contentTextView.setText(contentText);
        } else {
            final Context context = v.getContext();
            final Intent clickIntent = new Intent();
            // The intent gets a component only in this case. For any other extra it has none, and
            // the span's click check ignores the tap.
            if (extra.equals(context.getString(R.string.rce_add_friends_action))) {
                clickIntent.setClass(context, InviteFriendActivity.class);
                clickIntent.putExtra(Const.USER_ID, message.getTargetId());
            }
            String linkText = contentText + extra;
            SpannableString spannableString = new SpannableString(linkText);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (clickIntent.getComponent() != null) {
                        context.startActivity(clickIntent);
                    }
                }
            };
            // The span covers only the appended extra. Example: message text of 10 characters plus
            // a 4-character extra gives a 14-character string, with the span on the range [10,
            // 14).
            spannableString.setSpan(clickableSpan, contentText.length(),
                    linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.contentTextView.setText(spannableString);
        }
    }

    @Override
    public Spannable getContentSummary(InformationNotificationMessage data) {
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, InformationNotificationMessage data) {
        // Missing or empty text gives a null summary instead of an empty one.
        if (data == null || TextUtils.isEmpty(data.getMessage())) {
            return null;
        }
        return new SpannableString(data.getMessage());
    }

}
