package com.iflytek.home.picker;

import android.content.Context;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog showing one layout at the given gravity, sized as fractions of the screen's height
 * and width. It shows itself when built; getCustomView gives the inflated layout.
 */
public class PopUpDialog extends Dialog {

    private final View customView;

    public PopUpDialog(Context context, int theme, int layoutRes, int gravity, float heightRatio, float widthRatio) {
        super(context, theme);
        customView = LayoutInflater.from(context).inflate(layoutRes, null);
        setContentView(customView);
        Window window = getWindow();
        if (window != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            window.setGravity(gravity);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (metrics.widthPixels * widthRatio);
            params.height = (int) (metrics.heightPixels * heightRatio);
            window.setAttributes(params);
        }
        show();
    }

    public View getCustomView() {
        return customView;
    }
}
