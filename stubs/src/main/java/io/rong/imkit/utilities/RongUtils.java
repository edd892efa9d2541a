// Stand-in for the chat SDK UI kit's screen helpers (io.rong.imkit.utilities.RongUtils), written
// from its callers: screen width and dp-to-pixel from the system display metrics.
package io.rong.imkit.utilities;

import android.content.res.Resources;

public class RongUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
