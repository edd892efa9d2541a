package cn.rongcloud.rce.lib;

import cn.rongcloud.rce.lib.model.DevicesManagerStatusInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

/**
 * The user's other devices: the state the kit keeps of them, and the device-management settings
 * the server holds.
 */
public class DevicesManagerTask extends ITask {
    private static final String DEVICES_MANAGER_STATUS = "/devices/manager/status";
    /**
     * Whether pushes show the message text (the server's mobile notification flag).
     */
    public static boolean isNotification;
    /**
     * Whether the user is logged in on the PC or web client.
     */
    public static boolean webIsOnline;
    /**
     * When the last user type change arrived (ms), so a relogin right after it can be told apart.
     */
    public static long receiveUserTypeTime;

    private DevicesManagerTask() {
    }

    private static class SingletonHolder {
        private static final DevicesManagerTask sInstance = new DevicesManagerTask();
    }

    public static DevicesManagerTask getInstance() {
        return SingletonHolder.sInstance;
    }

    public void getDevicesManagerStatus(final SimpleResultCallback<DevicesManagerStatusInfo> callback) {
        taskDispatcher.getHttpClientHelper().get(DEVICES_MANAGER_STATUS, new HttpClientHelper.Callback<DevicesManagerStatusInfo>() {
            @Override
            public void onSuccess(DevicesManagerStatusInfo response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }
}
