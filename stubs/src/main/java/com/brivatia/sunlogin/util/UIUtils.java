// Stands in for the remote-desktop SDK's screen helpers (com.brivatia.sunlogin.util.UIUtils): screen size in
// pixels and dp to pixels, from the context's display metrics.
package com.brivatia.sunlogin.util;

import android.content.Context;

public class UIUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
