/*
 * Holds one process-wide OkHttpClient and main-thread Handler, which request and callback classes
 * fetch through getInstance. The static post and get methods return new builders, and cancelTag
 * walks the client's dispatcher queues to cancel matching requests.
 */
package com.iflytek.iflyapp.okhttputil;

import android.os.Handler;
import android.os.Looper;

import com.iflytek.iflyapp.okhttputil.builder.GetBuilder;
import com.iflytek.iflyapp.okhttputil.builder.PostFormBuilder;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * HTTP 请求入口：post() 表单/文件上传，get() 下载；回调在主线程
 */
public class OkHttpUtils {
    /**
     * volatile, so the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile OkHttpUtils instance;
    private final OkHttpClient okHttpClient;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient client) {
        // getInstance always passes null, so the instance uses a default OkHttpClient.
        okHttpClient = client == null ? new OkHttpClient() : client;
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils(null);
                }
            }
        }
        return instance;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * 取消以 tag 标记的、尚未结束的请求
     */
    public void cancelTag(Object tag) {
        // The tag must be non-null because equals is called on it. Requests built without a tag
        // have a null tag and never match. Both waiting and in-flight calls are checked.
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
