/*
 * Builds the quote bar in code: a text view of at most two lines taking the spare width, and a
 * cancel icon to its right. setMessageContent turns a chosen message into the "name: text" line
 * and returns the ReferenceMessage draft to send. clearReference empties and hides the bar. The
 * cancel icon only forwards the tap to the listener, so the listener decides whether to clear the
 * bar.
 */
package cn.rongcloud.rce.kit.reference;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

/**
 * The bar above the input that shows the message being quoted ("name: text") with a button to
 * drop the quote.
 */
public class ReferenceView extends LinearLayout {

    public interface CancelListener {
        void cancelClick();
    }

    private final TextView textView;
    private CancelListener cancelListener;

    public ReferenceView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setMaxLines(2);
        // Width 0 with weight 1 lets the text fill whatever width the icon leaves.
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ImageView cancel = new ImageView(context);
        cancel.setImageResource(R.drawable.rce_ic_reference_cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing.
                if (cancelListener != null) {
                    cancelListener.cancelClick();
                }
            }
        });
        addView(cancel);
    }

    public void setCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }

    /**
     * Shows the message as the quote and returns the quote to send, or null for a content that
     * cannot be quoted.
     */
    public ReferenceMessage setMessageContent(UIMessage message) {
        String text = referText(message.getContent());
        // An unquotable content returns null and leaves the bar's text as it was.
        if (text == null) {
            return null;
        }
        String senderId = message.getMessage().getSenderUserId();
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(senderId);
        String name = userInfo != null && userInfo.getName() != null ? userInfo.getName() : senderId;
        textView.setText(name + ": " + text);
        // The draft keeps the message's UId, so the quote can point back at the original message.
        return ReferenceMessage.obtain(senderId, text, message.getUId());
    }

    public void clearReference() {
        textView.setText("");
        // Only hides the bar; setMessageContent never makes it visible again, so showing it is up
        // to the caller.
        setVisibility(GONE);
    }

    private String referText(MessageContent content) {
        Context context = getContext();
        // Checks in order: a text message gives its text, and a quote gives its own typed text
        // rather than what it quoted. Images and files get localized labels, and rich content
        // gives its title. Any other type returns null. For example, a file named report.pdf gives
        // the file label followed by report.pdf.
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        } else if (content instanceof ReferenceMessage) {
            return ((ReferenceMessage) content).getEditSendText();
        } else if (content instanceof ImageMessage) {
            return context.getString(R.string.rce_reference_image);
        } else if (content instanceof FileMessage) {
            return context.getString(R.string.rce_reference_file) + ((FileMessage) content).getName();
        } else if (content instanceof RichContentMessage) {
            return ((RichContentMessage) content).getTitle();
        }
        return null;
    }
}
