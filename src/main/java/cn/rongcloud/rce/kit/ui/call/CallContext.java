/*
 * Holds the application context set by init, which getContext returns; it is null before init is
 * called. Keeping the application context means no activity is held. Both single calls go through
 * startCall, which wraps the one user id in a list for the multi-party starter.
 */
package cn.rongcloud.rce.kit.ui.call;

import android.content.Context;

import java.util.ArrayList;

import cn.rongcloud.rce.lib.conference.LibCallContext;

/** Starts the app's audio (1) and video (2) calls through the call screen of the lib. */
public class CallContext {
    public static final int MEDIA_AUDIO = 1;
    public static final int MEDIA_VIDEO = 2;

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }

    public static void startSingleAudioCall(Context context, String userId) {
        startCall(context, userId, MEDIA_AUDIO);
    }

    public static void startSingleVideoCall(Context context, String userId) {
        startCall(context, userId, MEDIA_VIDEO);
    }

    private static void startCall(Context context, String userId, int mediaType) {
        ArrayList<String> userIds = new ArrayList<>();
        userIds.add(userId);
        LibCallContext.startMultiCall(context, userIds, mediaType);
    }
}
