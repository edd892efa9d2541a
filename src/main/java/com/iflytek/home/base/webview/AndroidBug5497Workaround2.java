package com.iflytek.home.base.webview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * For screens with a title bar under a translucent status bar: while the soft keyboard is open
 * the content gets a bottom padding of the keyboard's height, so the page scrolls its input into
 * the part left visible; the padding goes when the keyboard closes.
 */
public class AndroidBug5497Workaround2 {

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround2(activity);
    }

    private final View childOfContent;
    private int keyboardPrevious = -1;

    private AndroidBug5497Workaround2(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                childOfContent.getWindowVisibleDisplayFrame(r);
                int fullHeight = childOfContent.getRootView().getHeight();
                int hidden = fullHeight - r.bottom;
                int keyboard = hidden > fullHeight / 4 ? hidden : 0;
                if (keyboard != keyboardPrevious) {
                    childOfContent.setPadding(childOfContent.getPaddingLeft(), childOfContent.getPaddingTop(),
                            childOfContent.getPaddingRight(), keyboard);
                    keyboardPrevious = keyboard;
                }
            }
        });
    }
}
