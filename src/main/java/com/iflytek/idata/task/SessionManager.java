/*
 * Each time it runs, it decides whether to continue the stored session or start a new one, using
 * the end time kept in state preferences and GlobalConfig.sessionTimeoutMs. A new session gets a
 * fresh id. It caches a close event for the previously stored session and a boot event, with
 * location when available. It then writes its id and times to preferences and sends cached data
 * synchronously. Extending only moves the stored start and end times to now and reloads the stored
 * id.
 */
package com.iflytek.idata.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;

import com.iflytek.idata.CacheFiles;
import com.iflytek.idata.config.DataKeys;
import com.iflytek.idata.config.GlobalConfig;
import com.iflytek.idata.entity.BootEntity;
import com.iflytek.idata.entity.CloseEntity;
import com.iflytek.idata.util.DeviceUtil;
import com.iflytek.idata.util.Logger;

import java.text.DecimalFormat;

public class SessionManager extends Thread {

    private Context context;

    public SessionManager(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        try {
            manageSession();
        } catch (Exception e) {
            Logger.error("Collector", "call onResume error", e);
        }
    }

    private void manageSession() {
        SharedPreferences statePrefs = CacheFiles.getStatePrefs(context);
        if (statePrefs == null) {
            Logger.error("Collector", "sharedpreferences is null");
            return;
        }
        // On first launch the previous session is merged first, before shouldStartNewSession
        // clears firstLaunch.
        if (GlobalConfig.firstLaunch) {
            CacheFiles.mergeLastSession(context);
        }
        if (shouldStartNewSession(statePrefs)) {
            openNewSession(statePrefs);
        } else {
            extendSession(statePrefs);
        }
    }

    private void openNewSession(SharedPreferences statePrefs) {
        GlobalConfig.sessionStartMillis = System.currentTimeMillis();
        GlobalConfig.sessionCounter = 0;
        GlobalConfig.sessionId = DeviceUtil.createSessionId();
        Logger.info("Collector", "Open a new session " + GlobalConfig.sessionId);

        // The previous session's id, end time and duration are read before the editor below
        // overwrites them, so this order must stay.
        CloseEntity lastCloseEntity = new CloseEntity();
        lastCloseEntity.sid = statePrefs.getString(DataKeys.SESSION_ID, null);
        if (!TextUtils.isEmpty(lastCloseEntity.sid)) {
            //close as last session exists
            lastCloseEntity.endTp = statePrefs.getLong(DataKeys.END_MILLIS, -1);
            lastCloseEntity.durationLong = statePrefs.getLong(DataKeys.DURATION, -1);
            CacheFiles.cacheCloseEvent(context, lastCloseEntity);
        }

        BootEntity bootEntity = new BootEntity(GlobalConfig.sessionId, GlobalConfig.sessionStartMillis);

        Location location = DeviceUtil.getLocation(context);
        if (location != null) {
            // Up to eight decimals with trailing zeros dropped; for example, 31.5 formats as
            // "31.5".
            DecimalFormat df = new DecimalFormat("#.########");
            bootEntity.lat = df.format(location.getLatitude());
            bootEntity.lng = df.format(location.getLongitude());
        }

        CacheFiles.cacheBootEvent(context, bootEntity);

        SharedPreferences.Editor editor = statePrefs.edit();
        //session开启时立即写入
        editor.putString(DataKeys.SESSION_ID, GlobalConfig.sessionId);
        editor.putLong(DataKeys.START_MILLIS, GlobalConfig.sessionStartMillis);
        editor.putLong(DataKeys.END_MILLIS, GlobalConfig.sessionStartMillis);
        editor.putLong(DataKeys.DURATION, 0);
        editor.apply();

        // sendData is called rather than start, so sending finishes on this thread after the boot
        // event is cached.
        DataSender dataSender = new DataSender(context);
        dataSender.sendData();
    }

    private void extendSession(SharedPreferences statePrefs) {
        long now = System.currentTimeMillis();

        SharedPreferences.Editor editor = statePrefs.edit();
        editor.putLong(DataKeys.START_MILLIS, now);
        editor.putLong(DataKeys.END_MILLIS, now);
        editor.apply();
        // Becomes null when no id was stored.
        GlobalConfig.sessionId = statePrefs.getString(DataKeys.SESSION_ID, null);
        Logger.info("Collector", "Extend current session: " + GlobalConfig.sessionId);
    }

    /**
     * 是否需要打开新session
     */
    private boolean shouldStartNewSession(final SharedPreferences statePrefs) {
        long now = System.currentTimeMillis();

        if (GlobalConfig.firstLaunch) {
            //首次启动打开新session
            GlobalConfig.firstLaunch = false;
            GlobalConfig.lastPausedTime = now;
            return true;
        }
        // In background mode, the current session is always extended.
        if (GlobalConfig.backgroundMode) {
            return false;
        }
        // A missing END_MILLIS reads as -1, so the gap exceeds the timeout and a new session
        // opens. Example: with a timeout of 30000 and lastEnd of 100000, now = 140000 gives a gap
        // of 40000 > 30000, so a new session opens; now = 120000 gives 20000, so the session is
        // extended.
        long lastEnd = statePrefs.getLong(DataKeys.END_MILLIS, -1);

        //如果距现在时间大于session时间，新开一个session，否则延续当前session
        return (now - lastEnd) > GlobalConfig.sessionTimeoutMs;
    }
}
