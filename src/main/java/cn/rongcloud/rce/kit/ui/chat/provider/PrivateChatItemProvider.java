/*
 * Adjusts the list's built-in private-conversation row. bindView first lets the parent provider
 * fill the row, then hides the read-status icon, replaces the time with the RceDateUtils format,
 * and replaces the preview of approval messages with an HTML-rendered prefix plus the content. It
 * relies on the parent having stored its ViewHolder as the view's tag. Two private helpers build
 * previews that start with a read or unread label. The label appears only when the rc_read_receipt
 * boolean resource is true; the text is ellipsized to fit the width, or the work is posted until
 * the view has been laid out.
 */
package cn.rongcloud.rce.kit.ui.chat.provider;

import android.content.res.Resources;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.utils.RceDateUtils;

import com.socks.library.KLog;

import io.rong.imkit.RongContext;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.PrivateConversationProvider;
import io.rong.imlib.MessageTag;

/**
 * RCE项目中最近会话列表的单聊会话自定义样式
 */
@ConversationProviderTag(conversationType = "private", portraitPosition = 1) // 私聊
public class PrivateChatItemProvider extends PrivateConversationProvider {

    /**
     * Used only by the log lines for a missing rc_read_receipt resource.
     */
    private static final String TAG = "RcePrivateChatProvider";


    @Override
    public void bindView(View v, int position, UIConversation data) {

        // The parent must run first: it fills the holder's views, and everything below overwrites
        // parts of what it set.
        super.bindView(v, position, data);
        ViewHolder holder = (ViewHolder) v.getTag();

        //RCE中最近会话列表不会显示回执
        holder.readStatus.setVisibility(View.GONE);
        // With null data, the time text is left as the parent set it.
        if (data != null) {
            String conversationListFormatDate = RceDateUtils.getConversationListFormatDate(data.getUIConversationTime(), v.getContext());
            holder.time.setText(conversationListFormatDate);
        }


        ProviderTag tag;

        // The tag stays null when there is no kit context, no data or no last message, and then
        // the approval branch is skipped.
        if (RongContext.getInstance() != null && data != null && data.getMessageContent() != null) {
            tag = RongContext.getInstance().getMessageProviderTag(data.getMessageContent().getClass());
        } else {
            tag = null;
        }


        //审批消息在最近会话列表中添加前缀展示
        if (tag != null && tag.showReadState() && !TextUtils.isEmpty(tag.messageContent().getAnnotation(MessageTag.class).value())) {
            if ("RCE:ApprovalMsg".equals(tag.messageContent().getAnnotation(MessageTag.class).value())) {
                // Html.fromHtml parses the prefix resource and the conversation content together
                // as one HTML string, so markup in the prefix is rendered as formatting.
                holder.content.setText(Html.fromHtml(v.getContext().getString(R.string.rce_approval_prefix) + data.getConversationContent()));
            }
        }
    }

    /**
     * 每条消息的已读展示
     */
    private void handleReadContent(View v, PrivateConversationProvider.ViewHolder holder, UIConversation data) {
        // Missing resources are logged and the flag stays false. The prefix is then empty and the
        // color span has zero length.
        boolean readReceiptEnable = false; //是否启用已读回执
        try {
            readReceiptEnable = v.getResources().getBoolean(io.rong.imkit.R.bool.rc_read_receipt);
        } catch (Resources.NotFoundException e) {
            KLog.i(TAG, "rc_read_receipt not configure in rc_config.xml");
            e.printStackTrace();
        }
        // A final one-element array holding the prefix, read both here and inside the posted
        // Runnable.
        final String[] preStr = new String[1];

        if (readReceiptEnable) {
            preStr[0] = v.getContext().getString(R.string.rce_read_receipt_read);
        } else {
            preStr[0] = "";
        }

        final SpannableStringBuilder builder = new SpannableStringBuilder();
        if (holder.content.getWidth() > 60) {
            // Here 40 px is held back, not 60. For example, a 200 px wide view ellipsizes the text
            // to fit 160 px.
            CharSequence str = TextUtils.ellipsize(preStr[0] + " " + data.getConversationContent(), holder.content.getPaint(), holder.content.getWidth() - 40, TextUtils.TruncateAt.END);
            SpannableString spannableString = new SpannableString(str);
            spannableString.setSpan(new ForegroundColorSpan(v.getContext().getResources().getColor(R.color.color_gray_text)), 0, preStr[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
            AndroidEmoji.ensure(builder);
            holder.content.setText(builder, TextView.BufferType.SPANNABLE);

        } else {
            // At 60 px or less the work waits for layout. If the width is still 60 px or less when
            // it runs, the full text is shown.
            holder.content.post(new Runnable() {
                @Override
                public void run() {
                    SpannableString spannableString;

                    if (holder.content.getWidth() > 60) {
                        CharSequence str = TextUtils.ellipsize(preStr[0] + " " + data.getConversationContent(), holder.content.getPaint(), holder.content.getWidth() - 40, TextUtils.TruncateAt.END);
                        spannableString = new SpannableString(str);
                        spannableString.setSpan(new ForegroundColorSpan(v.getContext().getResources().getColor(R.color.color_gray_text)), 0, preStr[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spannableString = new SpannableString(preStr[0] + " " + data.getConversationContent());
                        spannableString.setSpan(new ForegroundColorSpan(v.getContext().getResources().getColor(R.color.color_gray_text)), 0, preStr[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    builder.append(spannableString);
                    AndroidEmoji.ensure(builder);
                    holder.content.setText(builder, TextView.BufferType.SPANNABLE);
                }
            });
        }
    }

    /**
     * Same flow as the read helper, but with the unread label, color_read_receipt_unread, and 60
     * px held back for the ellipsized text.
     */
    private void handleUnreadContent(View v, PrivateConversationProvider.ViewHolder holder, UIConversation data) {
        boolean readReceiptEnable = false; //是否启用已读回执
        try {
            readReceiptEnable = v.getResources().getBoolean(io.rong.imkit.R.bool.rc_read_receipt);
        } catch (Resources.NotFoundException e) {
            KLog.i(TAG, "rc_read_receipt not configure in rc_config.xml");
            e.printStackTrace();
        }
        final String[] preStr = new String[1];

        if (readReceiptEnable) {
            preStr[0] = v.getContext().getString(R.string.rce_read_receipt_unread);
        } else {
            preStr[0] = "";
        }

        final SpannableStringBuilder builder = new SpannableStringBuilder();
        if (holder.content.getWidth() > 60) {
            CharSequence str = TextUtils.ellipsize(preStr[0] + " " + data.getConversationContent(), holder.content.getPaint(), holder.content.getWidth() - 60, TextUtils.TruncateAt.END);
            SpannableString spannableString = new SpannableString(str);
            spannableString.setSpan(new ForegroundColorSpan(v.getContext().getResources().getColor(R.color.color_read_receipt_unread)), 0, preStr[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
            AndroidEmoji.ensure(builder);
            holder.content.setText(builder, TextView.BufferType.SPANNABLE);

        } else {
            holder.content.post(new Runnable() {
                @Override
                public void run() {
                    SpannableString spannableString;

                    if (holder.content.getWidth() > 60) {
                        CharSequence str = TextUtils.ellipsize(preStr[0] + " " + data.getConversationContent(), holder.content.getPaint(), holder.content.getWidth() - 60, TextUtils.TruncateAt.END);
                        spannableString = new SpannableString(str);
                        spannableString.setSpan(new ForegroundColorSpan(v.getContext().getResources().getColor(R.color.color_read_receipt_unread)), 0, preStr[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    } else {
                        // In this narrow-width branch, the draft is appended after the label
                        // instead of the conversation content, and no color span is added.
                        spannableString = new SpannableString(preStr[0] + " " + data.getDraft());
                    }
                    builder.append(spannableString);
                    AndroidEmoji.ensure(builder);
                    holder.content.setText(builder, TextView.BufferType.SPANNABLE);
                }
            });
        }
    }

}
