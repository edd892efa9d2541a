/*
 * Builds a GET request, adding each parameter to the URL as an encoded query pair and each header.
 */
package com.iflytek.iflyapp.okhttputil.builder;

import com.iflytek.iflyapp.okhttputil.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET：参数拼到地址的查询串
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        // url must be an absolute http or https address; otherwise HttpUrl.parse returns null and
        // newBuilder fails.
        HttpUrl.Builder httpUrl = HttpUrl.parse(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                httpUrl.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        Request.Builder builder = new Request.Builder().url(httpUrl.build()).get().tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.addHeader(e.getKey(), e.getValue());
            }
        }
        // The id is passed along so callbacks can tell concurrent requests apart.
        return new RequestCall(builder.build(), id);
    }
}
