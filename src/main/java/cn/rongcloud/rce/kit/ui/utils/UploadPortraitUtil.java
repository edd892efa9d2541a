package cn.rongcloud.rce.kit.ui.utils;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import java.io.File;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.widget.BottomMenuDialog;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.ThemeTask;

/**
 * Changes one's portrait: a bottom menu offers the camera or the gallery, the cropped picture is
 * uploaded to the media server, and the listener gets its URL (one picture serves as thumbnail and
 * large image).
 */
public class UploadPortraitUtil {

    public interface onUploadPortraitListener {
        void onUploadSuccess(String thumbnailUrl, String largeUrl);

        void onUploadFailed(RceErrorCode errorCode);
    }

    private final Activity activity;
    private final PhotoUtils photoUtils;
    private Uri uploadFileUri;
    private onUploadPortraitListener uploadPortraitListener;

    public UploadPortraitUtil(Activity activity) {
        this.activity = activity;
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Uri uri, Uri thumbUri) {
                uploadFileUri = uri;
                upload(uri);
            }

            @Override
            public void onPhotoCancel() {
            }
        });
    }

    public PhotoUtils getPhotoUtils() {
        return photoUtils;
    }

    public Uri getUploadFileUri() {
        return uploadFileUri;
    }

    public void setUploadFileUri(Uri uploadFileUri) {
        this.uploadFileUri = uploadFileUri;
    }

    public void setUploadPortraitListener(onUploadPortraitListener listener) {
        this.uploadPortraitListener = listener;
    }

    public void showPhotoDialog() {
        final BottomMenuDialog dialog = new BottomMenuDialog(activity,
                activity.getString(R.string.rce_take_photo), activity.getString(R.string.rce_select_from_album));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                photoUtils.takePicture(activity);
            }
        });
        dialog.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                photoUtils.selectPicture(activity);
            }
        });
        dialog.show();
    }

    private void upload(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            if (uploadPortraitListener != null) {
                uploadPortraitListener.onUploadFailed(RceErrorCode.UNKNOWN);
            }
            return;
        }
        ThemeTask.getInstance().uploadFile(new File(uri.getPath()), "image/jpeg", new SimpleResultCallback<String>() {
            @Override
            protected void onSuccessOnUiThread(String url) {
                if (uploadPortraitListener != null) {
                    uploadPortraitListener.onUploadSuccess(url, url);
                }
            }

            @Override
            protected void onFailOnUiThread(RceErrorCode errorCode) {
                if (uploadPortraitListener != null) {
                    uploadPortraitListener.onUploadFailed(errorCode);
                }
            }
        });
    }
}
