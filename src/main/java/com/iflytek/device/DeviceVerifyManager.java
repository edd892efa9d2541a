/*
 * Persists two device facts in user settings: whether this device has passed verification, and a
 * device id. The id is read from the phone once and stored under a fixed key. Callers reach it
 * through a lazily created holder singleton.
 */
package com.iflytek.device;

import com.iflytek.App;
import com.iflytek.storage.sp.UserIflySetting;

/**
 * 设备验证 的管理类
 */
public class DeviceVerifyManager {

    private static class Holder {
        private static final DeviceVerifyManager INSTANCE = new DeviceVerifyManager();
    }

    private DeviceVerifyManager() {
    }

    public static DeviceVerifyManager getInstance() {
        return DeviceVerifyManager.Holder.INSTANCE;
    }

    /**
     * @return 返回当前设备是否已被验证过
     */
    public boolean getIsDeviceVerified() {
        return UserIflySetting.getInstance().getBoolean("setting_is_device_verified", false);
    }

    public void setIsDeviceVerified(boolean isDeviceVerified) {
        UserIflySetting.getInstance().setSetting("setting_is_device_verified", isDeviceVerified);
    }


    public String getDeviceId(){
        // The id is cached on first use. If no value is stored yet, the phone id from the app
        // context is fetched and saved, so later calls return the same string.
        String deviceId = UserIflySetting.getInstance().getString("setting_device_id");

        if (deviceId == null){
            deviceId = App.getAppContext().getPhoneId();
            UserIflySetting.getInstance().setSetting("setting_device_id", deviceId);
        }
        return deviceId;
    }
}
