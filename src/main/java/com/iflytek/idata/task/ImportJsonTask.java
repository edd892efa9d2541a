/*
 * Appends one JSON log to a cache file. Logs for today go to the event cache and the rest to the
 * free-log cache.
 */
package com.iflytek.idata.task;

import android.content.Context;

import com.iflytek.idata.CacheFiles;
import com.iflytek.idata.util.Logger;

import org.json.JSONObject;

/**
 * 导入一条 JSON 日志：属于当天的并入事件缓存随下次发送上传，其余存入离线日志缓存
 */
public class ImportJsonTask implements Runnable {

    private Context context;
    private JSONObject json;
    private boolean isBelongToToday;

    public ImportJsonTask(Context context, JSONObject json, boolean isBelongToToday) {
        this.context = context;
        this.json = json;
        this.isBelongToToday = isBelongToToday;
    }

    @Override
    public void run() {
        // A null log is rejected with an error message and nothing is written.
        if (json == null) {
            Logger.error("Collector", "json log cannot be null");
            return;
        }
        String fileName = isBelongToToday ? CacheFiles.getEventCacheName() : CacheFiles.getFreeLogCacheName();
        // Each entry is appended with a leading comma, so the file grows as a comma-separated run
        // of JSON objects.
        CacheFiles.writeToFile(context, "," + json.toString(), fileName, true);
    }
}
