/*
 * Builds an in-page dialog from views and lays it over the activity's content root instead of
 * using a Dialog window. show() assembles the title, message, optional extra view and one row of
 * equal-width buttons. A dimmed full-screen overlay holds them, and the overlay is attached to the
 * content view. Each button reports its position to the listener and then calls dismiss(), which
 * detaches the overlay and fires the dismiss listener only if it was showing. The overlay field is
 * the only record of whether the dialog is up.
 */
package com.iflytek.iflyapp.alertview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 盖在页面上的提示框：标题、内容和一排按钮。点击按钮时回调 OnItemClickListener（按钮的序号），
 * 然后关闭；可取消时点击框外关闭。
 */
public class AlertView {

    public enum Style {
        ActionSheet, Alert
    }

    /**
     * Text colour of every non-cancel button.
     */
    private static final int COLOR_DESTRUCTIVE = Color.parseColor("#FF3B30");

    private final Builder builder;
    /**
     * Controls only taps on the dimmed area; buttons always dismiss.
     */
    private boolean cancelable = true;
    /**
     * Null until shown and again after dismiss().
     */
    private FrameLayout overlay;
    private OnDismissListener onDismissListener;
    private View extView;
    /**
     * Created lazily by getRightText() and kept across shows so a caller's changes to it survive.
     */
    private TextView rightText;

    public AlertView(Builder builder) {
        this.builder = builder;
    }

    /**
     * 取消按钮（cancel，序号 -1）在前，其后 destructive 与 others 依次从 0 编号
     */
    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        // Example: destructive {"Delete"} and others {"OK"} give Delete position 0 and OK position
        // 1, with cancel reported as -1.
        this(new Builder().setContext(context).setStyle(style).setTitle(title).setMessage(msg)
                .setDestructive(concat(destructive, others)).setOnItemClickListener(onItemClickListener));
        // Set after the builder call, so views built with the Builder constructor have no cancel
        // button.
        this.cancel = cancel;
    }

    private String cancel;

    /**
     * Null arrays count as empty: null plus {"OK"} gives {"OK"}.
     */
    private static String[] concat(String[] a, String[] b) {
        a = a == null ? new String[0] : a;
        b = b == null ? new String[0] : b;
        String[] all = new String[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    public AlertView setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public boolean isShowing() {
        // True only while the overlay is attached to a parent.
        return overlay != null && overlay.getParent() != null;
    }

    public void show() {
        // Needs an Activity to reach its content view; otherwise show() does nothing, as it does
        // when already showing.
        if (isShowing() || !(builder.context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) builder.context;
        // The activity's content root, so the overlay covers the layout but not the system bars.
        ViewGroup content = activity.findViewById(android.R.id.content);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(16);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(10));
        box.setBackground(background);
        // A null title or message simply adds no row.
        if (builder.title != null) {
            box.addView(text(activity, builder.title, 17, Color.BLACK));
        }
        if (builder.message != null) {
            box.addView(text(activity, builder.message, 14, Color.DKGRAY));
        }
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, dp(12), 0, 0);
        // The cancel button comes first in the row and reports position -1.
        if (cancel != null) {
            TextView button = text(activity, cancel, 16, Color.DKGRAY);
            button.setOnClickListener(v -> {
                if (builder.onItemClickListener != null) {
                    builder.onItemClickListener.onItemClick(AlertView.this, -1);
                }
                dismiss();
            });
            buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        for (int i = 0; i < builder.destructive.length; i++) {
            final int position = i;
            // The last button is the shared rightText instance, so any change made to it through
            // getRightText() shows up here.
            TextView button = i == builder.destructive.length - 1 ? getRightText()
                    : text(activity, builder.destructive[i], 16, COLOR_DESTRUCTIVE);
            // A View can have only one parent; a second show() would otherwise fail when re-adding
            // the kept rightText.
            if (button.getParent() instanceof ViewGroup) {
                ((ViewGroup) button.getParent()).removeView(button);
            }
            button.setOnClickListener(v -> {
                if (builder.onItemClickListener != null) {
                    builder.onItemClickListener.onItemClick(AlertView.this, position);
                }
                dismiss();
            });
            // Width 0 with weight 1 gives every button an equal share of the row.
            buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        if (extView != null) {
            // Detached from any earlier parent for the same single-parent reason.
            if (extView.getParent() instanceof ViewGroup) {
                ((ViewGroup) extView.getParent()).removeView(extView);
            }
            box.addView(extView);
        }
        box.addView(buttons);

        overlay = new FrameLayout(activity);
        // Semi-transparent black dims the page behind the box.
        overlay.setBackgroundColor(Color.parseColor("#60000000"));
        overlay.setOnClickListener(v -> {
            if (cancelable) {
                dismiss();
            }
        });
        // A clickable box consumes its own taps, so they never reach the overlay's outside-tap
        // dismiss.
        box.setClickable(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // 40 dp side margins; the box stays as tall as its content, centred vertically.
        params.leftMargin = params.rightMargin = dp(40);
        overlay.addView(box, params);
        content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 最右边的按钮（最后一个 destructive），没有按钮时为 null；调用方可在 show 之前改它的状态
     */
    public TextView getRightText() {
        // Null when there are no destructive buttons; later calls return the same view.
        if (rightText == null && builder.destructive.length > 0) {
            rightText = text(builder.context, builder.destructive[builder.destructive.length - 1], 16, COLOR_DESTRUCTIVE);
        }
        return rightText;
    }

    /**
     * 内容下、按钮上的附加视图
     */
    public void addExtView(View view) {
        // Replaces any earlier extra view; it takes effect on the next show().
        extView = view;
    }

    public void dismiss() {
        boolean wasShowing = isShowing();
        // Removal and clearing are safe to repeat; a second call finds no parent and does nothing
        // visible.
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
        // Fires only when the dialog was actually up, so repeated dismiss() calls notify once.
        if (wasShowing && onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }

    /**
     * Centred text with 6 dp top and bottom padding, used for the title, message and buttons.
     */
    private TextView text(Context context, String value, int sp, int color) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, dp(6), 0, dp(6));
        return view;
    }

    /**
     * Converts dp to pixels for this screen and truncates: 16 dp at density 1.5 is 24 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                builder.context.getResources().getDisplayMetrics());
    }

    /**
     * Collects dialog settings for the AlertView(Builder) constructor; each setter returns the
     * builder for chaining.
     */
    public static class Builder {
        private Context context;
        private Style style = Style.Alert;
        private String title;
        private String message;
        /**
         * Starts empty so a dialog with no buttons still builds its row without errors.
         */
        private String[] destructive = new String[0];
        private OnItemClickListener onItemClickListener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setStyle(Style style) {
            this.style = style;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Both the Delete-style and ordinary labels go through here and are numbered from 0 in
         * order.
         */
        public Builder setDestructive(String... destructive) {
            this.destructive = destructive;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
            return this;
        }

        public AlertView build() {
            return new AlertView(this);
        }
    }
}
