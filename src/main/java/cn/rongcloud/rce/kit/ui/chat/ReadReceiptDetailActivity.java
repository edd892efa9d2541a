/*
 * Reads the message from the intent and loads the member list of the group named by its target id.
 * Each member other than the sender is added to a simple list, by stored staff name or, failing
 * that, by member id. No read-receipt data is read here, so the rows are every member but the
 * sender.
 */
package cn.rongcloud.rce.kit.ui.chat;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import io.rong.imlib.model.Message;

/**
 * Who has not yet confirmed reading a group message (Const.MESSAGE): the group's members
 * other than its sender.
 */
public class ReadReceiptDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setTitle(R.string.rce_read_receipt_unread);
        ListView listView = new ListView(this);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        setContentView(listView);
        final Message message = getIntent().getParcelableExtra(Const.MESSAGE);
        // Without a message the list stays empty and no request is made.
        if (message == null) {
            return;
        }
        GroupTask.getInstance().getGroupMemberList(message.getTargetId(), new SimpleResultCallback<List<GroupMemberInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<GroupMemberInfo> members) {
                for (GroupMemberInfo member : members) {
                    // Skips the sender; for example, in a group of A, B and C where A sent the
                    // message, the list shows B and C.
                    if (member.getMemberId().equals(message.getSenderUserId())) {
                        continue;
                    }
                    StaffInfo staff = UserTask.getInstance().getStaffInfoFromDB(member.getMemberId());
                    // The staff name comes from the local database only, so a member without a
                    // stored record shows as its id.
                    adapter.add(staff != null ? staff.getName() : member.getMemberId());
                }
            }
        });
    }
}
