/*
 * Supplies device and app details for login plus a small loading-dialog helper. getInstance keeps
 * one lazily built instance that holds the application context, and getDeviceInfo reads the
 * display metrics through it. getVersionName is static and uses whatever context the caller
 * passes.
 */
package com.iflytek.login.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.iflytek.App;
import com.iflytek.entity.DeviceInfo;
import com.iflytek.iflyapp.dialog.PromptDialog;

/**
 * 应用与设备信息
 */
public class AppUtil {
    private static AppUtil sInstance;
    private final Context mContext;

    private AppUtil(Context context) {
        // Keeps the application context instead of the caller's, so the long-lived singleton does
        // not keep an Activity alive after it is destroyed.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads arriving first at the same time still build only one
     * instance; the context passed on any later call is ignored.
     */
    public static synchronized AppUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppUtil(context);
        }
        return sInstance;
    }

    /**
     * 登录时上报的设备信息：型号、系统、系统版本、屏幕高宽和本机标识
     */
    public DeviceInfo getDeviceInfo() {
        DeviceInfo info = new DeviceInfo();
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        info.setDeviceModelNo(Build.MODEL);
        info.setOS("ANDROID");
        info.setOSVersion(Build.VERSION.RELEASE);
        // Height and width are physical pixels of the current display and follow the current
        // orientation, e.g. "1920" and "1080" in portrait on such a screen.
        info.setScreenHeight(String.valueOf(metrics.heightPixels));
        info.setScreenWidth(String.valueOf(metrics.widthPixels));
        info.setUUID(App.getAppContext().getPhoneId());
        return info;
    }

    /**
     * @return 应用的版本名，取不到时为 ""
     */
    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // The package info may carry a null versionName, so null is turned into "", the same
            // result as a missing package.
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 在提示框里显示加载中的 msg；cancelable 时点击即可关闭。提示框居中显示，不用 gravity 与图标参数
     */
    public void showDialog(PromptDialog dialog, int gravity, int iconRes, String msg, boolean cancelable) {
        if (cancelable) {
            dialog.showLoadingDark(msg, true);
        } else {
            dialog.showLoading(msg);
        }
    }
}
