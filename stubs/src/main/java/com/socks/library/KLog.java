/*
 * Stand-in for the KLog logging library (com.socks.library), which no registry serves: the calls
 * the app makes, written to android.util.Log.
 */
package com.socks.library;

import android.util.Log;

public final class KLog {

    private static final String DEFAULT_TAG = "KLog";

    private KLog() {
    }

    public static void d(Object msg) {
        log(Log.DEBUG, DEFAULT_TAG, msg);
    }

    public static void d(String tag, Object... objects) {
        log(Log.DEBUG, tag, objects);
    }

    /** Logs where it is called from. */
    public static void i() {
        log(Log.INFO, DEFAULT_TAG, caller());
    }

    public static void i(Object msg) {
        log(Log.INFO, DEFAULT_TAG, msg);
    }

    public static void i(String tag, Object... objects) {
        log(Log.INFO, tag, objects);
    }

    /** Logs where it is called from. */
    public static void w() {
        log(Log.WARN, DEFAULT_TAG, caller());
    }

    public static void w(Object msg) {
        log(Log.WARN, DEFAULT_TAG, msg);
    }

    public static void w(String tag, Object... objects) {
        log(Log.WARN, tag, objects);
    }

    public static void e(Object msg) {
        log(Log.ERROR, DEFAULT_TAG, msg);
    }

    public static void e(String tag, Object... objects) {
        log(Log.ERROR, tag, objects);
    }

    private static String caller() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // [0] is caller() itself, [1] the i()/w() overload, [2] the code that called it.
        StackTraceElement e = stack.length > 2 ? stack[2] : stack[stack.length - 1];
        return e.getClassName() + "." + e.getMethodName() + " (" + e.getFileName() + ":" + e.getLineNumber() + ")";
    }

    private static void log(int priority, String tag, Object... objects) {
        StringBuilder message = new StringBuilder();
        for (Object object : objects) {
            if (message.length() > 0) {
                message.append(' ');
            }
            message.append(object);
        }
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, message.toString());
    }
}
