/*
 * Defines the action, key and intent-extra string constants for push notifications, and doAction,
 * which takes channel, category and extra strings for a notification. doAction writes each of the
 * three strings to KLog and returns a null PendingIntent.
 */
package com.iflytek.push;

import android.app.PendingIntent;
import android.content.Context;

import com.socks.library.KLog;

/**
 * 处理通知栏action动作
 */

public class PushActionUtil {
    /**
     * receiver消息类型
     */
    public static final String ACTION_OPEN_URL_GET = "ACTION_OPEN_URL_GET";
    /**
     * The ACTION_ values each equal their own constant name.
     */
    public static final String ACTION_OPEN_URL_POST = "ACTION_OPEN_URL_POST";
    public static final String ACTION_ATTENDANCE_REMINDING = "ACTION_ATTENDANCE_REMINDING";
    public static final String ACTION_CUSTOM_MESSAGE = "ACTION_CUSTOM_MESSAGE";
    public static final String ACTION_FACE_REGISTER_FAIL = "ACTION_FACE_REGISTER_FAIL";
    public static final String ACTION_OPEN_IFLYAPP = "ACTION_OPEN_IFLYAPP";
    public static final String ACTION_VISITOR_NOTICE = "ACTION_VISITOR_NOTICE";
    public static final String ACTION_UNIFIED_BACKLOG = "ACTION_UNIFIED_BACKLOG";//统一待办

    public static final String KEY_ACTION = "action";
    public static final String KEY_MSG = "message";
    public static final String KEY_URL = "url";
    public static final String KEY_APP_NAME = "appName";
    public static final String KEY_ID = "id";

    /**
     * These hold the same strings as KEY_URL and KEY_APP_NAME.
     */
    public static final String INTENT_KEY_URL = "url";
    public static final String INTENT_KEY_APP_NAME = "appName";

    /**
     * Every call returns null after logging, so callers receive no PendingIntent from it.
     */
    public static PendingIntent doAction(Context context, String channel, String category, String extra) throws Exception {
        PendingIntent pendingIntent = null;
        KLog.i(channel);
        KLog.i(category);
        KLog.i(extra);
        return pendingIntent;
    }
}
