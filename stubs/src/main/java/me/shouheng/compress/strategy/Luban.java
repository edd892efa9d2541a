/*
 * Stand-in for the Compressor library's Luban strategy (me.shouheng.compress.strategy): scales the
 * bitmap so its long side is at most 1280 pixels and writes it at quality 60 into the target
 * directory, then calls the listener. An image whose full-quality output is within the ignore size
 * is written at full quality and size instead.
 */
package me.shouheng.compress.strategy;

import android.graphics.Bitmap;

import me.shouheng.compress.listener.CompressListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Luban {
    private static final int LONG_SIDE = 1280;
    private static final int QUALITY = 60;

    private Bitmap bitmap;
    private Bitmap.CompressFormat format;
    private String targetDir;
    private CompressListener listener;
    private int ignoreSizeKb;
    private boolean copyWhenIgnored;

    Luban() {
    }

    /** Called by Compress.strategy with what the caller set on it. */
    public Luban source(Bitmap bitmap, Bitmap.CompressFormat format, String targetDir, CompressListener listener) {
        this.bitmap = bitmap;
        this.format = format;
        this.targetDir = targetDir;
        this.listener = listener;
        return this;
    }

    /**
     * Images within sizeKb kilobytes are not compressed. For a file source, copy would choose
     * between a copy and the source itself; a bitmap source is always written out.
     */
    public Luban setIgnoreSize(int sizeKb, boolean copy) {
        this.ignoreSizeKb = sizeKb;
        this.copyWhenIgnored = copy;
        return this;
    }

    public void launch() {
        if (listener != null) {
            listener.onStart();
        }
        try {
            File result = compress();
            if (listener != null) {
                listener.onSuccess(result);
            }
        } catch (IOException | RuntimeException e) {
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    private File compress() throws IOException {
        if (bitmap == null) {
            throw new IOException("no bitmap to compress");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(format, 100, bytes);
        if (bytes.size() > ignoreSizeKb * 1024L) {
            Bitmap scaled = bitmap;
            int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (longSide > LONG_SIDE) {
                float scale = (float) LONG_SIDE / longSide;
                scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            bytes.reset();
            scaled.compress(format, QUALITY, bytes);
        }
        File dir = new File(targetDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File out = new File(dir, System.currentTimeMillis() + "." + extension());
        try (OutputStream os = new FileOutputStream(out)) {
            bytes.writeTo(os);
        }
        return out;
    }

    private String extension() {
        switch (format) {
            case PNG:
                return "png";
            case JPEG:
                return "jpg";
            default:
                return "webp";
        }
    }
}
