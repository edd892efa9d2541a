/*
 * Builds the dialog's content in code: a message line above a row of two buttons. The left label
 * is set for each use, and the right one is fixed to the reset-password text. Both clicks go to
 * one listener, the left as negative and the right as positive.
 */
package cn.rongcloud.rce.kit.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;

/**
 * Tells of a wrong or locked password: its message (the title), a left button with the given text
 * (try again / got it) and a right button to reset the password.
 */
public class PwdErrorDialog extends Dialog {
    public interface OnButtonClickedListener {
        void onPositiveButtonClicked();

        void onNegativeButtonClicked();
    }

    private final TextView titleView;
    private final Button leftButton;
    private OnButtonClickedListener listener;

    public PwdErrorDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        layout.addView(titleView);
        LinearLayout buttons = new LinearLayout(context);
        leftButton = new Button(context);
        buttons.addView(leftButton);
        Button rightButton = new Button(context);
        rightButton.setText(R.string.rce_pwd_reset);
        buttons.addView(rightButton);
        layout.addView(buttons);
        setContentView(layout);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The left button does not dismiss the dialog; the listener decides whether it
                    // stays open.
                    listener.onNegativeButtonClicked();
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so the dialog is already closing when the
                // listener is told.
                dismiss();
                if (listener != null) {
                    listener.onPositiveButtonClicked();
                }
            }
        });
    }

    /**
     * Writes into the body text view, not the window title; a String argument picks this overload,
     * while a CharSequence or resource id still reaches Dialog's own setTitle.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftTip(String text) {
        leftButton.setText(text);
    }

    public void setButtonClickedListener(OnButtonClickedListener listener) {
        this.listener = listener;
    }
}
