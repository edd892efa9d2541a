/*
 * Forwards debug, info, warning and error lines to the matching android.util.Log level. A null
 * message is first turned into the text "null" by String.valueOf, so Log never receives a null
 * string.
 */
package cn.rongcloud.rce.lib.log;

import android.util.Log;

/**
 * The lib's log, written to android.util.Log.
 */
public class RceLog {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
