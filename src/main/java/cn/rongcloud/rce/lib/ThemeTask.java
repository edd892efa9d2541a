package cn.rongcloud.rce.lib;

import android.text.TextUtils;

import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.config.model.MediaServer;
import cn.rongcloud.rce.lib.model.AppVersionInfo;
import cn.rongcloud.rce.lib.model.PinResultCallBack;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Files and app versions: uploads to the media server (chat backgrounds, pin attachments),
 * downloads into the attachment folder, and the newest app version.
 */
public class ThemeTask extends ITask {
    private static final String APP_VERSION = "/misc/app_version";
    private static final String DEFAULT_MIME_TYPE = "application/octet-stream";

    private ThemeTask() {
    }

    private static class SingletonHolder {
        private static final ThemeTask sInstance = new ThemeTask();
    }

    public static ThemeTask getInstance() {
        return SingletonHolder.sInstance;
    }

    public void uploadFile(File file, SimpleResultCallback<String> callback) {
        uploadFile(file, DEFAULT_MIME_TYPE, callback);
    }

    /**
     * Uploads the file as the multipart part "file" to the media server and hands on the URL the
     * server gives it ("url" in the reply or in its "result"). The request is tagged with the
     * file's path, so cancelRequest(path) stops it.
     */
    public void uploadFile(File file, String mimeType, final SimpleResultCallback<String> callback) {
        MediaServer mediaServer = FeatureConfigManager.getInstance().getMediaServerInfo();
        if (mediaServer == null || TextUtils.isEmpty(mediaServer.getUploadUrl())) {
            callback.onFail(RceErrorCode.NOT_SUPPORT);
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("file", file);
        taskDispatcher.getHttpClientHelper().uploadFile(file.getAbsolutePath(), mediaServer.getUploadUrl(), map,
                TextUtils.isEmpty(mimeType) ? DEFAULT_MIME_TYPE : mimeType, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        callback.onFail(RceErrorCode.NETWORK_ERROR);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (!response.isSuccessful()) {
                            response.close();
                            callback.onFail(RceErrorCode.valueOf(response.code()));
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(response.body().string());
                            JSONObject result = json.optJSONObject("result");
                            String url = result != null ? result.optString("url") : json.optString("url");
                            if (TextUtils.isEmpty(url)) {
                                callback.onFail(RceErrorCode.valueOf(json.optInt("code", -1), json.optString("msg")));
                            } else {
                                callback.onSuccess(url);
                            }
                        } catch (JSONException e) {
                            callback.onFail(RceErrorCode.NETWORK_ERROR);
                        }
                    }
                }, null);
    }

    /**
     * Downloads into the attachment folder under fileName, reporting progress as it goes.
     */
    public void downloadFile(String url, String fileName, PinResultCallBack callback) {
        taskDispatcher.getHttpClientHelper().downloadFile(url, fileName, null, callback, callback);
    }

    public void cancelRequest(String tag) {
        taskDispatcher.getHttpClientHelper().cancelRequest(tag);
    }

    /**
     * The newest version the server offers for Android, given the installed version code.
     */
    public void getAppVersion(int versionCode, final SimpleResultCallback<AppVersionInfo> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("platform", "Android");
        params.put("version_code", String.valueOf(versionCode));
        taskDispatcher.getHttpClientHelper().get(APP_VERSION, params, new HttpClientHelper.Callback<AppVersionInfo>() {
            @Override
            public void onSuccess(AppVersionInfo response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }
}
