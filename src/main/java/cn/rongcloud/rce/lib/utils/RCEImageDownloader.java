package cn.rongcloud.rce.lib.utils;

import android.content.Context;

import cn.rongcloud.rce.lib.CacheTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens images for the image loader. Requests carry the app server's session cookie, so images
 * the server keeps behind login load too.
 */
public class RCEImageDownloader {
    private static final int TIMEOUT = 20000;
    private final Context context;

    public RCEImageDownloader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public InputStream getStream(String imageUri) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(imageUri).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        String cookie = CacheTask.getInstance().getCookie();
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        return new BufferedInputStream(connection.getInputStream());
    }
}
