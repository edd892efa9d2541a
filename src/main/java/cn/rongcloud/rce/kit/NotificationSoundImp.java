/*
 * Answers a notification-sound callback by refreshing two shared flags on DevicesManagerTask. It
 * fetches the mobile notification setting, stores it in isNotification, and sets the IM client's
 * push receive status to the opposite value. Separately, if a user id is cached, it subscribes to
 * that user's login presence and sets webIsOnline when a PC or Web entry is not offline. The two
 * requests are started one after the other without waiting, so their UI-thread results can arrive
 * in either order.
 */
package cn.rongcloud.rce.kit;

import android.text.TextUtils;

import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.DevicesManagerTask;
import cn.rongcloud.rce.lib.PresenceTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.NotificationInfo;
import cn.rongcloud.rce.lib.model.PresenceInfo;

import com.iflytek.compatible.NotificationSoundCallBack;
import com.socks.library.KLog;

import io.rong.imlib.RongIMClient;

public class NotificationSoundImp implements NotificationSoundCallBack {

    @Override
    public void onNotificationSoundCall() {
        initNotificationStatus();
    }

    private void initNotificationStatus() {
        AuthTask.getInstance()
                .getMobileNotification(new SimpleResultCallback<NotificationInfo>() {
                    @Override
                    public void onSuccessOnUiThread(final NotificationInfo notificationInfo) {
                        DevicesManagerTask.isNotification = notificationInfo.isMobile_notification();
                        // The status passed is the inverse of the setting: mobile_notification
                        // true sends false, and false sends true. The outcome is only logged.
                        RongIMClient.getInstance().setPushReceiveStatus(notificationInfo.isMobile_notification() ?
                                false : true, new RongIMClient.OperationCallback() {
                            @Override
                            public void onSuccess() {
                                KLog.i("MoreDevicesManagerActivity", "setPushSetting onSuccess :"
                                        + notificationInfo.isMobile_notification());
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                KLog.i("MoreDevicesManagerActivity", "setPushSetting onError :"
                                        + errorCode.getValue());
                            }
                        });
                    }
                });
        // This runs right after the notification request starts and does not depend on its result.
        // With an empty or missing user id, the presence subscription is skipped.
        String userId = CacheTask.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            PresenceTask.getInstance().subscribeLoginStatus(userId, new SimpleResultCallback<PresenceInfo>() {
                @Override
                public void onSuccessOnUiThread(PresenceInfo presenceInfo) {
                    if (presenceInfo != null) {
                        if (presenceInfo.getDatas() != null && presenceInfo.getDatas().size() > 0) {
                            for (PresenceInfo.DatasEntity datasEntity : presenceInfo.getDatas()) {
                                if ("Login_Status_PC".equals(datasEntity.getTitle()) ||
                                        "Login_Status_Web".equals(datasEntity.getTitle())) {
                                    // Only entries titled for PC or Web count, and the first one
                                    // whose value is not "offline" sets the flag and stops the
                                    // loop. The flag is never set to false here, so a result with
                                    // every entry offline leaves its earlier value.
                                    if (!"offline".equals(datasEntity.getValue())) {
                                        // PC 或 Web 端在线
                                        DevicesManagerTask.webIsOnline = true;
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }
}
