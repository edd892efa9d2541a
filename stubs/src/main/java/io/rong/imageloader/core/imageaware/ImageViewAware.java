// Stand-in for the chat SDK's bundled image loader (io.rong.imageloader), written from its callers;
// Universal Image Loader's ImageViewAware.
package io.rong.imageloader.core.imageaware;

import android.widget.ImageView;

public class ImageViewAware extends com.nostra13.universalimageloader.core.imageaware.ImageViewAware {
    public ImageViewAware(ImageView imageView) {
        super(imageView);
    }
}
