package cn.rongcloud.rce.lib.conference;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.log.RceLog;

import java.util.ArrayList;

/**
 * Conference calls on the call servers (cmp and sniffer) the app configures. A multi-call is
 * handed to the call screen that answers ACTION_START_MULTI_CALL; without configured servers no
 * call can start, which is logged.
 */
public class LibCallContext {
    private static final String TAG = "LibCallContext";
    public static final String ACTION_START_MULTI_CALL = "cn.rongcloud.rce.conference.START_MULTI_CALL";
    public static final String EXTRA_USER_IDS = "userIds";
    public static final String EXTRA_MEDIA_TYPE = "mediaType";
    public static final String EXTRA_CMP_SERVER = "cmpServer";
    public static final String EXTRA_SNIFFER_SERVER = "snifferServer";
    private static String cmpServer;
    private static String snifferServer;

    public static void setCallServerInfo(String cmp, String sniffer) {
        cmpServer = cmp;
        snifferServer = sniffer;
    }

    /**
     * Starts a call with these users; mediaType 1 is audio, 2 video.
     */
    public static void startMultiCall(Context context, ArrayList<String> userIds, int mediaType) {
        if (TextUtils.isEmpty(cmpServer) || TextUtils.isEmpty(snifferServer)) {
            RceLog.w(TAG, "no call server configured, multi call not started");
            return;
        }
        Intent intent = new Intent(ACTION_START_MULTI_CALL);
        intent.setPackage(context.getPackageName());
        intent.putStringArrayListExtra(EXTRA_USER_IDS, userIds);
        intent.putExtra(EXTRA_MEDIA_TYPE, mediaType);
        intent.putExtra(EXTRA_CMP_SERVER, cmpServer);
        intent.putExtra(EXTRA_SNIFFER_SERVER, snifferServer);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            RceLog.w(TAG, "no call screen, multi call not started");
            return;
        }
        context.startActivity(intent);
    }
}
