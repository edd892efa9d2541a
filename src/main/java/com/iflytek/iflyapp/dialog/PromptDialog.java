/*
 * Draws a prompt as a full-screen FrameLayout added to the activity's content view. Each show
 * first removes the current prompt, so no more than one overlay is attached at a time. It then
 * builds a rounded box with a spinner or a coloured dot above the message. Auto-closing prompts
 * schedule the single autoDismiss runnable on the main-looper handler. dismiss fades or removes
 * the overlay, and remove cancels that runnable only for the overlay that is current. Because the
 * overlay is clickable, it consumes touches meant for the page beneath it.
 */
package com.iflytek.iflyapp.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 盖在页面内容之上的提示框：加载中（转圈，直到 dismiss）、警告、错误（图标加文字，显示一会儿后自动
 * 消失）。dark 系列使用 Builder.getDarkBuilder 的深色外观。不可取消时提示框拦住页面的点击，可取消时
 * 点击任意处关闭。
 */
public class PromptDialog {
    /** 警告、错误提示的显示时长 */
    static final long SHOW_DURATION = 2000;
    /**
     * Colour of the dot for warnings.
     */
    private static final int COLOR_WARN = Color.parseColor("#FFA000");
    /**
     * Colour of the dot for errors.
     */
    private static final int COLOR_ERROR = Color.parseColor("#E53935");

    private final Activity activity;
    private final Builder builder;
    /**
     * Dark look used by the dark variants, with the same animation setting as the main builder.
     */
    private final Builder darkBuilder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared instance, so handler.removeCallbacks can cancel a timer posted earlier.
     */
    private final Runnable autoDismiss = this::dismiss;
    /**
     * The overlay attached now, or null when nothing is shown.
     */
    private FrameLayout overlay;

    public PromptDialog(Activity activity) {
        this(new Builder(), activity);
    }

    public PromptDialog(Builder builder, Activity activity) {
        this.builder = builder;
        this.activity = activity;
        darkBuilder = Builder.getDarkBuilder().withAnim(builder.withAnim);
    }

    public void showLoading(String msg) {
        // A null icon colour selects the spinner, and autoClose is false, so it stays until
        // dismissed.
        show(builder, msg, null, false, false);
    }

    public void showLoadingDark(String msg, boolean cancelable) {
        show(darkBuilder, msg, null, cancelable, false);
    }

    public void showWarn(String msg) {
        // Warnings and errors close by themselves after SHOW_DURATION and can also be closed by a
        // tap.
        show(builder, msg, COLOR_WARN, true, true);
    }

    public void showError(String msg) {
        show(builder, msg, COLOR_ERROR, true, true);
    }

    public void showErrorDark(String msg, boolean cancelable) {
        show(darkBuilder, msg, COLOR_ERROR, cancelable, true);
    }

    /**
     * 关闭提示框，带动画时淡出
     */
    public void dismiss() {
        // Captured before the field is cleared, so the fade's end action removes this view even if
        // a new prompt has been shown by then.
        final View view = overlay;
        if (view == null) {
            return;
        }
        if (builder.withAnim) {
            view.animate().alpha(0f).setDuration(200).withEndAction(() -> remove(view)).start();
        } else {
            remove(view);
        }
        // Cleared at once so a second dismiss call does nothing. remove, run later, sees either
        // null or a newer overlay.
        overlay = null;
    }

    /**
     * 立即关闭提示框
     */
    public void dismissImmediately() {
        if (overlay != null) {
            remove(overlay);
            overlay = null;
        }
    }

    private void remove(View view) {
        // If a new prompt is already showing when an old one finishes fading, its timer is kept,
        // because the faded view is not the current overlay.
        if (overlay == null || overlay == view) {
            handler.removeCallbacks(autoDismiss);
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void show(Builder look, String msg, Integer iconColor, boolean cancelable, boolean autoClose) {
        // Runs even when content is missing below, so a failed show still leaves no old prompt on
        // screen.
        dismissImmediately();
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = dp(16);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(look.backgroundColor);
        background.setCornerRadius(dp(8));
        box.setBackground(background);

        View icon;
        if (iconColor == null) {
            icon = new ProgressBar(activity);
        } else {
            icon = new View(activity);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(iconColor);
            icon.setBackground(dot);
        }
        box.addView(icon, new LinearLayout.LayoutParams(dp(36), dp(36)));
        TextView text = new TextView(activity);
        text.setText(msg);
        text.setTextColor(look.textColor);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setPadding(0, dp(8), 0, 0);
        box.addView(text);

        overlay = new FrameLayout(activity);
        // Clickable even when not cancelable, so taps are consumed instead of reaching the page.
        overlay.setClickable(true);
        if (cancelable) {
            overlay.setOnClickListener(v -> dismiss());
        }
        overlay.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Starts fully transparent and fades in over 200 ms.
        if (look.withAnim) {
            overlay.setAlpha(0f);
            overlay.animate().alpha(1f).setDuration(200).start();
        }
        if (autoClose) {
            // Posted after the overlay is attached, and cancelled when the overlay is removed or
            // replaced.
            handler.postDelayed(autoDismiss, SHOW_DURATION);
        }
    }

    /**
     * Converts dp to pixels and truncates the result; for example, dp(16) at a density of 2.0
     * gives 32.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
