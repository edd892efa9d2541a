/*
 * Row provider for multi-article public service messages: the row is a LinearLayout rebuilt on
 * each bind with one TextView per RichContentItem, each wired to PublicServiceItemActionUtil for
 * tap (open the item) and long press (item actions). The row itself ignores taps, and the summary
 * is the first article's title, or empty when there is none.
 */
package cn.rongcloud.rce.kit.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.rongcloud.rce.kit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.message.PublicServiceMultiRichContentMessage;
import io.rong.message.RichContentItem;

/** A public service's several articles: one line per article title; each line opens its article. */
@ProviderTag(messageContent = PublicServiceMultiRichContentMessage.class, showPortrait = false, centerInHorizontal = true)
public class CustomerPublicServiceMultiRichContentMessageProvider extends IContainerItemProvider.MessageProvider<PublicServiceMultiRichContentMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rce_item_multi_card_message, group, false);
    }

    @Override
    public void bindView(View v, int position, PublicServiceMultiRichContentMessage content, final UIMessage message) {
        LinearLayout container = (LinearLayout) v;
        // Removes views left from the previous message bound to this recycled row; without it
        // titles would pile up across binds.
        container.removeAllViews();
        List<RichContentItem> items = content.getMessages();
        // A null list leaves the row empty.
        if (items == null) {
            return;
        }
        for (final RichContentItem item : items) {
            TextView title = new TextView(v.getContext());
            title.setText(item.getTitle());
            // Padding is in pixels, not dp, so its visible size varies with screen density.
            title.setPadding(16, 16, 16, 16);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening takes the underlying Message, while the long press below takes the
                    // UIMessage wrapper.
                    PublicServiceItemActionUtil.startPublicServiceMessageItemView(view, message.getMessage(), item);
                }
            });
            title.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    PublicServiceItemActionUtil.onPublicServiceMessageItemLongClick(view, message, item);
                    // Returning true consumes the long press, so the row's own long-click handling
                    // does not also run.
                    return true;
                }
            });
            container.addView(title);
        }
    }

    @Override
    public Spannable getContentSummary(PublicServiceMultiRichContentMessage data) {
        List<RichContentItem> items = data.getMessages();
        // Only the first item is read: items whose first title is null and second is "B" give an
        // empty summary.
        return new SpannableString(items == null || items.isEmpty() || items.get(0).getTitle() == null ? "" : items.get(0).getTitle());
    }

    @Override
    public void onItemClick(View view, int position, PublicServiceMultiRichContentMessage content, UIMessage message) {
    }
}
