// Stand-in for the chat SDK UI kit's GIF row (io.rong.imkit.widget.provider.GIFMessageItemProvider),
// written from its callers (the app sends GIFMessage for a pasted .gif and registers no row for
// it): the picture in a bubble; a tap shows it in the system's viewer.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Message;
import io.rong.message.GIFMessage;

@ProviderTag(messageContent = GIFMessage.class, showProgress = false, showReadState = true)
public class GIFMessageItemProvider extends IContainerItemProvider.MessageProvider<GIFMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return ImageMessageItemProvider.picture(context);
    }

    @Override
    public void bindView(View v, int position, GIFMessage content, UIMessage message) {
        v.setBackgroundResource(message.getMessageDirection() == Message.MessageDirection.SEND
                ? R.drawable.rc_ic_bubble_right : R.drawable.rc_ic_bubble_left);
        ((AsyncImageView) v).setAvatar(content.getLocalUri() != null ? content.getLocalUri() : content.getRemoteUri());
    }

    @Override
    public Spannable getContentSummary(GIFMessage data) {
        return new SpannableString("[动画表情]");
    }

    @Override
    public void onItemClick(View view, int position, GIFMessage content, UIMessage message) {
        ImageMessageItemProvider.open(view, content.getLocalUri() != null ? content.getLocalUri() : content.getRemoteUri(), "image/gif");
    }
}
