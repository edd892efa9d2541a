/*
 * Wraps an AlertDialog built once in the private constructor from a title, a message and the
 * positive text; the newInstance methods supply the OK label when none is given. The click
 * handlers read the listener field at press time, so the listener may be set after construction.
 * The positive text color is stored and applied only once the dialog is showing, because
 * AlertDialog creates its buttons only then.
 */
package cn.rongcloud.rce.kit.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Button;

import cn.rongcloud.rce.kit.R;

/**
 * The kit's confirmation dialog: an optional title, a message, a positive button (OK unless
 * given) and a cancel button. The listener hears which button was pressed.
 */
public class PromptDialog {

    public interface OnPromptButtonClickedListener {
        void onPositiveButtonClicked();

        void onNegativeButtonClicked();
    }

    private final AlertDialog dialog;
    private OnPromptButtonClickedListener listener;
    private int positiveTextColor;
    private boolean hasPositiveTextColor;

    public static PromptDialog newInstance(Context context, String message) {
        // An empty title is treated as none, so this dialog has no title bar.
        return new PromptDialog(context, "", message, context.getString(R.string.rce_OK));
    }

    public static PromptDialog newInstance(Context context, String title, String message) {
        return new PromptDialog(context, title, message, context.getString(R.string.rce_OK));
    }

    public static PromptDialog newInstance(Context context, String title, String message, String positiveButton) {
        return new PromptDialog(context, title, message, positiveButton);
    }

    private PromptDialog(Context context, String title, String message, String positiveButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // isEmpty covers both null and "", so either one leaves the title out.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        // AlertDialog dismisses itself after either button's handler runs, so the listener does
        // not need to close it.
        builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onPositiveButtonClicked();
                }
            }
        });
        builder.setNegativeButton(R.string.rce_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onNegativeButtonClicked();
                }
            }
        });
        dialog = builder.create();
    }

    public void setPromptButtonClickedListener(OnPromptButtonClickedListener listener) {
        this.listener = listener;
    }

    /**
     * Only stored here; the color reaches the button in show, or in the show listener set by
     * disableCancel.
     */
    public void setPositiveTextColor(int color) {
        positiveTextColor = color;
        hasPositiveTextColor = true;
    }

    /** Only the positive button is offered, and back does not close the dialog. */
    public void disableCancel() {
        dialog.setCancelable(false);
        // The negative button exists only once the dialog is shown, so hiding it has to wait for
        // onShow.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (negative != null) {
                    negative.setVisibility(android.view.View.GONE);
                }
                applyPositiveColor();
            }
        });
    }

    private void applyPositiveColor() {
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // getButton returns null before show, so a call before then does nothing.
        if (hasPositiveTextColor && positive != null) {
            positive.setTextColor(positiveTextColor);
        }
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void show() {
        // Applied after show because the buttons exist only from then on; when disableCancel was
        // used, it is applied again from onShow, to the same effect.
        dialog.show();
        applyPositiveColor();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
