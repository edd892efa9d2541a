/*
 * Device and app facts gathered for error records and events. Each getter catches or checks its
 * own failures and falls back to a default: null, an empty string, zero, "none", "unknown" or the
 * package name. Process lookups share getMyProcess(), which finds this process by pid in the
 * running-process list.
 */
package com.iflytek.idata.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.text.TextUtils;

import com.iflytek.idata.config.GlobalConfig;

import java.io.Closeable;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

/**
 * 采集模块用到的设备与应用信息
 */
public class DeviceUtil {

    /**
     * 字符串按 UTF-8 编码后的字节数不超过 max 时返回 true
     */
    public static boolean checkLength(String str, int max) {
        // Null counts as within the limit; byte length, not char count, is compared, so a
        // three-byte Chinese character counts 3.
        return str == null || str.getBytes(StandardCharsets.UTF_8).length <= max;
    }

    /**
     * Null is ignored and any close failure is swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static String createSessionId() {
        // A random UUID with dashes removed: 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Null becomes the empty string; otherwise surrounding whitespace is trimmed.
     */
    public static String formatErrorMessage(String msg) {
        return msg == null ? "" : msg.trim();
    }

    /**
     * 配置中设置的 appId（init 时存入 GlobalConfig.appId），未设置时为包名
     */
    public static String getAppId(Context context) {
        // Both null and empty appId fall back to the package name.
        if (!TextUtils.isEmpty(GlobalConfig.appId)) {
            return GlobalConfig.appId;
        }
        return context.getPackageName();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for basic package data only; any failure yields null, and the two
            // callers below map it to defaults.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Empty when the package info cannot be read.
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 最近一次已知位置；没有定位权限或没有位置时为 null
     */
    public static Location getLocation(Context context) {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // GPS fix first, then the network provider when GPS has none.
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            return location;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns "none" when disconnected, "wifi" for Wi-Fi, "mobile" for every other connected type,
     * and "unknown" on failure.
     */
    public static String getNetworkState(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Exception e) {
            return "unknown";
        }
    }

    private static ActivityManager.RunningAppProcessInfo getMyProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The list can be null, in which case no process is found.
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return process;
                }
            }
        }
        return null;
    }

    public static String getProcessName(Context context) {
        ActivityManager.RunningAppProcessInfo process = getMyProcess(context);
        // Falls back to the package name when this process is not in the list.
        return process == null ? context.getPackageName() : process.processName;
    }

    public static boolean isForeground(Context context) {
        ActivityManager.RunningAppProcessInfo process = getMyProcess(context);
        // Only IMPORTANCE_FOREGROUND counts; visible or service importance gives false.
        return process != null
                && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * 内存总量（字节）
     */
    public static long getRamSize(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        // totalMem comes from the MemoryInfo filled in by the call above.
        return info.totalMem;
    }

    /**
     * 内部存储总量（字节）
     */
    public static long getRomSize(Context context) {
        try {
            // Measures the partition holding the data directory; failure gives 0.
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            return statFs.getTotalBytes();
        } catch (Exception e) {
            return 0;
        }
    }
}
