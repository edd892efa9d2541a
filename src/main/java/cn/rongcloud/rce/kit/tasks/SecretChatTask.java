/*
 * Stores one long per conversation id in a private preferences file. Set writes it, get reads it
 * and returns 0 when nothing is stored, and clear removes it. Writes use apply, so they return
 * before the value reaches disk.
 */
package cn.rongcloud.rce.kit.tasks;

import android.content.Context;
import android.content.SharedPreferences;

/** Each secret conversation's self-destruct time (seconds), kept per conversation id. */
public class SecretChatTask {
    private static final String PREFS = "rce_secret_chat";

    public static void setSelfDestructTime(Context context, String targetId, long seconds) {
        prefs(context).edit().putLong(targetId, seconds).apply();
    }

    public static long getSelfDestructTime(Context context, String targetId) {
        return prefs(context).getLong(targetId, 0);
    }

    public static void clearSelfDestructTime(Context context, String targetId) {
        prefs(context).edit().remove(targetId).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
