/*
 * Static helpers that convert between sp, dp and pixels using the display metrics of the given
 * Resources.
 */
package cn.rongcloud.rce.kit.collect.util;

import android.content.res.Resources;
import android.util.TypedValue;

public class TDevice {
    public static float spToPx(Resources resources, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.getDisplayMetrics());
    }

    public static float dipToPx(Resources resources, float dpi) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpi, resources.getDisplayMetrics());
    }

    /**
     * Divides the pixel value by the display density; for example, 300 at density 2.0 returns 150.
     */
    public static float pxTodip(Resources resources, float dpi) {
        return dpi / resources.getDisplayMetrics().density;
    }
}
