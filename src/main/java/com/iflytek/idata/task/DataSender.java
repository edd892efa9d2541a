/*
 * sendData takes the cached events packaged by JsonConverter and hands them to Collector.send on
 * the salog channel, or testsalog in test mode. It then records last_send_time and clears the
 * caches.
 */
package com.iflytek.idata.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.collector.common.Collector;
import com.iflytek.idata.CacheFiles;
import com.iflytek.idata.JsonConverter;
import com.iflytek.idata.config.GlobalConfig;
import com.iflytek.idata.util.Logger;

import org.json.JSONObject;

/**
 * 数据发送，删除发送后的缓存
 */
public class DataSender extends Thread {

    private Context context;

    public DataSender(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        try {
            sendData();
        } catch (Exception e) {
            Logger.warn("Collector", "send data error:" + e);
        }
    }

    /**
     * Synchronized on this instance. SessionManager calls it directly, so it then runs on the
     * caller's thread. A null package ends the call with nothing sent and no state changed.
     */
    synchronized void sendData() {
        try {
            JSONObject pack = JsonConverter.buildCachePackage(context);
            if (pack == null) {
                Logger.debug("Collector", "nothing to send");
                return;
            }
            Logger.debug("Collector", "send message " + pack);
            Collector.send(GlobalConfig.extraHeaders, pack, GlobalConfig.testMode ? "testsalog" : "salog");

            SharedPreferences.Editor editor = CacheFiles.getStatePrefs(context).edit();
            editor.putLong("last_send_time", System.currentTimeMillis());
            editor.apply();

            // Reached only if send returns without throwing, so a failed send keeps the cache and
            // the old last_send_time.
            CacheFiles.clearAllCaches(context);
        } catch (Throwable throwable) {
            Logger.error("Collector", "send message error", throwable);
        }
    }
}
