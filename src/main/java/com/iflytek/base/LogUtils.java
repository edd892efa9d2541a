package com.iflytek.base;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {
    private static final String TAG = "iFly";

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
