/*
 * Builds a bottom-anchored dialog in code: a vertical column of up to three buttons. The confirm
 * and middle handlers are attached afterwards through the two setters, and cancel dismisses the
 * dialog. The middle button is created and added in every case and is only hidden when its text is
 * null, so setMiddleListener can be called either way.
 */
package cn.rongcloud.rce.kit.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.rongcloud.rce.kit.R;

/**
 * A menu at the bottom of the screen: a confirm item, an optional middle item and cancel.
 * Each item's text can be given; cancel closes the menu.
 */
public class BottomMenuDialog extends Dialog {
    private final Button confirmButton;
    private final Button middleButton;

    public BottomMenuDialog(Context context) {
        // Passing null for the middle text leaves the menu with only confirm and cancel.
        this(context, context.getString(R.string.rce_confirm), null);
    }

    public BottomMenuDialog(Context context, String confirmText, String middleText) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        confirmButton = new Button(context);
        confirmButton.setText(confirmText);
        layout.addView(confirmButton);
        middleButton = new Button(context);
        middleButton.setText(middleText);
        // GONE rather than INVISIBLE, so a hidden middle item takes no space between confirm and
        // cancel.
        middleButton.setVisibility(middleText == null ? View.GONE : View.VISIBLE);
        layout.addView(middleButton);
        Button cancelButton = new Button(context);
        cancelButton.setText(R.string.rce_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(cancelButton);
        setContentView(layout);
        // getWindow can return null, so gravity is set only when a window exists; otherwise the
        // default placement stays.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * The confirm click does not dismiss the dialog here; the listener must call dismiss itself if
     * the menu should close.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public void setMiddleListener(View.OnClickListener listener) {
        middleButton.setOnClickListener(listener);
    }
}
