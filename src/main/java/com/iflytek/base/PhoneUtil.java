/*
 * Reads device facts: whether the GPS provider is enabled, the model and release strings from
 * Build, and an id from DeviceIdUtil.
 */
package com.iflytek.base;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

/**
 * 手机信息
 */
public class PhoneUtil {

    public static boolean isOPenGPS(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Short-circuits to false when the location service is unavailable.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static String getPhoneModel(Context context) {
        return Build.MODEL;
    }

    public static String getPhoneOSVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    /**
     * 应用已不能读取 IMEI，用本机标识代替
     */
    public static String getPhoneImei(Context context) {
        return DeviceIdUtil.getDeviceId(context);
    }
}
