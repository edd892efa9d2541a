package cn.rongcloud.rce.kit.ui.utils;

import android.content.Context;

/** Screen measures. */
public class SystemUtil {
    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
