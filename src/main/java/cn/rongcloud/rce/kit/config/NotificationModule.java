package cn.rongcloud.rce.kit.config;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the pushes the app has shown since the user last looked (the launcher badge number):
 * each shown push adds one; sign-out clears the count and the shown notifications.
 */
public class NotificationModule {
    private static final String PREFS = "rce_notification";
    private static final String KEY_COUNT = "push_count";
    private static int badgeCount;

    public static void initBadger(Context context) {
        badgeCount = prefs(context).getInt(KEY_COUNT, 0);
    }

    public static void applyPushCount(Context context) {
        badgeCount = prefs(context).getInt(KEY_COUNT, 0) + 1;
        prefs(context).edit().putInt(KEY_COUNT, badgeCount).apply();
    }

    public static void removeCount(Context context) {
        badgeCount = 0;
        prefs(context).edit().putInt(KEY_COUNT, 0).apply();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    public static int getBadgeCount() {
        return badgeCount;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
