/*
 * Wraps android.util.Log under one debug switch.
 */
package com.iflytek.idata.util;

import android.util.Log;

/**
 * 采集模块日志：debug、info 只在调试模式下打印，warn、error 一直打印
 */
public class Logger {

    /**
     * Volatile so a change from any thread is seen by all later log calls.
     */
    private static volatile boolean debug = false;

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg, Throwable e) {
        if (debug) {
            Log.d(tag, msg, e);
        }
    }

    public static void info(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    /**
     * Same as error(): always logged at error level.
     */
    public static void exception(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
