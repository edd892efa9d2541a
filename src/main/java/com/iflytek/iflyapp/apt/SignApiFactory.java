/*
 * Posts each attendance request as a JSON body to SIGN_IP plus an endpoint name and parses the
 * JSON reply into a map. Every public method only names its endpoint and hands off to call, which
 * defers the blocking post until subscription. The post then runs on an io thread, and the result
 * or error arrives on the main thread. All requests share one client and one Gson instance.
 */
package com.iflytek.iflyapp.apt;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 考勤服务器的调用：参数以 JSON 提交到 SIGN_IP 加接口名，应答（Success、ErrorCode、Content）转为 Map；
 * 请求在 io 线程上发出，结果在主线程上交付。
 */
public class SignApiFactory {
    /**
     * Content type sent with every JSON body.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * 考勤服务器地址
     */
    public static String SIGN_IP = "https://kaoqin.example:8443/SignService/";

    /**
     * Shared by all endpoints: connecting gives up after 15 s, and waiting for the reply after 30
     * s.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private static final Gson gson = new Gson();

    /**
     * fromCallable runs post only when something subscribes, and does so again for each
     * subscription. An IOException from post reaches the subscriber's onError instead of being
     * thrown.
     */
    private static Observable<Map<String, Object>> call(final String method, final Map<String, ?> params) {
        return Observable.fromCallable(() -> post(method, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * SIGN_IP is read at each call, so a new value applies to the next request. For example, a
     * method of "kaoqin" posts to SIGN_IP followed by "kaoqin".
     */
    private static Map<String, Object> post(String method, Map<String, ?> params) throws IOException {
        Request request = new Request.Builder()
                .url(SIGN_IP + method)
                .post(RequestBody.create(JSON, gson.toJson(params)))
                .build();
        // try-with-resources closes the response on every path, including the error thrown for a
        // non-2xx status.
        try (Response response = client.newCall(request).execute()) {
            // A non-2xx status becomes an IOException such as "HTTP 500 Internal Server Error", so
            // callers see a failure, not a parsed map.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            // Gson parses JSON numbers as Double when the target is Map<String, Object>, so
            // numeric fields such as an error code come back as Double.
            return gson.fromJson(response.body().string(), new TypeToken<Map<String, Object>>() {
            }.getType());
        }
    }

    /** 打卡、人脸与声纹的注册和校验、密码确认（OpeType 区分） */
    public static Observable<Map<String, Object>> kaoqin(Map<String, String> params) {
        // The server tells these operations apart by the OpeType entry inside params.
        return call("kaoqin", params);
    }

    /** 考勤用户信息（AuthID、UserID、UserType） */
    public static Observable<Map<String, Object>> getUserInfo(Map<String, String> params) {
        return call("getUserInfo", params);
    }

    public static Observable<Map<String, Object>> exceptionHanding(Map<String, String> params) {
        return call("exceptionHanding", params);
    }

    public static Observable<Map<String, Object>> getOffList(Map<String, String> params) {
        return call("getOffList", params);
    }

    public static Observable<Map<String, Object>> getLeaveTypeList(Map<String, ?> params) {
        return call("getLeaveTypeList", params);
    }

    public static Observable<Map<String, Object>> getLeaveListByDate(Map<String, String> params) {
        return call("getLeaveListByDate", params);
    }

    public static Observable<Map<String, Object>> leaveBill(Map<String, ?> params) {
        return call("leaveBill", params);
    }

    public static Observable<Map<String, Object>> sickLeave(Map<String, String> params) {
        return call("sickLeave", params);
    }
}
