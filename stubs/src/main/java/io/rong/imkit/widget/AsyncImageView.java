// Stand-in for the chat SDK UI kit's portrait view (io.rong.imkit.widget.AsyncImageView), written
// from its callers: an ImageView that loads a portrait URI (http, file, drawable://<id>) through
// the kit's image loader, with a default picture and rounded corners.
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.imageaware.ImageViewAware;

public class AsyncImageView extends ImageView {

    private int defaultResId;
    private int cornerRadius;
    private final Path clipPath = new Path();

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAvatar(Uri portraitUri) {
        setAvatar(portraitUri == null ? null : portraitUri.toString(), defaultResId);
    }

    public void setAvatar(String portraitUrl) {
        setAvatar(portraitUrl, defaultResId);
    }

    public void setAvatar(String portraitUrl, int defaultResId) {
        this.defaultResId = defaultResId;
        if (TextUtils.isEmpty(portraitUrl)) {
            setDefaultDrawable();
            return;
        }
        ImageLoader.initDefault(getContext());
        Drawable placeholder = defaultResId == 0 ? null : getResources().getDrawable(defaultResId);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .showImageOnLoading(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(portraitUrl, new ImageViewAware(this), options, null);
    }

    /** Shows the default portrait for a user with no portrait of its own. */
    public void setAvatar(String userId, String name, int defaultResId) {
        this.defaultResId = defaultResId;
        setDefaultDrawable();
    }

    public void setResource(Uri uri) {
        setAvatar(uri);
    }

    public void setResource(String url, int defaultResId) {
        setAvatar(url, defaultResId);
    }

    public void setDefaultDrawable() {
        if (defaultResId != 0) {
            setImageResource(defaultResId);
        } else {
            setImageDrawable(null);
        }
    }

    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cornerRadius > 0) {
            float r = cornerRadius * getResources().getDisplayMetrics().density;
            clipPath.reset();
            clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
