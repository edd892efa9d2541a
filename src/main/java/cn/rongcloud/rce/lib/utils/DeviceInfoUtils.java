/*
 * Static readers for the facts a login sends: app version, OS release, brand, model, network type,
 * time zone and mobile operator. The readers that take a Context return "", 0 or "NONE" when the
 * system has nothing to give, instead of null.
 */
package cn.rongcloud.rce.lib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.TimeZone;

/**
 * The device facts a login reports.
 */
public class DeviceInfoUtils {

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    /**
     * Flags 0 ask for no extra package details; a missing package gives null, which the two
     * version readers turn into "" or 0.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * "WIFI", "MOBILE", another network type's name ("UNKNOWN" when it has none), or "NONE"
     * without a connection.
     */
    public static String getCurrentNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // A network that exists but is not yet connected, for example one that is still
        // connecting, also counts as "NONE".
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        String type = info.getTypeName();
        // toUpperCase uses the default locale.
        return type == null ? "UNKNOWN" : type.toUpperCase();
    }

    public static String getCurrentTimeZone() {
        // Gives the zone ID, such as Europe/Paris, rather than an offset.
        return TimeZone.getDefault().getID();
    }

    /**
     * The mobile operator's name, or "" when there is none.
     */
    public static String getProvidersName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null manager also gives "".
        String name = manager != null ? manager.getNetworkOperatorName() : null;
        return name != null ? name : "";
    }
}
