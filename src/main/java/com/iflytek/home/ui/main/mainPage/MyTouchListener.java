/*
 * Callback through which a back-key KeyEvent is passed to an implementer.
 */
package com.iflytek.home.ui.main.mainPage;

import android.view.KeyEvent;

public interface MyTouchListener {
    void backKeyTouch(KeyEvent event);
}
