/*
 * Lists the staff whose ids come in the intent, fetched as StaffInfo and shown by name and
 * picture. receivers holds the fetched staff, and show rebuilds rows from it in the same order, so
 * a row's index in rows is its receiver's index in receivers. When the screen was not opened from
 * the detail screen, a tap uses that index to remove a receiver. Back, from the title bar or from
 * the system key, returns the remaining receivers as the result in that case, and then closes the
 * screen.
 */
package cn.rongcloud.rce.kit.ui.pin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.StaffInfo;

/**
 * The receivers of a pin ("receiver_id_list"), in the given order. From the create screen
 * ("pinIsFromDetail" false) a tap removes a receiver, and back returns the rest under
 * "selectedContacts" with flags 1 (already in order).
 */
public class PinReceiverListActivity extends PinGeneralListActivity {
    private final ArrayList<StaffInfo> receivers = new ArrayList<>();
    /** The rows shown, one a receiver, in their order. */
    private final List<ListItemModel> rows = new ArrayList<>();
    private boolean fromDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOptionVisibility(View.GONE);
        setTitleView(getString(R.string.rce_pin_receipt));
        fromDetail = getIntent().getBooleanExtra("pinIsFromDetail", false);
        ArrayList<String> ids = getIntent().getStringArrayListExtra("receiver_id_list");
        // A missing id list is sent as an empty one; the list fills only when the lookup succeeds,
        // on the UI thread.
        UserTask.getInstance().getStaffInfoList(ids == null ? new ArrayList<String>() : ids, new SimpleResultCallback<List<StaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<StaffInfo> result) {
                // Replaces the list rather than adding to it, so a repeated callback leaves no
                // duplicates.
                receivers.clear();
                receivers.addAll(result);
                show();
            }
        });
        setItemClickListener(new OnItemClickListener() {
            @Override
            public void onListItemClickListener(ListItemModel itemModel) {
                if (!fromDetail) {
                    // show builds rows in receivers' order, so the tapped row's index names the
                    // receiver to drop; show then rebuilds rows from what is left.
                    receivers.remove(rows.indexOf(itemModel));
                    show();
                }
            }
        });
    }

    private void show() {
        rows.clear();
        for (StaffInfo info : receivers) {
            ListItemModel model = new ListItemModel();
            model.setTitle(info.getName());
            model.setPortraitUrl(info.getPortraitUrl());
            model.setDefaultIcon(R.drawable.rc_default_portrait);
            rows.add(model);
        }
        notifyDataSetChange(rows);
    }

    @Override
    public void setBackClickEvent() {
        // When opened from detail, setResult is never called, so the caller gets the default
        // cancelled result with no data.
        if (!fromDetail) {
            Intent data = new Intent();
            data.putParcelableArrayListExtra("selectedContacts", receivers);
            data.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            setResult(Activity.RESULT_OK, data);
        }
        finish();
    }

    /**
     * The system back key takes the same path as the title bar's back, so both return the list.
     */
    @Override
    public void onBackPressed() {
        setBackClickEvent();
    }
}
