/*
 * Stand-in for the Compressor library's Compress (me.shouheng.compress), which no registry serves:
 * holds the source bitmap, output format, target directory and listener; a strategy from
 * Strategies does the compressing.
 */
package me.shouheng.compress;

import android.content.Context;
import android.graphics.Bitmap;

import me.shouheng.compress.listener.CompressListener;
import me.shouheng.compress.strategy.Luban;

public final class Compress {
    private final Context context;
    private final Bitmap bitmap;
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    private String targetDir;
    private CompressListener listener;

    private Compress(Context context, Bitmap bitmap) {
        this.context = context;
        this.bitmap = bitmap;
    }

    public static Compress with(Context context, Bitmap bitmap) {
        return new Compress(context, bitmap);
    }

    public Compress setFormat(Bitmap.CompressFormat format) {
        this.format = format;
        return this;
    }

    public Compress setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public Compress setCompressListener(CompressListener listener) {
        this.listener = listener;
        return this;
    }

    public Luban strategy(Luban luban) {
        return luban.source(bitmap, format, targetDir != null ? targetDir : context.getCacheDir().getPath(), listener);
    }
}
