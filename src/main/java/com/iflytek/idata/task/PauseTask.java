/*
 * Closes the current foreground stretch of a session in the state preferences.
 */
package com.iflytek.idata.task;

import android.content.Context;

import com.iflytek.idata.CacheFiles;
import com.iflytek.idata.TemplateEventStore;
import com.iflytek.idata.config.DataKeys;
import com.iflytek.idata.config.GlobalConfig;

import android.content.SharedPreferences;

/**
 * 页面暂停：把本段时长累加进会话时长，记录结束时间并清除开始时间（会话检测据此认为已暂停），
 * 进行中的计时事件写入临时缓存
 */
public class PauseTask implements Runnable {

    private Context context;

    public PauseTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        SharedPreferences prefs = CacheFiles.getStatePrefs(context);
        // -1 marks no running stretch, as written below.
        long start = prefs.getLong(DataKeys.START_MILLIS, -1);
        long duration = prefs.getLong(DataKeys.DURATION, 0);
        // Example: start 1000, now 4000, stored duration 500 gives 3500; a second pause without a
        // new start adds nothing.
        if (start > 0) {
            duration += now - start;
        }
        // apply() writes asynchronously; START_MILLIS is reset so the next pause cannot count the
        // same stretch twice.
        prefs.edit()
                .putLong(DataKeys.DURATION, duration)
                .putLong(DataKeys.END_MILLIS, now)
                .putLong(DataKeys.START_MILLIS, -1)
                .apply();
        GlobalConfig.lastPausedTime = now;
        TemplateEventStore.flushTemplateEvents(context);
    }
}
