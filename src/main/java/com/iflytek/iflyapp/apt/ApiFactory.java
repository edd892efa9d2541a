/*
 * Wraps the gateway login call so the network work runs on an io thread and its result reaches
 * subscribers on the main thread.
 */
package com.iflytek.iflyapp.apt;

import com.iflytek.netapi.Api;

import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 网关调用：请求在 io 线程上发出，结果在主线程上交付。
 */
public class ApiFactory {

    /**
     * The call goes through the shared Api service, so its base address and client come from
     * there.
     */
    public static Observable<Map<String, Object>> login(Map<String, ?> params) {
        return Api.getInstance().service.login(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
