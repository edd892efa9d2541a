/*
 * Keeps boolean flags for the remote-desktop screens in the remote_desktop preferences file. Each
 * call opens that file through the given Context. putBoolean commits with apply, so the new value
 * can be read at once while the disk write happens later.
 */
package io.rong.engine.oray.remotedesktop.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags of the remote-desktop screens, kept in their own preferences file.
 */
public class SPUtils {
    /**
     * Renaming this file would leave every flag saved earlier unreadable.
     */
    private static final String FILE_NAME = "remote_desktop";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue, Context context) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
