// Stand-in for the chat SDK UI kit's picture row (io.rong.imkit.widget.provider.ImageMessageItemProvider),
// written from its callers (the app sends ImageMessage and registers no row for it): the thumbnail
// in a bubble; a tap the app's click listener leaves to the kit shows the picture in the system's
// viewer.
package io.rong.imkit.widget.provider;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

@ProviderTag(messageContent = ImageMessage.class, showProgress = false, showReadState = true)
public class ImageMessageItemProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return picture(context);
    }

    /** A picture view of a bubble's size, for the picture rows. */
    static AsyncImageView picture(Context context) {
        AsyncImageView picture = new AsyncImageView(context);
        int size = (int) (120 * context.getResources().getDisplayMetrics().density);
        picture.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        return picture;
    }

    @Override
    public void bindView(View v, int position, ImageMessage content, UIMessage message) {
        v.setBackgroundResource(message.getMessageDirection() == Message.MessageDirection.SEND
                ? R.drawable.rc_ic_bubble_right : R.drawable.rc_ic_bubble_left);
        ((AsyncImageView) v).setAvatar(content.getThumUri() != null ? content.getThumUri() : content.getRemoteUri());
    }

    @Override
    public Spannable getContentSummary(ImageMessage data) {
        return new SpannableString("[图片]");
    }

    @Override
    public void onItemClick(View view, int position, ImageMessage content, UIMessage message) {
        open(view, content.getLocalUri() != null ? content.getLocalUri() : content.getRemoteUri(), "image/*");
    }

    /** Opens the file in the system's viewer for its type; nothing happens when there is none. */
    static void open(View view, Uri uri, String type) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No viewer on the device.
        }
    }
}
