// Stand-in for the chat SDK's bundled image loader (io.rong.imageloader), written from its callers;
// it hands on to Universal Image Loader 1.9.5, which it extends.
package io.rong.imageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.rong.imageloader.core.assist.FailReason;
import io.rong.imageloader.core.imageaware.ImageViewAware;
import io.rong.imageloader.core.listener.ImageLoadingListener;
import io.rong.imageloader.core.listener.ImageLoadingProgressListener;

/**
 * Extends Universal Image Loader rather than carrying its own copy of it, so this singleton is an
 * instance separate from the one the library's getInstance returns, and initDefault sets up only
 * this one; the overloads here unwrap this package's options and adapt its listeners, passing a
 * null listener or null options on as null.
 */
public class ImageLoader extends com.nostra13.universalimageloader.core.ImageLoader {

    private static volatile ImageLoader instance;

    protected ImageLoader() {
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /** Sets the loader up once with the default configuration; the kit calls it from RongIM.init. */
    public static void initDefault(Context context) {
        if (!getInstance().isInited()) {
            getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    public void displayImage(String uri, ImageViewAware imageAware, DisplayImageOptions options, ImageLoadingListener listener) {
        displayImage(uri, imageAware, options == null ? null : options.options, wrap(listener));
    }

    public void loadImage(String uri, com.nostra13.universalimageloader.core.assist.ImageSize targetImageSize,
                          DisplayImageOptions options, ImageLoadingListener listener,
                          final ImageLoadingProgressListener progressListener) {
        loadImage(uri, targetImageSize, options == null ? null : options.options, wrap(listener),
                progressListener == null ? null : new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        progressListener.onProgressUpdate(imageUri, view, current, total);
                    }
                });
    }

    private static com.nostra13.universalimageloader.core.listener.ImageLoadingListener wrap(final ImageLoadingListener listener) {
        if (listener == null) {
            return null;
        }
        return new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                listener.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                listener.onLoadingFailed(imageUri, view, new FailReason(failReason.getType(), failReason.getCause()));
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onLoadingComplete(imageUri, view, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                listener.onLoadingCancelled(imageUri, view);
            }
        };
    }
}
