package cn.rongcloud.rce.lib.utils;

import android.content.Context;

/**
 * The image downloader the app hands the lib through EABConfig. Nothing in the lib or the kit asks
 * it for an image; the kit's image loading goes through the IM kit's own loader.
 */
public class RCEImageDownloader {
    private final Context context;

    public RCEImageDownloader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
