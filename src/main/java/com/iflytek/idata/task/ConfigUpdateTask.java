/*
 * Builds the request parameters and handles the JSON reply for online configuration. buildParams
 * sends the app id, the last_config_time saved from an earlier reply, the config type and the
 * source. On status "1", handleResponse saves the new time, replaces the whole online-config store
 * with the returned params and passes them to the listener on the main thread. On status "0" it
 * only empties the store.
 */
package com.iflytek.idata.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.idata.CacheFiles;
import com.iflytek.idata.OnlineConfigListener;
import com.iflytek.idata.config.GlobalConfig;
import com.iflytek.idata.util.DeviceUtil;
import com.iflytek.idata.util.Logger;

import java.util.Iterator;

import org.json.JSONObject;

public class ConfigUpdateTask extends BaseConfigTask {

    public ConfigUpdateTask(Context context, OnlineConfigListener listener,String configType) {
        super(context, listener,configType);
    }

    /**
     * Bound to the main looper, so onDataReceived runs on the UI thread whichever thread posts the
     * message.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (listener != null) {
                JSONObject data = (JSONObject) msg.obj;
                listener.onDataReceived(data);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected String buildParams() {
        // Sends 0 when no update time has been saved yet.
        long lastConfigTime = CacheFiles.getStatePrefs(context).getLong("last_config_time", 0);
        return "appid=" + DeviceUtil.getAppId(context) + "&time=" + lastConfigTime + "&type=" + configType
                + "&source=" + GlobalConfig.configSource;
    }

    @Override
    protected void handleResponse(JSONObject jsonObject) {
        try {
            if ("1".equals(jsonObject.optString("status"))) {
                String lastConfigTimeStr = jsonObject.optString("last_config_time");
                try {
                    // A missing or non-numeric last_config_time only logs a warning; the old saved
                    // time stays, and the params are still applied.
                    long lastConfigTime = Long.parseLong(lastConfigTimeStr);
                    SharedPreferences.Editor editor = CacheFiles.getStatePrefs(context).edit();
                    editor.putLong("last_config_time", lastConfigTime);
                    editor.apply();
                } catch (Exception e) {
                    Logger.warn("Collector", "parse last config time error");
                }

                // getString throws if params is absent; the outer catch logs it and the store is
                // left as it was.
                String paramMapStr = jsonObject.getString("params");
                JSONObject paramMapObj = new JSONObject(paramMapStr);

                SharedPreferences.Editor editor = CacheFiles.getOnlineConfigPrefs(context).edit();
                //每次都是全量数据来刷新
                editor.clear();
                // commit empties the store synchronously before the new keys are added, so keys
                // missing from this reply do not survive.
                editor.commit();
                Iterator<String> it = paramMapObj.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    // Each value is stored as a string, whatever JSON type it had.
                    String value = paramMapObj.getString(key);
                    editor.putString(key, value);
                }
                editor.apply();
                if (listener != null) {
                    Message msg = new Message();
                    msg.obj = paramMapObj;
                    mainHandler.sendMessage(msg);
                }
            } else if ("0".equals(jsonObject.optString("status"))) {
                SharedPreferences.Editor editor = CacheFiles.getOnlineConfigPrefs(context).edit();
                //每次都是全量数据来刷新
                editor.clear();
                editor.commit();
            }
        } catch (Throwable e) {
            Logger.debug("Collector", "update online config failed", e);
        }
    }
}
