/*
 * Fetches online configuration over HTTP for subclasses. run() builds a GET URL from
 * GlobalConfig.configUrl and buildParams() and reads the full body. It parses the body as JSON and
 * passes it to handleResponse(). Failures are only logged, so a subclass is called only for a 200
 * response with valid JSON.
 */
package com.iflytek.idata.task;

import android.content.Context;

import com.iflytek.idata.OnlineConfigListener;
import com.iflytek.idata.config.GlobalConfig;
import com.iflytek.idata.util.DeviceUtil;
import com.iflytek.idata.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 配置拉取任务：以 GET 请求 GlobalConfig.configUrl?buildParams()，把返回的 JSON 交给 handleResponse
 */
public abstract class BaseConfigTask implements Runnable {

    protected Context context;
    protected OnlineConfigListener listener;
    protected String configType;

    public BaseConfigTask(Context context, OnlineConfigListener listener, String configType) {
        // Keeps the application context, so the task holds no reference to the context it was
        // given.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.configType = configType;
    }

    protected abstract String buildParams();

    protected abstract void handleResponse(JSONObject jsonObject);

    @Override
    public void run() {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            // buildParams() must return the query string without the leading "?"; nothing here
            // encodes it.
            URL url = new URL(GlobalConfig.configUrl + "?" + buildParams());
            connection = (HttpURLConnection) url.openConnection();
            // Connect and read each give up after 10 seconds, ending in the catch below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status but 200 is logged and dropped without calling handleResponse.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.warn("Collector", "get config failed: " + connection.getResponseCode());
                return;
            }
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The whole body is buffered first so multi-byte UTF-8 characters split across reads
            // decode correctly.
            handleResponse(new JSONObject(out.toString("UTF-8")));
        } catch (Exception e) {
            Logger.warn("Collector", "get config error: " + e);
        } finally {
            // Runs on every path, including the early return for a bad status.
            DeviceUtil.closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
