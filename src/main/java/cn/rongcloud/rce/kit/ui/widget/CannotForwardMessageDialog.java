package cn.rongcloud.rce.kit.ui.widget;

import android.app.AlertDialog;
import android.content.Context;

import cn.rongcloud.rce.kit.R;

/** Tells the user that the checked messages hold one that cannot be forwarded. */
public class CannotForwardMessageDialog {
    private final AlertDialog dialog;

    public CannotForwardMessageDialog(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.rce_forward_message_not_support)
                .setPositiveButton(R.string.rce_OK, null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
