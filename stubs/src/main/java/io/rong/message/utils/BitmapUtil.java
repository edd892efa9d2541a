// Stands in for the chat SDK's library (io.rong.message.utils.BitmapUtil): scaled bitmaps of local images.
package io.rong.message.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public class BitmapUtil {
    /**
     * A copy of the image at uri whose longer side is at most maxSize, kept at least minSize on
     * its shorter side when the image is that large; null when the file cannot be decoded.
     */
    public static Bitmap getThumbBitmap(Context context, Uri uri, int maxSize, int minSize) {
        Bitmap source = decode(uri);
        if (source == null) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        float scale = Math.min(1f, (float) maxSize / Math.max(w, h));
        if (Math.min(w, h) * scale < minSize) {
            scale = Math.min(1f, (float) minSize / Math.min(w, h));
        }
        return scale(source, scale);
    }

    /** A copy of the image at uri whose longer side is at most size; null when it cannot be decoded. */
    public static Bitmap getNewResizedBitmap(Context context, Uri uri, int size) {
        Bitmap source = decode(uri);
        if (source == null) {
            return null;
        }
        return scale(source, Math.min(1f, (float) size / Math.max(source.getWidth(), source.getHeight())));
    }

    private static Bitmap decode(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return null;
        }
        return BitmapFactory.decodeFile(uri.getPath());
    }

    private static Bitmap scale(Bitmap source, float scale) {
        if (scale >= 1f) {
            return source;
        }
        int w = Math.max(1, Math.round(source.getWidth() * scale));
        int h = Math.max(1, Math.round(source.getHeight() * scale));
        return Bitmap.createScaledBitmap(source, w, h, true);
    }
}
