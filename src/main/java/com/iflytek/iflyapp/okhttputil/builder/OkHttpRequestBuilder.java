/*
 * Shared fluent setters for request builders. The self type T lets every setter return the
 * concrete builder, so calls such as post().url(...).addFile(...) chain without casts.
 */
package com.iflytek.iflyapp.okhttputil.builder;

import com.iflytek.iflyapp.okhttputil.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数的共同部分：地址、标记、请求头、参数
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    /**
     * Defaults to 0 when id is never set.
     */
    protected int id;

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T id(int id) {
        this.id = id;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T headers(Map<String, String> headers) {
        this.headers = headers;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T params(Map<String, String> params) {
        // Keeps the caller's map and replaces any parameters added earlier.
        this.params = params;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addParams(String key, String val) {
        // The map is created lazily, and LinkedHashMap keeps parameters in the order they were
        // added. A repeated key replaces its value.
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        // After params(map), this writes into that same caller map.
        params.put(key, val);
        return (T) this;
    }

    public abstract RequestCall build();
}
