// Stand-in for the chat SDK's bundled copy of the subsampling image view (io.rong.subscaleview),
// written from its callers; it hands on to subsampling-scale-image-view 3.10.0, which it extends.
package io.rong.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.ImageSource;

public class SubsamplingScaleImageView extends com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView {

    public SubsamplingScaleImageView(Context context) {
        super(context);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the bitmap scaled to the view's width. */
    public void setBitmapFitX(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        setMinimumScaleType(SCALE_TYPE_CENTER_INSIDE);
        if (getWidth() > 0) {
            setMinimumScaleType(SCALE_TYPE_CUSTOM);
            setMinScale(getWidth() / (float) bitmap.getWidth());
        }
        setImage(ImageSource.cachedBitmap(bitmap));
    }

    /** Shows the loaded bitmap; when its file is known, the picture is tiled from the file instead. */
    public void setBitmapAndFileUri(Bitmap bitmap, Uri fileUri) {
        if (fileUri == null) {
            setBitmapFitX(bitmap);
            return;
        }
        setMinimumScaleType(SCALE_TYPE_CENTER_INSIDE);
        setImage(ImageSource.uri(fileUri));
    }
}
