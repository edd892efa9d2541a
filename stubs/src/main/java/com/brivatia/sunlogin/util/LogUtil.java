// Stands in for the remote-desktop SDK's logger (com.brivatia.sunlogin.util.LogUtil), written to android.util.Log.
package com.brivatia.sunlogin.util;

import android.util.Log;

public class LogUtil {
    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
