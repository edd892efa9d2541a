/*
 * Stand-in for the usage-statistics uploader (com.iflytek.collector.common.Collector), which no
 * registry serves: keeps the configuration the app's idata module hands it and posts each package
 * of events as JSON to the configured destination URL, with the configured header parameters and
 * the caller's headers; the app id, channel, source, user id and log type go in the query string.
 */
package com.iflytek.collector.common;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Collector {
    private static final String TAG = "Collector";

    private static volatile boolean debug;
    private static volatile String duid;
    private static volatile String appId;
    private static volatile String channel;
    private static volatile String source;
    /** Set by setDestination, else the system property idata.logUrl (the build points it at the servers' stand-in). */
    private static volatile String destination = System.getProperty("idata.logUrl");
    private static volatile int cacheSizeMb;
    private static volatile Map<String, String> headerParams;
    private static volatile Context context;

    private Collector() {
    }

    public static void enableDebugMode(boolean enable) {
        debug = enable;
    }

    public static void setDUID(String value) {
        duid = value;
    }

    public static void setAppId(String value) {
        appId = value;
    }

    public static void setChannel(String value) {
        channel = value;
    }

    public static void setSource(String value) {
        source = value;
    }

    /** The URL the event packages are posted to. */
    public static void setDestination(String value) {
        destination = value;
    }

    /** The local cache limit in MB; nothing is cached here, events are posted as they come. */
    public static void setCacheSize(int megabytes) {
        cacheSizeMb = megabytes;
    }

    public static void setHeaderParams(Map<String, String> params) {
        headerParams = params;
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /** Posts one package; throws when there is no destination or the server does not answer 2xx. */
    public static void send(Map<String, String> headers, JSONObject pack, String type) throws IOException {
        if (destination == null || destination.isEmpty()) {
            throw new IOException("no destination set");
        }
        Uri.Builder url = Uri.parse(destination).buildUpon();
        appendIfSet(url, "appid", appId);
        appendIfSet(url, "channel", channel);
        appendIfSet(url, "source", source);
        appendIfSet(url, "duid", duid);
        appendIfSet(url, "type", type);
        Map<String, String> allHeaders = new HashMap<>();
        if (headerParams != null) {
            allHeaders.putAll(headerParams);
        }
        if (headers != null) {
            allHeaders.putAll(headers);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.build().toString()).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            for (Map.Entry<String, String> header : allHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = pack.toString().getBytes(StandardCharsets.UTF_8);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            if (debug) {
                Log.d(TAG, "posted " + body.length + " bytes to " + url + ": " + code);
            }
            if (code < 200 || code >= 300) {
                throw new IOException("server answered " + code);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static void appendIfSet(Uri.Builder url, String key, String value) {
        if (value != null && !value.isEmpty()) {
            url.appendQueryParameter(key, value);
        }
    }
}
