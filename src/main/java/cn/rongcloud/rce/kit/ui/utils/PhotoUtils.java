/*
 * Runs the photo flow in steps. takePicture or selectPicture starts an activity for a result, and
 * the host activity must pass its onActivityResult to this same instance, because cameraUri and
 * cropUri live in its fields. For a portrait, a picked or captured picture is sent on to the crop
 * activity, and its result comes back through onActivityResult again. A picture for a pin goes
 * straight to the listener. getRotateBitmap and compressImageFromUri shrink a picture and turn it
 * upright by its EXIF data.
 */
package cn.rongcloud.rce.kit.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Takes a picture from the camera (request 3) or the gallery (request 4); for a portrait the
 * picture is then cropped (request 2), for a pin it is handed on as picked. The result goes to the
 * OnPhotoResultListener.
 */
public class PhotoUtils {
    public static final int REQUEST_CROP = 2;
    public static final int REQUEST_CAMERA = 3;
    public static final int REQUEST_PICK = 4;

    public interface OnPhotoResultListener {
        void onPhotoResult(Uri uri, Uri thumbUri);

        void onPhotoCancel();
    }

    private final OnPhotoResultListener listener;
    private boolean pinSelect;
    private String targetId;
    /**
     * The file the camera writes to. It is kept because the camera's result is read from here
     * rather than from the returned intent.
     */
    private Uri cameraUri;
    private Uri cropUri;

    public PhotoUtils(OnPhotoResultListener listener) {
        this.listener = listener;
    }

    public void setPinSelect(boolean pinSelect) {
        this.pinSelect = pinSelect;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void takePicture(Activity activity) {
        // The timestamp in the name gives each capture its own file in the external cache.
        cameraUri = Uri.fromFile(new File(activity.getExternalCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void selectPicture(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Any result other than OK, including a cancelled crop, reports a cancel.
        if (resultCode != Activity.RESULT_OK) {
            listener.onPhotoCancel();
            return;
        }
        Uri uri;
        switch (requestCode) {
            case REQUEST_CAMERA:
                uri = cameraUri;
                break;
            case REQUEST_PICK:
                uri = data == null ? null : data.getData();
                break;
            case REQUEST_CROP:
                // The crop activity wrote to cropUri, so the same uri serves as both the picture
                // and its thumbnail.
                listener.onPhotoResult(cropUri, cropUri);
                return;
            default:
                // Request codes that are not its own are ignored without calling the listener.
                return;
        }
        if (uri == null) {
            listener.onPhotoCancel();
            return;
        }
        // A pin picture skips cropping and is handed on as it is.
        if (pinSelect) {
            listener.onPhotoResult(uri, uri);
            return;
        }
        // targetId is part of the file name, so portraits for different targets do not collide. A
        // null targetId gives the text "null" in the name.
        cropUri = Uri.fromFile(new File(activity.getExternalCacheDir(), "portrait_" + targetId + "_" + System.currentTimeMillis() + ".jpg"));
        Intent crop = new Intent("com.android.camera.action.CROP");
        crop.setDataAndType(uri, "image/*");
        crop.putExtra("crop", "true");
        // An aspect of 1:1 makes the crop square.
        crop.putExtra("aspectX", 1);
        crop.putExtra("aspectY", 1);
        crop.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        activity.startActivityForResult(crop, REQUEST_CROP);
    }

    /** Writes the picture scaled to at most 1280 px on its long side as a JPEG and returns its path. */
    public String compressImageFromUri(Context context, Uri uri) {
        Bitmap bitmap = getRotateBitmap(uri, context, 1280, 1280);
        if (bitmap == null) {
            // If decoding fails, the uri's own path is returned and no copy is made.
            return uri.getPath();
        }
        File out = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
        } catch (Exception e) {
            return uri.getPath();
        }
        return out.getAbsolutePath();
    }

    public static Bitmap getRotateBitmap(Uri uri, Context context) {
        return getRotateBitmap(uri, context, 1280, 1280);
    }

    /** The picture decoded within width x height, turned upright by its EXIF orientation. */
    public static Bitmap getRotateBitmap(Uri uri, Context context, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(uri, context, options);
            int sample = 1;
            // The sample doubles until the picture fits. For example, a 4000x3000 picture in a
            // 1280x1280 box goes 1 → 2 → 4, and 4000 ≤ 5120 stops it, so it decodes at about
            // 1000x750. If the bounds decode fails, the sizes never exceed the box and the sample
            // stays 1.
            while (options.outWidth > width * sample || options.outHeight > height * sample) {
                sample *= 2;
            }
            // New options clear inJustDecodeBounds, so this second decode returns pixels.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = decode(uri, context, options);
            // EXIF can only be read from an existing local file, so content URIs come back
            // unrotated.
            if (bitmap == null || uri.getPath() == null || !new File(uri.getPath()).exists()) {
                return bitmap;
            }
            int orientation = new ExifInterface(uri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees == 0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // Rotating by 90 or 270 swaps the width and height, and filtering smooths the result.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            // Any failure yields null, and callers treat null as no picture.
            return null;
        }
    }

    private static Bitmap decode(Uri uri, Context context, BitmapFactory.Options options) throws Exception {
        // A uri with no scheme is treated as a plain file path.
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return BitmapFactory.decodeFile(uri.getPath(), options);
        }
        // The stream is closed after decoding, even when decodeStream returns null.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
