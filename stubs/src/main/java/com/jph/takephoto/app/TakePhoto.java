/*
 * Stand-in for the TakePhoto library (com.jph.takephoto), which no registry serves: takes a photo
 * or picks images through the system's camera and picker intents, copies picked content into the
 * cache, compresses each image when compression is on, and answers takeSuccess with the files
 * (takeCancel when the user backs out, takeFail when an image cannot be read or written).
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * TakePhoto here is a concrete class that TakePhotoActivity and TakePhotoFragment construct
 * themselves. In the TakePhoto library it is an interface, and those classes get an implementation
 * of it.
 */
public class TakePhoto {
    static final int REQUEST_CAPTURE = 0x3001;
    static final int REQUEST_PICK = 0x3002;

    /**
     * This listener is package-private, unlike the library's public TakeResultListener. Code
     * outside this package can therefore get the three answers only by subclassing
     * TakePhotoActivity or TakePhotoFragment.
     */
    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }

    private final Activity activity;
    private final Fragment fragment;
    private final TakeResultListener listener;
    private CompressConfig compressConfig;
    private TakePhotoOptions takePhotoOptions;
    private Uri captureUri;

    TakePhoto(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.fragment = null;
        this.listener = listener;
    }

    TakePhoto(Fragment fragment, TakeResultListener listener) {
        this.activity = null;
        this.fragment = fragment;
        this.listener = listener;
    }

    private Context context() {
        return activity != null ? activity : fragment.requireContext();
    }

    private void start(Intent intent, int requestCode) {
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /** Kept as set: the stand-in picks through the system's picker and reads images as stored. */
    public void setTakePhotoOptions(TakePhotoOptions options) {
        this.takePhotoOptions = options;
    }

    /** Compression applies to every later pick; showCompressDialog has no dialog to show here. */
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
    }

    /**
     * The camera writes to outPutUri. A file: Uri is handed to the camera through the app's
     * FileProvider (authority: package name + ".FileProvider") when the app declares one.
     */
    public void onPickFromCapture(Uri outPutUri) {
        captureUri = outPutUri;
        Uri target = outPutUri;
        String authority = context().getPackageName() + ".FileProvider";
        if ("file".equals(outPutUri.getScheme())
                && context().getPackageManager().resolveContentProvider(authority, 0) != null) {
            target = FileProvider.getUriForFile(context(), authority, new File(outPutUri.getPath()));
        }
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, target)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAPTURE);
    }

    public void onPickFromGallery() {
        onPickMultiple(1);
    }

    public void onPickMultiple(int limit) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        // The limit only turns on multiple selection in the system picker, and nothing caps how
        // many images come back. The library's own multi-picker stops the user at the limit.
        if (limit > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        start(intent, REQUEST_PICK);
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        ArrayList<TImage> images = new ArrayList<>();
        TResult result = new TResult(images);
        try {
            if (requestCode == REQUEST_CAPTURE) {
                images.add(new TImage(captureUri.getPath()));
            } else {
                for (Uri uri : pickedUris(data)) {
                    images.add(new TImage(localPath(uri)));
                }
            }
            if (images.isEmpty()) {
                listener.takeFail(result, "no image picked");
                return;
            }
            if (compressConfig != null) {
                for (TImage image : images) {
                    image.setCompressPath(compress(new File(image.getOriginalPath())).getAbsolutePath());
                }
            }
        } catch (IOException e) {
            listener.takeFail(result, e.getMessage());
            return;
        }
        listener.takeSuccess(result);
    }

    private static List<Uri> pickedUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /** A file: Uri is used where it is; other content is copied into the cache first. */
    private String localPath(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File out = new File(cacheDir(), "pick_" + System.nanoTime() + ".jpg");
        try (InputStream in = context().getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        }
        return out.getAbsolutePath();
    }

    private File cacheDir() {
        File dir = new File(context().getCacheDir(), "takephoto_cache");
        dir.mkdirs();
        return dir;
    }

    /**
     * Scales the image into the configured box (the long side within the larger limit, the short
     * side within the smaller) and lowers the JPEG quality until the file fits the size limit.
     */
    private File compress(File source) throws IOException {
        byte[] raw = java.nio.file.Files.readAllBytes(source.toPath());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(raw, 0, raw.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("cannot decode " + source);
        }
        int longLimit = Math.max(compressConfig.getMaxWidth(), compressConfig.getMaxHeight());
        int shortLimit = Math.min(compressConfig.getMaxWidth(), compressConfig.getMaxHeight());
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        int shortSide = Math.min(bounds.outWidth, bounds.outHeight);
        float scale = Math.min(1f, Math.min((float) longLimit / longSide, (float) shortLimit / shortSide));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (options.inSampleSize * 2 * scale <= 1f) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(raw, 0, raw.length, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        int width = Math.max(1, Math.round(bounds.outWidth * scale));
        int height = Math.max(1, Math.round(bounds.outHeight * scale));
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > compressConfig.getMaxSize() && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File out = new File(cacheDir(), "compress_" + source.getName());
        try (OutputStream os = new FileOutputStream(out)) {
            bytes.writeTo(os);
        }
        if (!compressConfig.isEnableReserveRaw()) {
            source.delete();
        }
        return out;
    }
}
