/*
 * Shows a user's portrait full-screen in a zoomable PhotoView and closes when the photo is tapped.
 * The image location is read from the launching intent. If the image loader's disk cache already
 * holds a file for that URI, the file is decoded through the album bitmap cache helper, which may
 * return a bitmap at once or deliver it later through its callback. Otherwise the image loader
 * fetches the URI itself, using a drawable decoded from the URI's path as the placeholder, and
 * shows the default portrait if loading fails.
 */
package cn.rongcloud.rce.kit.ui.contact;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseNoActionbarActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;

import com.socks.library.KLog;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.assist.FailReason;
import io.rong.imageloader.core.imageaware.ImageViewAware;
import io.rong.imageloader.core.listener.ImageLoadingListener;
import io.rong.imkit.plugin.image.AlbumBitmapCacheHelper;
import io.rong.photoview.PhotoView;
import io.rong.photoview.PhotoViewAttacher;

import java.io.File;

public class UserBigPortraitActivity extends BaseNoActionbarActivity {
    private static final String TAG = "UserBigPortraitActivity";
    private PhotoView portraitView;
    private String portraitUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must stay above the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rce_activity_user_big_portrait);

        // The same string serves as the disk-cache key below and as the address the image loader
        // fetches, so both branches look up one image.
        portraitUri = getIntent().getStringExtra(Const.PORTRAIT);
        portraitView = (PhotoView) findViewById(R.id.userPortrait);

        displayPortraitView();

        // Only taps on the photo close the screen; taps outside it are ignored.
        portraitView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                UserBigPortraitActivity.this.finish();
            }

            @Override
            public void onOutsidePhotoTap() {
            }
        });
    }

    private void displayPortraitView() {
        // A portrait the loader downloaded earlier sits in the disk cache under its URI, so
        // reopening the screen decodes the local file instead of fetching it again.
        File file = ImageLoader.getInstance().getDiskCache().get(portraitUri);
        if (file != null && file.exists()) {
            AlbumBitmapCacheHelper.getInstance().addPathToShowlist(file.getAbsolutePath());
            Bitmap bitmap = AlbumBitmapCacheHelper.getInstance()
                    .getBitmap(file.getAbsolutePath(), 0, 0, new AlbumBitmapCacheHelper.ILoadImageCallback() {
                        @Override
                        public void onLoadImageCallBack(Bitmap bitmap, String path, Object... obj) {
                            if (bitmap == null) {
                                KLog.i(TAG, "bitmap is null.");
                                return;
                            }
                            portraitView.setImageBitmap(bitmap);
                        }
                    });
            // A non-null return is shown at once; when the helper returns null, the image arrives
            // through the callback above, which logs and ignores a null bitmap.
            if (bitmap != null) {
                portraitView.setImageBitmap(bitmap);
            }
        } else {
            ImageViewAware target = new ImageViewAware(portraitView);
            ImageLoader.getInstance()
                    .displayImage(portraitUri, target, createDisplayImageOptions(Uri.parse(portraitUri)),
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    KLog.i(TAG, "onLoadingFailed");
                                    // This replaces whatever showImageOnFail put in the view with
                                    // the bundled default portrait.
                                    portraitView.setImageResource(R.drawable.rce_default_portrait);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });
        }
    }

    /**
     * The parameter holds the portrait URI, whatever its name. Memory caching is off, but disk
     * caching is on, so the next open takes the disk-cache branch. RGB_565 uses 2 bytes per pixel
     * instead of 4 for ARGB_8888. The one drawable serves the empty, failed and loading states.
     * The Handler is created on the calling thread, which here is the UI thread.
     */
    private DisplayImageOptions createDisplayImageOptions(Uri mSessionId) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        Drawable localDrawable = Drawable.createFromPath(mSessionId.getPath());
        DisplayImageOptions mOptions = builder.resetViewBeforeLoading(false)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(localDrawable)
                .showImageOnFail(localDrawable)
                .showImageOnLoading(localDrawable).handler(new Handler())
                .build();
        return mOptions;
    }
}
