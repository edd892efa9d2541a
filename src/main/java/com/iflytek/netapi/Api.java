/*
 * Sends every request to one gateway address as a JSON POST and parses the JSON reply into a Map.
 * One lazily created instance shares an OkHttpClient (15 s connect and 30 s read timeouts) and one
 * Gson. service.login wraps post in Observable.fromCallable, so nothing is sent until a
 * subscription is made, and each subscription sends the request again.
 */
package com.iflytek.netapi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.base.SysCode;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;

/**
 * 网关接口：请求参数（含 methodCode）以 JSON 提交到网关地址 SysCode.PROTAL_IP，应答的 JSON 转为 Map。
 * service 的 Observable 不指定线程，订阅时在订阅线程上发出请求。
 */
public class Api {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public interface ApiService {
        Observable<Map<String, Object>> login(Map<String, ?> params);
    }

    /**
     * The holder class is loaded, and so builds the instance, only when getInstance is first
     * called; class loading makes this thread-safe without locks.
     */
    private static class Holder {
        private static final Api INSTANCE = new Api();
    }

    public static Api getInstance() {
        return Holder.INSTANCE;
    }

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private final Gson gson = new Gson();

    /**
     * login is the only method, so the lambda implements it; every entry in params, methodCode
     * included, goes into the JSON body.
     */
    public final ApiService service = params -> Observable.fromCallable(() -> post(params));

    private Map<String, Object> post(Map<String, ?> params) throws IOException {
        Request request = new Request.Builder()
                .url(SysCode.PROTAL_IP)
                .post(RequestBody.create(JSON, gson.toJson(params)))
                .build();
        try (Response response = client.newCall(request).execute()) {
            // A non-2xx status becomes an IOException, which fromCallable hands to the
            // subscriber's onError.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            // With an Object value type, Gson turns JSON numbers into Double, so an integer field
            // arrives as, e.g., 200.0.
            return gson.fromJson(response.body().string(), new TypeToken<Map<String, Object>>() {
            }.getType());
        }
    }

    private Api() {
    }
}
