package cn.rongcloud.rce.kit.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.qrcode.QRCodeGenerateActivity;
import cn.rongcloud.rce.kit.qrcode.qrcodemanager.QRCodeManager;
import cn.rongcloud.rce.kit.ui.pin.GroupPinActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

/**
 * A group chat's details: its name, member count, QR code, PINs and members. Leaving hands the chat the
 * current name (Const.TITLE) and member count (Const.MEMBER_COUNT) as RESULT_OK.
 */
public class GroupChatDetailActivity extends ChatDetailActivity {
    private TextView nameView;
    private ArrayAdapter<String> memberAdapter;
    private String groupName;
    private String portraitUrl;
    private int memberCount = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupName = getIntent().getStringExtra(Const.NAME);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        nameView = new TextView(this);
        nameView.setText(groupName);
        layout.addView(nameView);
        TextView qrCodeView = new TextView(this);
        qrCodeView.setText(R.string.rce_qrcode_group);
        qrCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupChatDetailActivity.this, QRCodeGenerateActivity.class);
                intent.putExtra(Const.QR_CODE_TYPE, String.valueOf(QRCodeManager.QRCodeType.GROUP));
                intent.putExtra(Const.GROUP_NAME, groupName);
                intent.putExtra(Const.TARGET_ID, targetId);
                intent.putExtra(Const.GROUP_PORTRAIT, portraitUrl);
                intent.putExtra(Const.GROUP_MEMBER_SIZE, memberCount);
                startActivity(intent);
            }
        });
        layout.addView(qrCodeView);
        TextView pinView = new TextView(this);
        pinView.setText(R.string.rce_pin_title);
        pinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupChatDetailActivity.this, GroupPinActivity.class);
                intent.putExtra("group_uid", targetId);
                intent.putExtra("group_name", groupName);
                startActivity(intent);
            }
        });
        layout.addView(pinView);
        ListView memberList = new ListView(this);
        memberAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        memberList.setAdapter(memberAdapter);
        layout.addView(memberList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);

        GroupTask.getInstance().getGroupInfo(targetId, new SimpleResultCallback<GroupInfo>() {
            @Override
            public void onSuccessOnUiThread(GroupInfo groupInfo) {
                if (groupInfo != null) {
                    groupName = groupInfo.getName();
                    portraitUrl = groupInfo.getPortraitUrl();
                    memberCount = groupInfo.getMemberCnt();
                    nameView.setText(groupName + "(" + memberCount + ")");
                    actionBar.setTitle(groupName);
                }
            }
        });
        GroupTask.getInstance().getGroupMemberList(targetId, new SimpleResultCallback<List<GroupMemberInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<GroupMemberInfo> members) {
                memberAdapter.clear();
                for (GroupMemberInfo member : members) {
                    StaffInfo staff = UserTask.getInstance().getStaffInfoFromDB(member.getMemberId());
                    memberAdapter.add(staff != null ? staff.getName() : member.getMemberId());
                }
                memberCount = members.size();
            }
        });
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra(Const.TITLE, groupName);
        data.putExtra(Const.MEMBER_COUNT, memberCount);
        setResult(RESULT_OK, data);
        super.finish();
    }
}
