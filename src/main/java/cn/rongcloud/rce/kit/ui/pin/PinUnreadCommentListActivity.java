/*
 * Fetches from the server the pins of one box that have unread comments, and shows them with the
 * same rows and tap handling as the unconfirmed list.
 */
package cn.rongcloud.rce.kit.ui.pin;

import android.os.Bundle;
import android.view.View;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.PinTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.PinMessageInfo;

/** The pins of a box (extra "box") with comments the user has not read; a tap opens the pin. */
public class PinUnreadCommentListActivity extends PinGeneralListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOptionVisibility(View.GONE);
        setTitleView(getString(R.string.rce_pin_unread_comment_title));
        // With no "box" extra, the value for all boxes is used.
        int box = getIntent().getIntExtra("box", PinTask.PinBoxType.ALL.getValue());
        PinTask.getInstance().getUnreadCommentPinListFromServer(box, new SimpleResultCallback<PinMessageInfo[]>() {
            @Override
            public void onSuccessOnUiThread(PinMessageInfo[] pins) {
                PinUnconfirmedListActivity.showPins(PinUnreadCommentListActivity.this, pins);
            }
        });
    }

    @Override
    public void setBackClickEvent() {
        finish();
    }
}
