/*
 * Stand-in for the circleDialog library (com.mylhyl.circledialog), which no registry serves: the
 * builder the app calls, shown as a plain AlertDialog with a title, a text and one positive button.
 */
package com.mylhyl.circledialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

public final class CircleDialog {

    private CircleDialog() {
    }

    public static class Builder {
        private final Activity activity;
        private boolean cancelable = true;
        private float width;
        private String title;
        private String text;
        private String positiveText;
        private View.OnClickListener positiveListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Width as a fraction of the screen width. */
        public Builder setWidth(float width) {
            this.width = width;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setPositive(String text, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Dialog show() {
            final AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(text)
                    .setCancelable(cancelable)
                    .setPositiveButton(positiveText, null)
                    .create();
            dialog.show();
            final View button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (positiveListener != null) {
                        positiveListener.onClick(button);
                    }
                }
            });
            if (width > 0) {
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * width);
                dialog.getWindow().setAttributes(params);
            }
            return dialog;
        }
    }
}
