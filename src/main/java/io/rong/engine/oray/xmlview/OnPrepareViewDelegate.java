package io.rong.engine.oray.xmlview;

import android.view.View;

/**
 * Called each time a panel or popup is about to show, with its root view, so its items can be
 * brought up to date.
 */
public interface OnPrepareViewDelegate {
    void onPrepareView(Object sender, View view);
}
