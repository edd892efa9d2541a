// Stand-in for the chat SDK's contact card row (io.rong.contactcard.ContactMessageItemProvider),
// written from its callers: the card's portrait and name; a tap goes to the app's
// IContactCardClickListener.
package io.rong.contactcard;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * Builds the card row in code, a 40dp square portrait with the name beside it on the sent or
 * received bubble, where the SDK's provider inflates its own card layout.
 */
@ProviderTag(messageContent = ContactMessage.class, showProgress = false, showReadState = true)
public class ContactMessageItemProvider extends IContainerItemProvider.MessageProvider<ContactMessage> {
    private final IContactCardClickListener clickListener;

    ContactMessageItemProvider(IContactCardClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        LinearLayout card = new LinearLayout(context);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        card.addView(new AsyncImageView(context), new LinearLayout.LayoutParams(size, size));
        card.addView(new TextView(context));
        return card;
    }

    @Override
    public void bindView(View v, int position, ContactMessage content, UIMessage message) {
        LinearLayout card = (LinearLayout) v;
        card.setBackgroundResource(message.getMessageDirection() == Message.MessageDirection.SEND
                ? R.drawable.rc_ic_bubble_right : R.drawable.rc_ic_bubble_left);
        ((AsyncImageView) card.getChildAt(0)).setAvatar(content.getImgUrl());
        ((TextView) card.getChildAt(1)).setText(content.getName());
    }

    @Override
    public Spannable getContentSummary(ContactMessage data) {
        return new SpannableString("[" + data.getName() + "]");
    }

    @Override
    public void onItemClick(View view, int position, ContactMessage content, UIMessage message) {
        if (clickListener != null) {
            clickListener.onContactCardClick(view, content);
        }
    }
}
