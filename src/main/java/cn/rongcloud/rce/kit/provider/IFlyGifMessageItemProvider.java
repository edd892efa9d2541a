/*
 * Shows animated emoticon messages in a chat list as a single image view. The message's type
 * string selects the image source: type "1" treats the message's id as an index into a list of
 * bundled drawables, and type "2" loads the message's remote URL with Glide. newView inflates the
 * layout and stores a ViewHolder as the view's tag, which bindView reads back. The summary is a
 * fixed label that does not depend on the message.
 */
package cn.rongcloud.rce.kit.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.message.IFlyGifMessage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import java.util.ArrayList;
import java.util.List;

@ProviderTag(messageContent = IFlyGifMessage.class)
public class IFlyGifMessageItemProvider extends IContainerItemProvider.MessageProvider<IFlyGifMessage> {
    /**
     * Bundled emoticon drawable ids in index order, filled once on the first bind of this provider
     * instance; the order defines which numeric id maps to which image.
     */
    private List<Integer> emoticonDrawables = new ArrayList<>();

    @Override
    public void bindView(View v, int position, IFlyGifMessage content, UIMessage message) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        // One-time fill: 16 a-drawables at indexes 0 to 15, then 26 b-drawables at 16 to 41, 42 in
        // all. For example index 3 maps to a4 and index 17 to b2.
        if (emoticonDrawables.size() == 0) {
            emoticonDrawables.add(R.drawable.a1);
            emoticonDrawables.add(R.drawable.a2);
            emoticonDrawables.add(R.drawable.a3);
            emoticonDrawables.add(R.drawable.a4);
            emoticonDrawables.add(R.drawable.a5);
            emoticonDrawables.add(R.drawable.a6);
            emoticonDrawables.add(R.drawable.a7);
            emoticonDrawables.add(R.drawable.a8);
            emoticonDrawables.add(R.drawable.a9);
            emoticonDrawables.add(R.drawable.a10);
            emoticonDrawables.add(R.drawable.a11);
            emoticonDrawables.add(R.drawable.a12);
            emoticonDrawables.add(R.drawable.a13);
            emoticonDrawables.add(R.drawable.a14);
            emoticonDrawables.add(R.drawable.a15);
            emoticonDrawables.add(R.drawable.a16);
            emoticonDrawables.add(R.drawable.b1);
            emoticonDrawables.add(R.drawable.b2);
            emoticonDrawables.add(R.drawable.b3);
            emoticonDrawables.add(R.drawable.b4);
            emoticonDrawables.add(R.drawable.b5);
            emoticonDrawables.add(R.drawable.b6);
            emoticonDrawables.add(R.drawable.b7);
            emoticonDrawables.add(R.drawable.b8);
            emoticonDrawables.add(R.drawable.b9);
            emoticonDrawables.add(R.drawable.b10);
            emoticonDrawables.add(R.drawable.b11);
            emoticonDrawables.add(R.drawable.b12);
            emoticonDrawables.add(R.drawable.b13);
            emoticonDrawables.add(R.drawable.b14);
            emoticonDrawables.add(R.drawable.b15);
            emoticonDrawables.add(R.drawable.b16);
            emoticonDrawables.add(R.drawable.b17);
            emoticonDrawables.add(R.drawable.b18);
            emoticonDrawables.add(R.drawable.b19);
            emoticonDrawables.add(R.drawable.b20);
            emoticonDrawables.add(R.drawable.b21);
            emoticonDrawables.add(R.drawable.b22);
            emoticonDrawables.add(R.drawable.b23);
            emoticonDrawables.add(R.drawable.b24);
            emoticonDrawables.add(R.drawable.b25);
            emoticonDrawables.add(R.drawable.b26);
        }
        // Messages with no type, or a type other than "1" or "2", leave the image view untouched.
        if (content.getGifType() != null) {
            if (content.getGifType().equals("1")) {
                if (content.getIFlyId() != null && !content.getIFlyId().equals("")) {
                    // Non-numeric or out-of-range ids load nothing, because the parser returns -1
                    // and the range check rejects it along with any index of 42 or more.
                    int index = parseEmoticonIndex(content.getIFlyId());
                    if (index >= 0 && index < emoticonDrawables.size()) {
                        // Disk caching is turned off for these bundled resources and the image is
                        // center-cropped; the remote branch below sets neither option.
                        Glide.with(v.getContext())
                                .load(emoticonDrawables.get(index))
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .centerCrop()
                                .into(viewHolder.message);
                    }
                }
            }
            if (content.getGifType().equals("2")) {
                // Both a null URL and one whose string form is empty skip loading.
                if (content.getRemoteUrl() != null && !content.getRemoteUrl().toString().equals("")) {
                    Glide.with(v.getContext())
                            .load(content.getRemoteUrl())
                            .into(viewHolder.message);
                }
            }
        }
    }

    /**
     * Trims surrounding whitespace before parsing, so " 5 " gives 5; anything that is not an
     * integer returns -1, which the caller's range check rejects.
     */
    private static int parseEmoticonIndex(String id) {
        try {
            return Integer.parseInt(id.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public Spannable getContentSummary(IFlyGifMessage data) {
        return new SpannableString("[动画表情]");
    }

    /**
     * Tapping the emoticon does nothing.
     */
    @Override
    public void onItemClick(View view, int position, IFlyGifMessage content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflates without a parent; the holder is attached as the tag so bindView reaches the
        // image view without another lookup.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_gif_preview, null);
        ViewHolder holder = new ViewHolder();
        holder.message = (AsyncImageView) view.findViewById(R.id.rc_gif_preview);
        view.setTag(holder);
        return view;
    }

    class ViewHolder {
        AsyncImageView message;
    }
}
