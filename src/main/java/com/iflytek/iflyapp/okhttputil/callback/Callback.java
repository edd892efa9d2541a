/*
 * Callback used by RequestCall.execute: onBefore, then parseNetworkResponse on an OkHttp thread,
 * then onResponse or onError on the main thread, then onAfter.
 */
package com.iflytek.iflyapp.okhttputil.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求回调；parseNetworkResponse 在后台线程，其余在主线程
 */
public abstract class Callback<T> {

    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    public void inProgress(float progress, long total, int id) {
    }

    /**
     * Must read what it needs from the body before returning, because RequestCall closes the
     * response afterwards.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
