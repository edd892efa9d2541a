package io.rong.engine.oray.xmlview;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on one of the keys of a panel; sender is the panel. True consumes the touch.
 */
public interface OnSubViewTouchListener {
    boolean onSubViewTouch(Object sender, View view, MotionEvent event);
}
