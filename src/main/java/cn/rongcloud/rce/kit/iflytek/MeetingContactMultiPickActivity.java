/*
 * A contact multi-picker whose confirm step looks up full StaffInfo records for the chosen ids. It
 * returns them as a parcelable list under "selectedContacts" with RESULT_OK, then finishes.
 */
package cn.rongcloud.rce.kit.iflytek;

import android.app.Activity;
import android.content.Intent;

import cn.rongcloud.rce.kit.ui.picker.portal.ContactMultiPickActivity;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.StaffInfo;

import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class MeetingContactMultiPickActivity extends ContactMultiPickActivity {
    @Override
    protected void onClickConfirmButton(List<String> selectedContacts) {
        // The activity stays open until the lookup succeeds. Only the success path sets a result
        // and finishes.
        UserTask.getInstance().getStaffInfoList(selectedContacts, new SimpleResultCallback<List<StaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<StaffInfo> result) {
                KLog.i(result);
                Intent intent = new Intent();
                ArrayList<StaffInfo> staffInfoArrayList = new ArrayList<>(result);
                intent.putParcelableArrayListExtra("selectedContacts", staffInfoArrayList);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }
}
