package io.rong.engine.oray.xmlview;

import android.view.View;

/**
 * A click on one of the views inside a panel or popup; sender is the panel or popup.
 */
public interface OnSubViewClickListener {
    void onSubViewClick(Object sender, View view);
}
