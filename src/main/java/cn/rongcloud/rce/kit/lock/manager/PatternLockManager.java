/*
 * Static helpers read and write two values in a private SharedPreferences file; writes use apply,
 * so the in-memory value changes at once while the disk write is queued. Drawing counts as allowed
 * and the error count as zero until first written.
 */
package cn.rongcloud.rce.kit.lock.manager;

import android.content.Context;
import android.content.SharedPreferences;

/** The pattern lock's stored state: whether drawing is allowed and the count of wrong tries. */
public class PatternLockManager {
    private static final String PREFS = "pattern_lock";
    private static final String KEY_ALLOWED = "is_allowed";
    private static final String KEY_ERROR_COUNT = "error_count";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setIsAllowed(Context context, boolean allowed) {
        prefs(context).edit().putBoolean(KEY_ALLOWED, allowed).apply();
    }

    public static boolean isAllowed(Context context) {
        return prefs(context).getBoolean(KEY_ALLOWED, true);
    }

    public static void setErrorCount(Context context, int count) {
        // No bounds check: whatever count is passed, negative included, is stored.
        prefs(context).edit().putInt(KEY_ERROR_COUNT, count).apply();
    }

    public static int getErrorCount(Context context) {
        return prefs(context).getInt(KEY_ERROR_COUNT, 0);
    }
}
