/*
 * Builds its whole content in code: a centred vertical LinearLayout holding a ProgressBar above a
 * white TextView. The window wraps that content and has a transparent background. It is not
 * focusable, so it does not take input focus from the activity beneath it.
 */
package com.iflytek.sign.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The waiting window of a request: a spinner and a message ("正在提交中..."), shown by the
 * caller with showAtLocation and closed with dismiss.
 */
public class WriteReportWindow extends PopupWindow {

    /**
     * The message line. It stays empty until setTitle is called.
     */
    private final TextView titleView;

    public WriteReportWindow(Activity activity) {
        super(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        // 16dp converted to pixels; at density 2 this gives 32px of padding and a 16px gap above
        // the message.
        int pad = (int) (16 * density);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(pad, pad, pad, pad);
        // An alpha of 0xCC makes the panel about 80% opaque black.
        content.setBackgroundColor(0xCC000000);
        content.addView(new ProgressBar(activity));
        titleView = new TextView(activity);
        titleView.setTextColor(Color.WHITE);
        titleView.setPadding(0, pad / 2, 0, 0);
        content.addView(titleView);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent window background leaves the content's dark panel as the only visible
        // fill.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(false);
    }

    /**
     * Can be called before or after the window is shown; it only changes the text.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }
}
