/*
 * Single-article card provider: newView caches the title and digest TextViews in the tag, bindView
 * fills them from the message's RichContentItem, and tap and long press pass that same item to
 * PublicServiceItemActionUtil. A message with no item shows blank text and ignores both gestures.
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
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.message.PublicServiceRichContentMessage;
import io.rong.message.RichContentItem;

/** A public service's article card: title and digest; a tap opens it, a long press offers forward/delete. */
@ProviderTag(messageContent = PublicServiceRichContentMessage.class, showPortrait = false, centerInHorizontal = true)
public class CustomerPublicServiceRichContentMessageProvider extends IContainerItemProvider.MessageProvider<PublicServiceRichContentMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rce_item_card_message, group, false);
        view.setTag(new TextView[]{(TextView) view.findViewById(R.id.rce_card_title), (TextView) view.findViewById(R.id.rce_card_content)});
        return view;
    }

    @Override
    public void bindView(View v, int position, PublicServiceRichContentMessage content, UIMessage message) {
        // Index 0 is the title view and 1 the digest view, as set in newView.
        TextView[] views = (TextView[]) v.getTag();
        RichContentItem item = content.getMessage();
        // A null item shows empty text instead of throwing, which also clears text left by the
        // recycled row's previous message.
        views[0].setText(item == null ? "" : item.getTitle());
        views[1].setText(item == null ? "" : item.getDigest());
    }

    @Override
    public Spannable getContentSummary(PublicServiceRichContentMessage data) {
        RichContentItem item = data.getMessage();
        // A null item or a null title gives an empty summary.
        return new SpannableString(item == null || item.getTitle() == null ? "" : item.getTitle());
    }

    @Override
    public void onItemClick(View view, int position, PublicServiceRichContentMessage content, UIMessage message) {
        // Without an item there is nothing to open, so the tap is dropped.
        if (content.getMessage() != null) {
            PublicServiceItemActionUtil.startPublicServiceMessageItemView(view, message.getMessage(), content.getMessage());
        }
    }

    @Override
    public void onItemLongClick(View view, int position, PublicServiceRichContentMessage content, UIMessage message) {
        // Long press gets the UIMessage wrapper, while the tap above passes the underlying
        // Message.
        if (content.getMessage() != null) {
            PublicServiceItemActionUtil.onPublicServiceMessageItemLongClick(view, message, content.getMessage());
        }
    }
}
