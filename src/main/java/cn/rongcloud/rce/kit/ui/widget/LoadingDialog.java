/*
 * Wraps a plain Dialog holding a progress spinner above a line of text; it is built through create
 * and configured by chained setters before show. The dialog starts non-cancellable, so back and
 * outside taps do nothing unless setCancellable(true) is called. show and dismiss check isShowing
 * first, so repeated calls do nothing extra.
 */
package cn.rongcloud.rce.kit.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A small modal spinner with a line of text under it. */
public class LoadingDialog {
    private final Dialog dialog;
    private final TextView detailView;

    private LoadingDialog(Context context) {
        dialog = new Dialog(context);
        dialog.setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16 dp converted to pixels; at a density of 2.0 this is 32 px on each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        detailView = new TextView(context);
        detailView.setGravity(Gravity.CENTER);
        layout.addView(detailView);
        dialog.setContentView(layout);
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public LoadingDialog setDetailLabel(String label) {
        detailView.setText(label);
        return this;
    }

    public LoadingDialog setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    /**
     * Same effect as setDetailLabel but not chainable, for changing the text while the dialog is
     * already up.
     */
    public void updateDetailLabel(String label) {
        detailView.setText(label);
    }

    public LoadingDialog show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
