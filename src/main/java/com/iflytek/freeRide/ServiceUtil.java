package com.iflytek.freeRide;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Whether a service of this app is running.
 */
public class ServiceUtil {

    /** True when a running service's class has this simple name. */
    public static boolean isServiceRunningMethod(Context context, String simpleClassName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            String className = info.service.getClassName();
            if (className.equals(simpleClassName) || className.endsWith("." + simpleClassName)) {
                return true;
            }
        }
        return false;
    }
}
