// Stand-in for the chat SDK UI kit's prompt dialog (io.rong.imkit.utilities.PromptPopupDialog),
// written from its callers: title, message and a positive button reported to the listener; the
// other button cancels.
package io.rong.imkit.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import io.rong.imkit.R;

public class PromptPopupDialog {

    public interface OnPromptButtonClickedListener {
        void onPositiveButtonClicked();
    }

    private final Context context;
    private final String title;
    private final String message;
    private final String positiveButton;
    private OnPromptButtonClickedListener listener;

    private PromptPopupDialog(Context context, String title, String message, String positiveButton) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.positiveButton = positiveButton;
    }

    public static PromptPopupDialog newInstance(Context context, String title, String message, String positiveButton) {
        return new PromptPopupDialog(context, title, message, positiveButton);
    }

    public PromptPopupDialog setPromptButtonClickedListener(OnPromptButtonClickedListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onPositiveButtonClicked();
                        }
                    }
                })
                .setNegativeButton(R.string.rc_dialog_cancel, null)
                .show();
    }
}
