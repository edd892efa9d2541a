/*
 * Sends the user's notification quiet hours to the server in one PUT request, through the HTTP
 * client of the dispatcher that onInit stored. The single instance is created by the holder class
 * on first use of getInstance.
 */
package cn.rongcloud.rce.lib;

import android.text.TextUtils;

import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's settings kept on the server.
 */
public class SettingTask extends ITask {
    private static final String NOTIFICATION_QUIET_HOURS = "/setting/notification/quiet_hours";

    private SettingTask() {
    }

    private static class SingletonHolder {
        private static final SettingTask sInstance = new SettingTask();
    }

    public static SettingTask getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Sets the quiet hours for notifications: from startTime ("HH:mm:ss") for spanMinutes minutes.
     * A null start with span 0 turns them off.
     */
    public void updateNotificationQuiteHours(String startTime, int spanMinutes) {
        Map<String, Object> params = new HashMap<>();
        // An empty start time is sent as null, the same as a null one, so both come out as no
        // start time.
        params.put("start_time", TextUtils.isEmpty(startTime) ? null : startTime);
        params.put("span_minutes", spanMinutes);
        // Needs onInit to have run first, since taskDispatcher is null until then. The result
        // reaches no caller and is only logged.
        taskDispatcher.getHttpClientHelper().put(NOTIFICATION_QUIET_HOURS, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo response) {
                RceLog.i(TAG, "quiet hours updated");
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                RceLog.i(TAG, "quiet hours update failed: " + errorCode);
            }
        });
    }
}
