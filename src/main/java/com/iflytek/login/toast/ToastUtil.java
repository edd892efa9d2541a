/*
 * Shows toasts with a custom layout through one shared Toast object. Every overload ends in
 * show(CharSequence, int). On first use that method inflates the layout and builds the Toast; on
 * later calls it only replaces the text. Overloads taking a resource id resolve the text through
 * the application context, and the varargs overloads run String.format first.
 */
package com.iflytek.login.toast;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.login.LoginApplication;
import com.iflytek.login.R;

public class ToastUtil {
    private static TextView textView;
    private static Toast mToast;
    /**
     * Captured when the class loads, so the application context must exist before the first call.
     */
    private static Context context = LoginApplication.getAppContext();

    public static void show(int text) {
        show(context.getResources().getText(text), Toast.LENGTH_SHORT);
    }

    public static void show(int text, int duration) {
        show(context.getResources().getText(text), duration);
    }

    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence text, int duration) {
        // Null or empty text falls back to a fixed network hint instead of showing an empty toast.
        if (TextUtils.isEmpty(text == null ? "" : text.toString())) {
            text = "请检查您的网络！";
        }
        if (mToast == null) {
            View v = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.custom_toast, null);
            textView = (TextView) v.findViewById(R.id.message);

            textView.setText(text);

            mToast = new Toast(context);
            mToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            mToast.setDuration(Toast.LENGTH_SHORT);

            mToast.setView(v);
        } else {
            textView.setText(text);

        }

        // The duration is applied on every call, overriding the short default set when the toast
        // was built.
        mToast.setDuration(duration);
        mToast.show();

    }

    public static void show(int text, Object... args) {
        show(String.format(context.getResources().getString(text), args), Toast.LENGTH_SHORT);
    }

    public static void show(String text, Object... args) {
        show(String.format(text, args));
    }

    public static void show(int text, int duration, Object... args) {
        show(String.format(context.getResources().getString(text), args), duration);
    }

    public static void show(String text, int duration, Object... args) {
        show(String.format(text, args), duration);
    }
}
