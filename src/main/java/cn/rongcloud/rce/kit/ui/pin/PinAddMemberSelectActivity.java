/*
 * Swaps the picker's id result for full StaffInfo records: on confirm the ids are looked up
 * through UserTask, and the screen finishes only when the lookup succeeds.
 */
package cn.rongcloud.rce.kit.ui.pin;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rce.kit.ui.picker.portal.ContactMultiPickActivity;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.StaffInfo;

/** Picks a pin's receivers; returns their StaffInfo records under "selectedContacts". */
public class PinAddMemberSelectActivity extends ContactMultiPickActivity {
    @Override
    protected void onClickConfirmButton(List<String> selectedContacts) {
        // Only success is handled here.
        UserTask.getInstance().getStaffInfoList(selectedContacts, new SimpleResultCallback<List<StaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<StaffInfo> result) {
                Intent intent = new Intent();
                // Copied into an ArrayList because putParcelableArrayListExtra takes one; the
                // order is the order UserTask returns.
                intent.putParcelableArrayListExtra("selectedContacts", new ArrayList<>(result));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }
}
