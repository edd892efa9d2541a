/*
 * Shows a two-item chooser over the base screen as soon as it is created and finishes on either
 * outcome, so the activity lives only as long as the dialog.
 */
package cn.rongcloud.rce.kit.ui.call;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.ArrayList;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.lib.conference.LibCallContext;

/**
 * Opens a conference call with the given members (Const.ADD_MEMBERS): the user chooses video or
 * audio, then the call screen starts.
 */
public class CallOpeningActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> members = getIntent().getStringArrayListExtra(Const.ADD_MEMBERS);
        new AlertDialog.Builder(this)
                .setItems(new String[]{getString(R.string.rce_call_video), getString(R.string.rce_call_audio)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The item order fixes the media: index 0 is video, 1 is audio. A
                                // missing members extra starts the call with an empty list instead
                                // of null.
                                LibCallContext.startMultiCall(CallOpeningActivity.this,
                                        members == null ? new ArrayList<String>() : members,
                                        which == 0 ? CallContext.MEDIA_VIDEO : CallContext.MEDIA_AUDIO);
                                finish();
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling by back or an outside tap also closes the activity, so no
                        // empty screen stays behind.
                        finish();
                    }
                })
                .show();
    }
}
