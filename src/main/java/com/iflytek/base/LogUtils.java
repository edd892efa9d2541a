/*
 * info and showLog write to logcat at info level. saveFileLog also writes to logcat, then appends
 * a timestamped line to a file in the SysCode log directory.
 */
package com.iflytek.base;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具
 */
public class LogUtils {
    private static final String TAG = "App";

    public static void info(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.i.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void showLog(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * 追加到考勤日志 SysCode.SIGNLOG
     */
    public static void saveFileLog(String msg) {
        saveFileLog(msg, SysCode.SIGNLOG);
    }

    /**
     * 追加一行带时间的日志到日志目录（SysCode.IFLYSSEPLATFORM_LOG_PATH）下的 fileName，设置页的日志上传打包此目录
     */
    public static void saveFileLog(String msg, String fileName) {
        info(msg);
        File dir = new File(SysCode.IFLYSSEPLATFORM_LOG_PATH);
        // If the directory is missing and cannot be created, the line reaches logcat only.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        // FileWriter opens in append mode and is closed after each line, so every call adds one
        // line.
        try (FileWriter writer = new FileWriter(new File(dir, fileName), true)) {
            writer.write(time + " " + msg + "\n");
        } catch (IOException e) {
            // A write failure becomes a warning in logcat and is not passed to the caller.
            Log.w(TAG, "save log failed: " + e);
        }
    }
}
