/*
 * Returns the whole response body as a String, read on the OkHttp thread.
 */
package com.iflytek.iflyapp.okhttputil.callback;

import okhttp3.Response;

/**
 * 应答体作字符串
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
