/*
 * Static logging helpers that send every message to the Android log under one fixed tag, putting
 * the caller's tag in brackets at the front of the text.
 */
package io.rong.notification.shortcutbadger;

import android.util.Log;

/**
 * @hide
 */
public class RLog {
	
    private static final String TAG = "RongLog";

    /**
     * Each method returns the Android log call's result; for tag "Net" and msg "up" the logged
     * text is "[ Net ] up" under the tag "RongLog".
     */
    public static int v(String tag, String msg) {
        return Log.v(TAG, "[ " + tag + " ] " + msg);
    }

    public static int d(String tag, String msg) {
        return Log.d(TAG, "[ " + tag + " ] " + msg);
    }

    public static int i(String tag, String msg) {
        return Log.i(TAG, "[ " + tag + " ] " + msg);
    }

    public static int w(String tag, String msg) {
        return Log.w(TAG, "[ " + tag + " ] " + msg);
    }

    public static int e(String tag, String msg) {
        return Log.e(TAG, "[ " + tag + " ] " + msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return Log.e(TAG, "[ " + tag + " ] " + msg, tr);
    } 

}
