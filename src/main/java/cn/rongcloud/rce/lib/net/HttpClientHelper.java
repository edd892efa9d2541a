/*
 * Wraps one OkHttpClient, a cookie store and a Gson instance to send asynchronous GET, POST, PUT
 * and DELETE calls against a base URL, plus file download, multipart upload and cancellation by
 * tag. The JSON methods build BASE_URL plus a relative path, enqueue the call, and send each HTTP
 * response through handleResponse. That method reads the callback's generic type argument, parses
 * the body as GsonBaseInfo or as GsonResultInfo of that type, and reports success only when the
 * server code equals RceErrorCode.SUCCESS, then hands the code to the RceInterceptor. Cookies from
 * responses collect in one store that getCookie reads and clearAllCookie empties.
 */
package cn.rongcloud.rce.lib.net;

import android.content.Context;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.RceInterceptor;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.model.internal.GsonResultInfo;
import cn.rongcloud.rce.lib.utils.Utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.socks.library.KLog;

import io.rong.common.utils.SSLUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;

@SuppressWarnings({"WeakerAccess"})
public class HttpClientHelper {

    private static final String TAG = "HttpClientHelper";
    public static final int DEFAULT_LIMIT = Integer.MAX_VALUE;
    public static final int DEFAULT_OFFSET = 0;
    // Prefix joined by plain string concatenation to the path in getToken, get, post, put and
    // delete, so either the base or the path must supply the separating slash; downloadFile and
    // uploadFile take absolute URLs instead.
    private String BASE_URL;
    // Built once in init. Clients derived from it with newBuilder share its dispatcher, so
    // cancelRequest and cancelAllRequest reach downloads and uploads made through those clients
    // too.
    private OkHttpClient okHttpClient;
    private Gson gson;
    private CookieStore cookieStore;
    // Receives the RceErrorCode of each parsed server code after the callback has run in
    // handleResponse.
    private RceInterceptor interceptor;
    // Kept for downloadFile, which resolves its target directory from it.
    private Context context;

    // Typed callback for the JSON methods. The type argument of the implementing class decides how
    // handleResponse parses the body, so the implementation must be a class whose first declared
    // interface is Callback with a concrete type argument, such as an anonymous class.
    public interface Callback<T> {
        void onSuccess(T response);

        void onFail(RceErrorCode errorCode);
    }

    // Like Callback, but onFail also gets the payload parsed from a response whose server code is
    // not success, and null in every other failure.
    public interface ResultCallback<T> {
        void onSuccess(T response);

        void onFail(RceErrorCode errorCode, T t);
    }

    // Stores the base URL, interceptor and context, then builds the client, cookie store and Gson
    // in init; no request method can run before that completes.
    public HttpClientHelper(Context context, String baseURL, RceInterceptor interceptor) {
        this.BASE_URL = baseURL;
        this.interceptor = interceptor;
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        // The store is given the application context rather than the context passed in, so it does
        // not keep a reference to a shorter-lived component.
        cookieStore = new PersistentCookieStore(context.getApplicationContext());
        // ACCEPT_ALL stores every cookie any response sets, whatever its host. JavaNetCookieJar
        // adapts this java.net manager to OkHttp, so matching cookies are sent back on later
        // requests.
        CookieManager cookieManager = new CookieManager(cookieStore, CookiePolicy.ACCEPT_ALL);
        JavaNetCookieJar javaNetCookieJar = new JavaNetCookieJar(cookieManager);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cookieJar(javaNetCookieJar)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);
        // TLS connections use the socket factory from the SSLContext supplied by SSLUtils instead
        // of the platform default.
        builder.sslSocketFactory(SSLUtils.getSSLContext().getSocketFactory());
        okHttpClient = builder.build();
        // At most 10 calls to the same host run at once; further calls wait in the dispatcher
        // queue, where cancelRequest can still find them.
        okHttpClient.dispatcher().setMaxRequestsPerHost(10);
        // serializeNulls keeps null map values as explicit null members in request bodies, so a
        // map {a=null} is sent as {"a":null} instead of {}.
        gson = new GsonBuilder()
                .serializeNulls()
                .create();
    }

    // Empties the store the client's cookie jar reads from, so later requests carry none of the
    // earlier cookies and getCookie returns null until a response sets new ones.
    public void clearAllCookie() {
        cookieStore.removeAll();
    }

    // Follows the same path as get: parameters are encoded onto BASE_URL plus url and the response
    // goes to handleResponse. A transport failure gives NETWORK_ERROR without logging the
    // exception.
    public <T> void getToken(final String url, Map<String, String> params, final Callback<T> callback) {
        try{
            // HttpUrl.parse returns null for an unparsable URL, so newBuilder then throws. That
            // exception, like any other thrown while building or enqueuing, is caught below and
            // printed, and the callback is not called.
            HttpUrl.Builder builder = HttpUrl.parse(BASE_URL + url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            Request request = new Request.Builder()
                    .url(builder.build())
                    .build();
            // enqueue returns at once; both callback methods run later on an OkHttp dispatcher
            // thread, not on the caller's thread.
            okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (callback != null) {
                        callback.onFail(RceErrorCode.NETWORK_ERROR);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    handleResponse(url, call, response, callback);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    // Returns only the first cookie the store holds for the base URL, formatted as name=value: a
    // cookie named sid with value 42 gives sid=42. Returns null when there is no cookie or when
    // BASE_URL cannot be turned into a URI.
    public String getCookie(){
        try{

            URI uri = URI.create(BASE_URL);
            List<HttpCookie> cookies = cookieStore.get(uri);
            if(cookies.size() > 0){
                return cookies.get(0).getName() + "=" + cookies.get(0).getValue();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    // Fetches an absolute url, without BASE_URL, and streams the body into fileName inside the
    // attachment download directory. The request is tagged with url, so cancelRequest(url) cancels
    // it. Success calls onSuccess(null), and the caller finds the result through fileName.
    public void downloadFile(final String url, final String fileName, Map<String, String> params, final Callback callback, final ProgressCallback progressCallback) {
        try {
            OkHttpClient client = okHttpClient;
            // Only when progress is wanted does a derived client add a network interceptor that
            // wraps each response body in ProgressResponseBody, so reading the body reports to
            // progressCallback.
            if (progressCallback != null) {
                client = okHttpClient.newBuilder().addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response originalResponse = chain.proceed(chain.request());
                        return originalResponse.newBuilder()
                                .body(new ProgressResponseBody(originalResponse.body(), progressCallback))
                                .build();
                    }
                }).build();
            }

            HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            client.newCall(new Request.Builder()
                    .url(builder.build())
                    .tag(url)
                    .build()).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (callback != null) {
                        callback.onFail(RceErrorCode.NETWORK_ERROR);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (callback != null) {
                        // A non-2xx status maps the HTTP status to an error code, so 404 becomes
                        // RceErrorCode.valueOf(404), and nothing is written to disk.
                        if (!response.isSuccessful()) {
                            response.close();
                            callback.onFail(RceErrorCode.valueOf(response.code()));
                            return;
                        }
                        BufferedSink sink = null;
                        try {
                            BufferedSource source = response.body().source();
                            // Creates or overwrites the target file. Any exception from here to
                            // onSuccess, including one thrown while opening the file, is reported
                            // as NETWORK_ERROR.
                            sink = Okio.buffer(Okio.sink(new File(Utils.getAttachDownloadDir(context), fileName)));
                            source.readAll(sink);
                            sink.flush();
                            sink.close();
                            source.close();
                            callback.onSuccess(null);
                        } catch (Exception e) {
                            callback.onFail(RceErrorCode.NETWORK_ERROR);
                        } finally {
                            // The finally block closes the response and the sink whether or not
                            // the copy succeeded, and swallows any error from closing the sink.
                            response.close();
                            if (sink != null) {
                                try {
                                    sink.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Posts a multipart form to an absolute url, tagged with tag for cancelRequest. Nothing here
    // parses the response: the caller's raw OkHttp callback receives the call and response
    // unchanged and must close the response itself.
    public void uploadFile(String tag, String url , Map<String, Object> map, String mediaType, okhttp3.Callback callback, final ProgressCallback progressCallback) {
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            // Each File value becomes a file part with its file name and mediaType. Every other
            // value is cast to String, so a value of another type throws ClassCastException, which
            // is caught below and printed without calling callback.
            for (String key : map.keySet()) {
                if (map.get(key) instanceof File) {
                    File file = (File) map.get(key);
                    // The whole file is read into memory before the part is built, so memory use
                    // grows with file size. The file source is closed even if the read fails.
                    Buffer buffer = new Buffer();
                    Source fileSource = Okio.source(file);
                    try {
                        buffer.writeAll(fileSource);
                    } finally {
                        fileSource.close();
                    }
                    builder.addFormDataPart(key, file.getName(), RequestBody.create(MediaType.parse(mediaType), buffer.readByteArray()));
                } else {
                    builder.addFormDataPart(key, (String) map.get(key));
                }
            }
            RequestBody requestBody;
            // ProgressRequestBody wraps the complete multipart body, not single parts, so progress
            // is reported for the request as a whole.
            if (progressCallback != null) {
                requestBody = new ProgressRequestBody(builder.build(), progressCallback);
            } else {
                requestBody = builder.build();
            }
            Request request = new Request.Builder().url(url).tag(tag).post(requestBody).build();
            // Derived client with the same 60-second write timeout as the base client. It shares
            // the base dispatcher, so cancelRequest still reaches this call.
            OkHttpClient client = okHttpClient.newBuilder().writeTimeout(60, TimeUnit.SECONDS).build();
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onFailure(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    callback.onResponse(call, response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Cancels each queued or running call whose request tag equals tag. Downloads are tagged with
    // their url and uploads with an explicit tag. The JSON methods set no tag of their own, so
    // they cannot match. A null or empty tag does nothing.
    public void cancelRequest(String tag) {
        try {
            if (TextUtils.isEmpty(tag)) {
                return;
            }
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public <T> void get(final String url, Callback<T> callback) {
        get(url, null, callback);
    }

    // Adds each entry as an encoded query parameter, so url /items with {page=2} requests
    // BASE_URL/items?page=2. The GET response is then parsed by handleResponse.
    public <T> void get(final String url, Map<String, String> params, final Callback<T> callback) {
        try{
            HttpUrl.Builder builder = HttpUrl.parse(BASE_URL + url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            Request request = new Request.Builder()
                    .url(builder.build())
                    .build();
            okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Transport failures, including timeouts and cancellation, are logged with
                    // their stack trace and mapped to NETWORK_ERROR.
                    if (callback != null) {
                        printException(url, e);
                        callback.onFail(RceErrorCode.NETWORK_ERROR);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    handleResponse(url, call, response, callback);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    // Sends an empty JSON body.
    public <T> void post(final String url, final Callback<T> callback) {
        post(url, (String) null, callback);
    }

    // A null map sends an empty body. Otherwise the shared Gson serializes the map, so nested maps
    // and lists become nested JSON.
    public <T> void post(final String url, Map<String, ? extends Object> params, final Callback<T> callback) {
        post(url, params == null ? null : gson.toJson(params), callback);
    }

    public <T> void post(final String url, Map<String, ? extends Object> params, final ResultCallback<T> callback) {
        post(url, params == null ? null : gson.toJson(params), callback);
    }

    // Only the URL step is guarded for the IllegalArgumentException OkHttp throws for an
    // unparsable URL. That case reports ARGUMENT_ERROR on the caller's thread, while network and
    // server results arrive on a dispatcher thread.
    public <T> void post(final String url, String json, final Callback<T> callback) {
        try {
            Request.Builder builder = new Request.Builder();
            try {
                builder.url(BASE_URL + url);
                // A null body becomes the empty string so RequestBody.create always gets text; the
                // request still carries the JSON media type.
                if (json == null) {
                    json = "";
                }
            } catch (IllegalArgumentException e) {
                if (callback != null) {
                    callback.onFail(RceErrorCode.ARGUMENT_ERROR);
                }

                printException(BASE_URL + url, e);
                return;
            }

            RequestBody body = RequestBody.create(JSON, json);
            builder.post(body);
            Request request = builder.build();
            okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    KLog.e("HttpClientHelper", "post failure");
                    if (callback != null) {
                        printException(url, e);
                        callback.onFail(RceErrorCode.NETWORK_ERROR);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    handleResponse(url, call, response, callback);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Same flow as the Callback overload, but failures pass null as the payload and the response
    // goes to the ResultCallback version of handleResponse.
    public <T> void post(final String url, String json, final ResultCallback<T> callback) {
        try {
            Request.Builder builder = new Request.Builder();
            try {
                builder.url(BASE_URL + url);
                if (json == null) {
                    json = "";
                }
            } catch (IllegalArgumentException e) {
                if (callback != null) {
                    callback.onFail(RceErrorCode.ARGUMENT_ERROR, null);
                }
                printException(BASE_URL + url, e);
                return;
            }

            RequestBody body = RequestBody.create(JSON, json);
            builder.post(body);
            Request request = builder.build();
            okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    KLog.e("HttpClientHelper", "post failure");
                    if (callback != null) {
                        printException(url, e);
                        callback.onFail(RceErrorCode.NETWORK_ERROR, null);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    handleResponse(url, call, response, callback);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Unlike post, a null map is not handled separately: Gson turns it into the text null, which
    // then becomes the request body.
    public <T> void put(final String url, Map<String, ? extends Object> params, final Callback<T> callback) {
        put(url, gson.toJson(params), callback);
    }

    // Sends a PUT with json as the body under the JSON media type; handleResponse parses the
    // reply.
    public <T> void put(final String url, String json, final Callback<T> callback) {
        try {
            RequestBody body = RequestBody.create(JSON, json);
            Request request = new Request.Builder().url(BASE_URL + url).put(body).build();
            okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (callback != null) {
                        printException(url, e);
                        callback.onFail(RceErrorCode.NETWORK_ERROR);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    handleResponse(url, call, response, callback);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public <T> void delete(final String url, final Callback<T> callback) {
        delete(url, null, callback);
    }

    // With params the DELETE carries them as a JSON body; with null it is sent as a DELETE with no
    // body.
    public <T> void delete(final String url, Map<String, ? extends Object> params, final Callback<T> callback) {
        try {
            Request.Builder builder = new Request.Builder().url(BASE_URL + url);
            if (params != null) {
                RequestBody requestBody = RequestBody.create(JSON, gson.toJson(params));
                builder.delete(requestBody);
            } else {
                builder.delete();
            }
            Request request = builder.build();

            okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (callback != null) {
                        printException(url, e);
                        callback.onFail(RceErrorCode.NETWORK_ERROR);
                    }
                }

                @Override
                public void onResponse(final Call call, final Response response) throws IOException {
                    handleResponse(url, call, response, callback);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Turns an HTTP response into a callback result in three stages. A non-2xx status fails with
    // the HTTP code. Otherwise the body is parsed according to the callback's type argument. Then
    // the server code inside the JSON chooses between onSuccess and onFail and is passed to the
    // interceptor.
    private <T> void handleResponse(String url, Call call, Response response, Callback<T> callback) {
        if (callback != null) {
            try {
                // The error body is closed unread because nothing from it is parsed.
                if (!response.isSuccessful()) {
                    response.close();
                    callback.onFail(RceErrorCode.valueOf(response.code()));
                    return;
                }
                RceLog.i(TAG, "Load testing - onResponse() - success: " + url);

                // Reads T from the callback's class: new Callback<List<String>>() {...} yields
                // List<String>. A lambda or raw implementation makes this cast fail; the outer
                // catch prints the exception and the callback is never called.
                Type type = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
                int code = 0;
                try {
                    // When T is exactly GsonBaseInfo, the whole body is parsed as GsonBaseInfo and
                    // passed on as the result itself, for callers that only need the code and
                    // message.
                    if (type instanceof Class && type.equals(GsonBaseInfo.class)) {
                        // string() reads the entire body and closes it, so this path needs no
                        // separate close.
                        String json = response.body().string();
                        GsonBaseInfo gsonBaseInfo = gson.fromJson(json, GsonBaseInfo.class);
                        RceLog.i(TAG, "Load testing - ConvertToGson1 - success: " + url);
                        code = gsonBaseInfo.getCode();
                        if (gsonBaseInfo.getCode() == RceErrorCode.SUCCESS.getValue()) {
                            callback.onSuccess((T)gsonBaseInfo);
                        } else {
                            callback.onFail(RceErrorCode.valueOf(gsonBaseInfo.getCode(), gsonBaseInfo.getMsg()));
                        }
                    } else {
                        String json = response.body().string();
                        // Any other T is wrapped in ResultType so Gson builds a GsonResultInfo<T>;
                        // with T = List<String> the result is parsed as a list of strings, and
                        // only getResult() reaches onSuccess.
                        GsonResultInfo<T> result = gson.fromJson(json, new ResultType(type));
                        RceLog.i(TAG, "Load testing - ConvertToGson2 - success: " + url);
                        code = result.getCode();
                        // A 2xx response still fails unless the code in the JSON equals
                        // RceErrorCode.SUCCESS. The server message goes into the error through
                        // valueOf(code, msg).
                        if (result.getCode() == RceErrorCode.SUCCESS.getValue()) {
                            callback.onSuccess(result.getResult());
                        } else {
                            callback.onFail(RceErrorCode.valueOf(result.getCode(), result.getMsg()));
                        }
                    }
                    // Runs after the callback for both success and server failure, so the
                    // interceptor sees each parsed code. Parse and read errors skip it.
                    interceptor.intercept(RceErrorCode.valueOf(code));

                } catch (JsonSyntaxException e) {
                    // Malformed JSON is logged and then reported as NETWORK_ERROR, the same code a
                    // transport failure gets.
                    printException(url, e);
                    callback.onFail(RceErrorCode.NETWORK_ERROR);
                } catch (IOException e) {
                    printException(url, e);
                    callback.onFail(RceErrorCode.NETWORK_ERROR);
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Mirrors the Callback version for ResultCallback. When the server code is not success, onFail
    // gets result.getResult(), so callers can read a payload returned with an error; every other
    // failure passes null.
    private <T> void handleResponse(String url, Call call, Response response, ResultCallback<T> callback) {
        if (callback != null) {
            try {
                if (!response.isSuccessful()) {
                    response.close();
                    callback.onFail(RceErrorCode.valueOf(response.code()), null);
                    return;
                }
                // Same type lookup as in the Callback version, so the implementing class must meet
                // the same rule.
                Type type = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
                int code = 0;
                try {
                    if (type instanceof Class && type.equals(GsonBaseInfo.class)) {
                        String json = response.body().string();
                        GsonBaseInfo gsonBaseInfo = gson.fromJson(json, GsonBaseInfo.class);
                        code = gsonBaseInfo.getCode();
                        if (gsonBaseInfo.getCode() == RceErrorCode.SUCCESS.getValue()) {
                            callback.onSuccess((T)gsonBaseInfo);
                        } else {
                            callback.onFail(RceErrorCode.valueOf(gsonBaseInfo.getCode(), gsonBaseInfo.getMsg()), null);
                        }
                    } else {
                        String json = response.body().string();
                        GsonResultInfo<T> result = gson.fromJson(json, new ResultType(type));
                        code = result.getCode();
                        if (result.getCode() == RceErrorCode.SUCCESS.getValue()) {
                            callback.onSuccess(result.getResult());
                        } else {
                            callback.onFail(RceErrorCode.valueOf(result.getCode(), result.getMsg()), result.getResult());
                        }
                    }
                    interceptor.intercept(RceErrorCode.valueOf(code));

                } catch (JsonSyntaxException e) {
                    printException(url, e);
                    callback.onFail(RceErrorCode.NETWORK_ERROR, null);
                } catch (IOException e) {
                    printException(url, e);
                    callback.onFail(RceErrorCode.NETWORK_ERROR, null);
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Renders the full stack trace of e into a string and logs it, prefixed with the URL, through
    // KLog at both info and error level.
    private void printException(String url, Exception e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        KLog.i(TAG, url + " exception : " + sw.toString());
        KLog.e(TAG, url + " exception : " + sw.toString());
        pw.close();
    }

    // Cancels every queued and running call on the shared dispatcher, including calls from the
    // derived download and upload clients. Each cancelled call's onFailure then runs.
    public void cancelAllRequest() {
        okHttpClient.dispatcher().cancelAll();
    }

    // Minimal ParameterizedType describing GsonResultInfo<type>. It is built at runtime because a
    // type argument found through reflection cannot be written as a type literal. The owner is
    // null because GsonResultInfo is not a nested type.
    private static class ResultType implements ParameterizedType {

        private final Type type;

        public ResultType(Type type) {
            this.type = type;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{type};
        }

        @Override
        public Type getRawType() {
            return GsonResultInfo.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }

    // Media type for every JSON body sent by post, put and delete. It names UTF-8 as the charset,
    // so RequestBody.create encodes the text in UTF-8.
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
}
