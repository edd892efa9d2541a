/*
 * Builds a plain list whose first row is the all-members choice, fills the other rows
 * asynchronously from the group's member list, and returns the tapped row as the activity result.
 * The members list and the adapter grow together, one entry each per member. Adapter row i (for i
 * of one or more) therefore matches members index i − 1.
 */
package cn.rongcloud.rce.kit.ui.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

/**
 * Picks whom an "@" in a group chat mentions: the first row is everyone (Const.ALL_MEMBER), the
 * others are the members but oneself (Const.USER_INFO).
 */
public class ChatMentionActivity extends BaseActivity {
    private final List<UserInfo> members = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setTitle(R.string.rce_mention_select_member);
        ListView listView = new ListView(this);
        // The adapter starts with one row, so row 0 is always the all-members entry, even before
        // members arrive.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        adapter.add(getString(R.string.rce_mention_all_member));
        listView.setAdapter(adapter);
        setContentView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // Any other row maps back one place in members; for example, tapping row 3 returns
                // members.get(2).
                if (position == 0) {
                    data.putExtra(Const.ALL_MEMBER, true);
                } else {
                    data.putExtra(Const.USER_INFO, members.get(position - 1));
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });

        String groupId = getIntent().getStringExtra(Const.TARGET_ID);
        // The current user's id, compared against each member below so the user never appears as a
        // choice.
        final String myId = RongIMClient.getInstance().getCurrentUserId();
        GroupTask.getInstance().getGroupMemberList(groupId, new SimpleResultCallback<List<GroupMemberInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<GroupMemberInfo> groupMembers) {
                for (GroupMemberInfo member : groupMembers) {
                    if (member.getMemberId().equals(myId)) {
                        continue;
                    }
                    StaffInfo staff = UserTask.getInstance().getStaffInfoFromDB(member.getMemberId());
                    // The display name prefers the member's group alias, then the stored staff
                    // name, and finally the raw member id.
                    String name = !TextUtils.isEmpty(member.getAlias()) ? member.getAlias()
                            : staff != null ? staff.getName() : member.getMemberId();
                    // Uri.parse gets an empty string when no portrait URL is stored, because
                    // parsing null would throw.
                    String portrait = staff != null && staff.getPortraitUrl() != null ? staff.getPortraitUrl() : "";
                    members.add(new UserInfo(member.getMemberId(), name, Uri.parse(portrait)));
                    adapter.add(name);
                }
            }
        });
    }
}
