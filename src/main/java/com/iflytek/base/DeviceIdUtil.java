/*
 * Reads ANDROID_ID on every call without storing it, and maps null to an empty string.
 */
package com.iflytek.base;

import android.content.Context;
import android.provider.Settings;

/**
 * 本机标识
 */
public class DeviceIdUtil {

    /**
     * ANDROID_ID；取不到时为空串
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
