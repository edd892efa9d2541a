/*
 * Reuses the multi-pick screen with a limit of one, then on confirm loads the picked staff
 * member's info and returns it as the activity result.
 */
package cn.rongcloud.rce.kit.ui.contact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

import cn.rongcloud.rce.kit.ui.picker.PickManager;
import cn.rongcloud.rce.kit.ui.picker.portal.ContactMultiPickActivity;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.StaffInfo;
import io.rong.contactcard.ContactCardPlugin;
import io.rong.imlib.model.UserInfo;

/**
 * Picks the one person whose contact card is sent: hands the picked staff back to the contact-card
 * plugin as a UserInfo in ContactCardPlugin.EXTRA_CONTACT with RESULT_OK.
 */
public class ContactCardSinglePickActivity extends ContactMultiPickActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Clears the shared picker state first so picks left over from an earlier picker are not
        // carried into this one.
        PickManager.getInstance().clear();
        // Written into the intent before super.onCreate so it is already there when the parent's
        // setup runs.
        getIntent().putExtra("limit", 1);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onClickConfirmButton(List<String> checkedStaffIds) {
        // Confirming with nothing checked leaves the screen open and sets no result.
        if (checkedStaffIds.isEmpty()) {
            return;
        }
        UserTask.getInstance().getStaffInfo(checkedStaffIds.get(0), new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo info) {
                // If the lookup yields no info the screen stays open and no result is set.
                if (info == null) {
                    return;
                }
                // An empty or null portrait URL becomes a null Uri rather than being parsed.
                Uri portrait = TextUtils.isEmpty(info.getPortraitUrl()) ? null : Uri.parse(info.getPortraitUrl());
                Intent data = new Intent();
                data.putExtra(ContactCardPlugin.EXTRA_CONTACT, new UserInfo(info.getUserId(), info.getName(), portrait));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
