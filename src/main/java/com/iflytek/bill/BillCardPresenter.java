/*
 * Recognises a business card photo and attaches a stored copy of the image to the result.
 * takePhoto runs a chain on an IO thread. It base64-encodes the image file, posts it to the OCR
 * endpoint with headers from buildHttpHeader, and accepts only a reply whose code is "0". It then
 * uploads the same file through uploadFile and adds the returned URL under "url". The JSON string
 * reaches the view on the main thread, as succeed, or as fail with the exception message. Each
 * subscription is kept in compositeSubscription so unsubscribe can cancel work still running.
 */
package com.iflytek.bill;

import android.util.Base64;

import com.iflytek.App;
import com.iflytek.base.BASE64Util;
import com.iflytek.base.DataUtil;
import com.iflytek.base.LogUtils;
import com.iflytek.base.MD5Util;
import com.iflytek.base.MethodCode;
import com.iflytek.iflyapp.okhttputil.OkHttpUtils;
import com.iflytek.iflyapp.okhttputil.builder.PostFormBuilder;
import com.iflytek.iflyapp.okhttputil.callback.StringCallback;

import com.iflytek.netapi.NetWorkUtil;
import com.iflytek.storage.model.UserInfo;
import com.socks.library.KLog;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BillCardPresenter implements BillContract.CardPresenter {

    /**
     * Target of the OCR post in takePhoto; APPID and API_KEY go into the X-Appid header and the
     * checksum in buildHttpHeader.
     */
    public static String WEBOCR_URL = "http://webapi.xfyun.cn/v1/service/v1/ocr/business_card";
    private static final String APPID = "YOUR_APPID";
    private static final String API_KEY = "YOUR_API_KEY";
    /**
     * Placed in the X-Param JSON as engine_type.
     */
    private static final String ENGINE_TYPE = "business_card";
    private OkHttpClient okHttpClient;
    MyStringCallback myStringCallback = new MyStringCallback();
    Request request;
    CompositeSubscription compositeSubscription = new CompositeSubscription();
    private BillContract.CardView view;

    long appId = 0L;
    String secretId = "YOUR_SECRET_ID";
    String secretKey = "YOUR_SECRET_KEY";
    String bucketName = "tencentyun";
    /**
     * 30*24*60*60 = 2,592,000, the number of seconds in 30 days, passed to CardSign.appSign as the
     * expiry.
     */
    long expired = 30 * 24 * 60 * 60;
   MediaType mediaType=MediaType.parse("image/jpeg");
    /**
     * The signature is computed once per presenter; if appSign throws, the error is only printed
     * and construction goes on.
     */
    public BillCardPresenter(BillContract.CardView view, UserInfo userInfo) {
        this.userInfo = userInfo;
        this.view = view;
        //  拦截器
        String sign = "";
        try {
            sign = CardSign.appSign(appId, secretId, secretKey, bucketName, expired);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Copy needed because the lambda may capture only effectively final locals, and sign is
        // reassigned inside the try.
        final String finalSign = sign;
        // Adds the host and authorization headers to every request sent through okHttpClient.
        Interceptor interceptor = chain -> {

            Request original = chain.request();

            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder()
                    .addHeader("host", "recognition.image.myqcloud.com")
                    .addHeader("authorization", finalSign);
            Request request = requestBuilder.build();
            return chain.proceed(request);
        };
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Application interceptors run in the order added, so the logger sees the headers added by
        // the first interceptor; the cache interceptor runs at network level. Read and connect
        // timeouts are 17 s.
        okHttpClient = new OkHttpClient.Builder()
                .readTimeout(17000, TimeUnit.MILLISECONDS)
                .connectTimeout(17000, TimeUnit.MILLISECONDS)
                .addInterceptor(interceptor)
                .addInterceptor(loggingInterceptor)
                .addNetworkInterceptor(new HttpCacheInterceptor())
                .build();

    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // clear() unsubscribes everything held but leaves the composite usable, so takePhoto can
        // still add new work later.
        compositeSubscription.clear();
    }


    /**
     * Set in the constructor; supplies the account and token sent with the image upload.
     */
    UserInfo userInfo;

    @Override
    public void takePhoto(File file) {
        // Read on the calling thread before the chain switches to the IO scheduler.
        String userAccount = userInfo.getUserAccount();
        String token = userInfo.getToken();
        // Both map steps run on the IO thread, because nothing changes the scheduler until
        // observeOn.
        Subscription subscribe = Observable.just(file).subscribeOn(Schedulers.io()).map(new Func1<File, JSONObject>() {
            @Override
            public JSONObject call(File file) {
                // The whole file is read into memory and encoded before the request is built.
                String imagebase64 = BASE64Util.base64Encode(DataUtil.file2Byte(file, false));
                try {
                    Response response = OkHttpUtils.post().addParams("image", imagebase64)
                            .headers(buildHttpHeader())
                            .url(WEBOCR_URL)
                            .build()
                            .execute();
                    // This throw and the one for a nonzero code are caught by the catch below and
                    // rethrown with the same message, so every failure here deletes the file.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new RuntimeException("名片识别失败，请稍后重试");
                    }
                    String string = response.body().string();
                    KLog.i(string);
                    JSONObject jsonObject = new JSONObject(string);
                    // getString throws JSONException when "code" is missing, which also ends in
                    // the catch.
                    if (jsonObject.getString("code").equals("0")) {
                        return jsonObject;
                    } else {
                        throw new RuntimeException("名片识别失败，请稍后重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (file.exists()) {
                        file.delete();
                    }
                    // The cause is kept, but the view shows only this message, since onError
                    // passes e.getMessage().
                    throw new RuntimeException("名片识别失败，请稍后重试", e);
                }
            }
        }).map(new Func1<JSONObject, String>() {
            @Override
            public String call(JSONObject jsonObject) {
                // Blocking upload on the same IO thread; on failure it deletes the file and
                // throws, which skips the rest of this step.
                String s = uploadFile(file, userAccount, token);

                try {
                    jsonObject.put("url", s);
                    KLog.i(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    throw new RuntimeException("上传图片失败，请稍后重试");
                } finally {
                    if (file.exists()) {
                        file.delete();
                    }
                }
                return jsonObject.toString();
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // Loading is ended on both completion and error, so the dialog is
                        // dismissed either way.
                        view.cancelLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.cancelLoading();
                        e.printStackTrace();
                        view.fail(e.getMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        if (s.isEmpty()) {
                            throw new RuntimeException("识别失败，请稍后重试");
                        }
                        view.succeed(s);
                    }
                });
        // Registered so that unsubscribe can cancel a recognition still in progress.
        compositeSubscription.add(subscribe);

    }

    /**
     * 组装http请求头
     */
    private static Map<String, String> buildHttpHeader() throws UnsupportedEncodingException {
        // Seconds since the epoch, as a decimal string; the same value goes into X-CurTime and the
        // checksum.
        String curTime = System.currentTimeMillis() / 1000L + "";
        // Yields {"engine_type":"business_card"}.
        String param = "{\"engine_type\":\"" + BillCardPresenter.ENGINE_TYPE + "\"}";
        // NO_WRAP keeps the base64 on one line so it can be used as a header value.
        String paramBase64 = new String(Base64.encodeToString(param.getBytes("UTF-8"), Base64.NO_WRAP));
        // Checksum is MD5 over API_KEY, then curTime, then paramBase64, joined with no separator;
        // changing the order or any part changes the hash.
        String checkSum = MD5Util.md5Encode(API_KEY + curTime + paramBase64);
        Map<String, String> header = new HashMap<>();
        // Form encoding matches the single "image" form field added in takePhoto.
        header.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        header.put("X-Param", paramBase64);
        header.put("X-CurTime", curTime);
        header.put("X-CheckSum", checkSum);
        header.put("X-Appid", APPID);
        return header;
    }

    /**
     * Multipart upload of the file as "selectedFile" with account, token, method code and file
     * name, using 30 s connect, write and read timeouts. Returns the "content" string of the JSON
     * reply.
     */
    private String uploadFile(File file, String userAccount, String token) {
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("userAccount", userAccount);
        stringStringMap.put("token", token);
        stringStringMap.put("methodCode", "B100270005");
        stringStringMap.put("fileName", file.getName());
        try {
            PostFormBuilder files = OkHttpUtils.post().addFile("selectedFile", file.getName(), file).url(MethodCode.UPDATEUSERIMAGE);
            PostFormBuilder builder = files.params(stringStringMap);
            Response response = builder.build().connTimeOut(30 * 1000).writeTimeOut(30 * 1000).readTimeOut(30 * 1000).execute();
            // A successful reply without "content" throws JSONException, which the catch turns
            // into the upload failure message.
            if (response.isSuccessful()) {
                JSONObject jsonObjectResult = new JSONObject(response.body().string());
                String imageUrl = jsonObjectResult.getString("content");
                return imageUrl;
            } else {
                response.close();
                throw new RuntimeException("上传图片失败，请稍后重试");
            }
        } catch (Exception e) {
            if (file.exists()) {
                file.delete();
            }
            e.printStackTrace();
            throw new RuntimeException("上传图片失败，请稍后重试", e);
        }
    }

    /**
     * Logs the outcome of a string request: errors as stack traces, bodies through KLog.
     */
    public class MyStringCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(String response, int id) {
            KLog.i(response);
        }

    }

    class HttpCacheInterceptor implements Interceptor {


        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            if (!NetWorkUtil.isNetConnected(App.getAppContext())) {
                request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
                LogUtils.showLog("Okhttp", "no network");
            }
            Response originalResponse = chain.proceed(request);
            // Connectivity is checked again after proceed because it can change while the request
            // is in flight.
            if (NetWorkUtil.isNetConnected(App.getAppContext())) {
                //有网的时候读请求上的缓存配置，你可以在这里进行统一的设置
                String cacheControl = request.cacheControl().toString();
                return originalResponse.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma")
                        .build();
            } else {
                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 28)
                        .removeHeader("Pragma")
                        .build();
            }
        }
    }
}
