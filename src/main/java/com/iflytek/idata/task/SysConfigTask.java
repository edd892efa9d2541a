/*
 * Builds the request parameters and handles the JSON reply for system configuration. buildParams
 * sends the app id, the saved last_sys_config_update_time (0 if none), the config type and the
 * source. On status "1", handleResponse saves the new update time and rewrites the system-config
 * store with only the parsed max_cache_size, session_restart_interval, send_interval and
 * header_params. On status "0" it empties that store. If no exception is thrown, last_check_time
 * is then set to now.
 */
package com.iflytek.idata.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iflytek.idata.CacheFiles;
import com.iflytek.idata.OnlineConfigListener;
import com.iflytek.idata.config.GlobalConfig;
import com.iflytek.idata.util.DeviceUtil;
import com.iflytek.idata.util.Logger;

import org.json.JSONObject;

public class SysConfigTask extends BaseConfigTask {

    public SysConfigTask(Context context, OnlineConfigListener listener,String configType) {
        super(context, listener,configType);
    }

    @Override
    protected String buildParams() {
        long lastConfigTime = CacheFiles.getStatePrefs(context).getLong("last_sys_config_update_time", 0);
        return "appid=" + DeviceUtil.getAppId(context) + "&time=" + lastConfigTime + "&type=" + configType
                + "&source=" + GlobalConfig.configSource;
    }

    @Override
    protected void handleResponse(JSONObject jsonObject) {
        try {
            if ("1".equals(jsonObject.optString("status"))) {
                String lastConfigTimeStr = jsonObject.optString("last_config_time");
                try {
                    // A bad update time only logs a warning; the saved time is kept and the params
                    // are still applied.
                    long lastConfigTime = Long.parseLong(lastConfigTimeStr);
                    SharedPreferences.Editor editor = CacheFiles.getStatePrefs(context).edit();
                    editor.putLong("last_sys_config_update_time", lastConfigTime);
                    editor.apply();
                } catch (Exception e) {
                    Logger.warn("Collector", "parse last config time error");
                }

                // A missing params key throws before the store is cleared, so the old settings and
                // last_check_time stay unchanged.
                String paramMapStr = jsonObject.getString("params");
                JSONObject paramMapObj = new JSONObject(paramMapStr);

                SharedPreferences.Editor editor = CacheFiles.getSystemConfigPrefs(context).edit();
                //每次都是全量数据来刷新
                editor.clear();
                // commit clears synchronously; the same editor then gathers the new values, and
                // the final commit writes them.
                editor.commit();

                String maxCacheSizeStr = paramMapObj.optString("max_cache_size");
                try {
                    // Each numeric setting is stored only when it is present and parses as a long.
                    // Otherwise it is left out, so after the clear that key is absent; for
                    // example, "abc" logs a warning and leaves no max_cache_size.
                    if (!TextUtils.isEmpty(maxCacheSizeStr)) {
                        long maxCacheSize = Long.parseLong(maxCacheSizeStr);
                        editor.putLong("max_cache_size", maxCacheSize);
                    }
                } catch (Exception e) {
                    Logger.warn("Collector", "parse max cache size error");
                }

                String sessionRestartInterStr = paramMapObj.optString("session_restart_interval");
                try {
                    if (!TextUtils.isEmpty(sessionRestartInterStr)) {
                        long sessionRestartInterval = Long.parseLong(sessionRestartInterStr);
                        editor.putLong("session_restart_interval", sessionRestartInterval);
                    }
                } catch (Exception e) {
                    Logger.warn("Collector", "parse session restart interval error");
                }

                String uploadInterStr = paramMapObj.optString("send_interval");
                try {
                    if (!TextUtils.isEmpty(uploadInterStr)) {
                        long uploadInterval = Long.parseLong(uploadInterStr);
                        editor.putLong("send_interval", uploadInterval);
                    }
                } catch (Exception e) {
                    Logger.warn("Collector", "parse send interval error");
                }

                // Stored as its raw string, not parsed.
                String headerParams = paramMapObj.optString("header_params");
                if (!TextUtils.isEmpty(headerParams)) {
                    editor.putString("header_params", headerParams);
                }

                editor.commit();
            } else if ("0".equals(jsonObject.optString("status"))) {
                SharedPreferences.Editor editor = CacheFiles.getSystemConfigPrefs(context).edit();
                editor.clear();
                editor.apply();
            }

            // Runs on every path that throws nothing, so a reply with any status still counts as a
            // completed check.
            long now = System.currentTimeMillis();
            SharedPreferences.Editor editor = CacheFiles.getStatePrefs(context).edit();
            editor.putLong("last_check_time", now);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
