package io.rong.engine.oray.remotedesktop.popup;

import android.content.Context;
import android.view.View;

import io.rong.remotecontrol.R;

/**
 * The "more" operations of the remote desktop: switch user, screen rotation lock, virtual mouse,
 * show desktop, lock, restart, shut down, gesture guide and cancel. Every item is passed to the
 * sub-view click listener; the prepare delegate decides which items show.
 */
public class OperationXmlPopup extends XmlPopup {
    private static final int[] ITEMS = {R.id.change_remote_conversation, R.id.remote_option_lockscreen,
            R.id.remote_option_close_mouse, R.id.show_remote_desktop, R.id.lock_remote_desktop,
            R.id.restart_remote_host, R.id.close_remote_host, R.id.operation_gesture_guide, R.id.btn_cancel};

    public OperationXmlPopup(Context context) {
        super(context, R.layout.remote_desktop_operation);
    }

    @Override
    protected void onInitView(View rootView, View.OnClickListener delegate) {
        super.onInitView(rootView, delegate);
        for (int id : ITEMS) {
            rootView.findViewById(id).setOnClickListener(delegate);
        }
    }
}
