/*
 * Builds the screen in code as a vertical stack of entries. The shared top, mute and clear entries
 * get the ids that initCommonView looks up, so initCommonView has to run after setContentView.
 * load fills in the name, the count, the manager-only remove entry and the member list from the
 * lib. It runs again after a rename returns and after an add or a removal succeeds. memberIds and
 * memberAdapter are rebuilt together so their positions line up, and the remove picker relies on
 * that. finish always reports RESULT_OK: with the name and count normally, and without data once
 * the user has left the group.
 */
package cn.rongcloud.rce.kit.ui.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.qrcode.QRCodeGenerateActivity;
import cn.rongcloud.rce.kit.qrcode.qrcodemanager.QRCodeManager;
import cn.rongcloud.rce.kit.ui.group.SetGroupInfoActivity;
import cn.rongcloud.rce.kit.ui.picker.portal.SimpleContactMultiPickActivity;
import cn.rongcloud.rce.kit.ui.pin.GroupPinActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.kit.ui.widget.PromptDialog;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

/**
 * A group chat's details: its name (a tap renames it through SetGroupInfoActivity), member count,
 * QR code, PINs and members, adding members, removing them (the manager), the entries every chat's
 * details share (top, mute, clear the history) and leaving the group.
 * Closing hands the chat the current name (Const.TITLE) and member count (Const.MEMBER_COUNT) as
 * RESULT_OK; after leaving, RESULT_OK comes without data, which closes the chat.
 */
public class GroupChatDetailActivity extends ChatDetailActivity {
    /**
     * Request codes that onActivityResult uses to tell a returning rename from a returning
     * add-members pick.
     */
    private static final int REQUEST_RENAME = 1;
    private static final int REQUEST_ADD = 2;
    private TextView nameView;
    private TextView removeView;
    private ArrayAdapter<String> memberAdapter;
    private String groupName;
    private String portraitUrl;
    /**
     * Stays -1 until load reports a count. The QR code entry and finish both pass this value, so a
     * tap before loading hands on -1.
     */
    private int memberCount = -1;
    /**
     * Member ids in the same order as memberAdapter's rows. pickMembersToRemove pairs the two
     * lists by index.
     */
    private final List<String> memberIds = new ArrayList<>();
    /**
     * Set only after quitGroup succeeds; it makes finish return RESULT_OK without data.
     */
    private boolean left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The name from the intent shows until load replaces it with the stored name and count.
        groupName = getIntent().getStringExtra(Const.NAME);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        nameView = new TextView(this);
        nameView.setText(groupName);
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No name is read from this result. onActivityResult just reloads on
                // REQUEST_RENAME, so the shown name is whatever the lib returns.
                startActivityForResult(new Intent(GroupChatDetailActivity.this, SetGroupInfoActivity.class)
                        .putExtra(Const.TARGET_ID, targetId).putExtra(Const.NAME, groupName), REQUEST_RENAME);
            }
        });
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
        layout.addView(entry(R.string.rce_group_add_member, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the picker a copy of memberIds and the configured maximum group member
                // count. The copy is not affected when a later load clears and refills memberIds.
                SimpleContactMultiPickActivity.startPickForResult(GroupChatDetailActivity.this, REQUEST_ADD, null,
                        new ArrayList<>(memberIds), FeatureConfigManager.getInstance().getMaxGroupMemberCount(), 1,
                        getString(R.string.rce_group_member_maximum));
            }
        }));
        removeView = entry(R.string.rce_group_remove_member, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickMembersToRemove();
            }
        });
        // Hidden until load finds that the current user is the group's manager.
        removeView.setVisibility(View.GONE);
        layout.addView(removeView);
        // These ids are the ones initCommonView looks up. A Switch is a CompoundButton, which is
        // the type that method expects.
        layout.addView(shared(new Switch(this), R.id.sw_chat_top, R.string.rce_chat_top));
        layout.addView(shared(new Switch(this), R.id.sw_chat_mute, R.string.rce_chat_mute));
        layout.addView(shared(new TextView(this), R.id.clearChatMessage, R.string.rce_clear_chat_message));
        layout.addView(entry(R.string.rce_group_quit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptDialog dialog = PromptDialog.newInstance(GroupChatDetailActivity.this, getString(R.string.rce_group_quit_prompt));
                dialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        GroupTask.getInstance().quitGroup(targetId, new BooleanResultCallback() {
                            @Override
                            public void onTrueOnUiThread() {
                                // left must be set before finish, because finish reads it to
                                // decide whether to return data.
                                left = true;
                                finish();
                            }

                            @Override
                            public void onFalseOnUiThread(RceErrorCode errorCode) {
                                Toast.makeText(GroupChatDetailActivity.this, R.string.rce_network_error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onNegativeButtonClicked() {
                    }
                });
                dialog.show();
            }
        }));
        ListView memberList = new ListView(this);
        memberAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        memberList.setAdapter(memberAdapter);
        // A height of zero with weight 1 lets the member list take the space left below the
        // entries.
        layout.addView(memberList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        // Has to follow setContentView, because initCommonView finds the shared entries by id in
        // the content view.
        initCommonView();
        load();
    }

    private TextView entry(int title, View.OnClickListener listener) {
        TextView entry = new TextView(this);
        entry.setText(title);
        entry.setOnClickListener(listener);
        return entry;
    }

    /** An entry that every chat's details share, under the id that initCommonView finds. */
    private TextView shared(TextView entry, int id, int title) {
        entry.setId(id);
        entry.setText(title);
        return entry;
    }

    /** The group and its members as stored (after a change, as the server now has them). */
    private void load() {
        // The group info and the member list load through two independent callbacks, and the shown
        // state is the sum of both.
        GroupTask.getInstance().getGroupInfo(targetId, new SimpleResultCallback<GroupInfo>() {
            @Override
            public void onSuccessOnUiThread(GroupInfo groupInfo) {
                if (groupInfo != null) {
                    groupName = groupInfo.getName();
                    portraitUrl = groupInfo.getPortraitUrl();
                    memberCount = groupInfo.getMemberCnt();
                    // Shows the name with its count; for example, a group named Team with 5
                    // members reads Team(5).
                    nameView.setText(groupName + "(" + memberCount + ")");
                    // Shows the remove entry only when the current user's id equals the group's
                    // manager id, and hides it otherwise, so a reload after a manager change
                    // updates it.
                    removeView.setVisibility(CacheTask.getInstance().getUserId().equals(groupInfo.getManagerId()) ? View.VISIBLE : View.GONE);
                    actionBar.setTitle(groupName);
                }
            }
        });
        GroupTask.getInstance().getGroupMemberList(targetId, new SimpleResultCallback<List<GroupMemberInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<GroupMemberInfo> members) {
                // Clearing both lists first keeps a reload from duplicating rows and keeps their
                // indices aligned.
                memberAdapter.clear();
                memberIds.clear();
                for (GroupMemberInfo member : members) {
                    memberIds.add(member.getMemberId());
                    StaffInfo staff = UserTask.getInstance().getStaffInfoFromDB(member.getMemberId());
                    memberAdapter.add(staff != null ? staff.getName() : member.getMemberId());
                }
                // The list size overwrites the count set from getGroupInfo. Whichever callback
                // finishes last decides memberCount, while the name label keeps the group info's
                // count.
                memberCount = members.size();
            }
        });
    }

    /** The manager ticks the members to remove (all but themself). */
    private void pickMembersToRemove() {
        final List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // Walks the two aligned lists together and drops the current user, so ids and names stay
        // index-matched. For example, members A, self and B give ids [A, B] with their two names.
        for (int i = 0; i < memberIds.size(); i++) {
            if (!memberIds.get(i).equals(CacheTask.getInstance().getUserId())) {
                ids.add(memberIds.get(i));
                names.add(memberAdapter.getItem(i));
            }
        }
        // checked starts all false and tracks the dialog's ticks. Index which refers to the same
        // position in ids and names.
        final boolean[] checked = new boolean[ids.size()];
        new AlertDialog.Builder(this).setTitle(R.string.rce_group_remove_member)
                .setMultiChoiceItems(names.toArray(new String[0]), checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(R.string.rce_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<String> removed = new ArrayList<>();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) {
                                removed.add(ids.get(i));
                            }
                        }
                        // An empty selection sends no request.
                        if (!removed.isEmpty()) {
                            GroupTask.getInstance().removeGroupMembers(targetId, removed, reloading());
                        }
                    }
                })
                .setNegativeButton(R.string.rce_cancel, null).show();
    }

    /**
     * Shared by adding and removing: on success it reloads the screen from the lib, and on failure
     * it only toasts, leaving the shown list unchanged.
     */
    private BooleanResultCallback reloading() {
        return new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                load();
            }

            @Override
            public void onFalseOnUiThread(RceErrorCode errorCode) {
                Toast.makeText(GroupChatDetailActivity.this, R.string.rce_network_error, Toast.LENGTH_SHORT).show();
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or dataless return is ignored for both request codes, so a rename that
        // returns without data does not reload.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_RENAME) {
            load();
        } else if (requestCode == REQUEST_ADD) {
            // The picker's chosen ids arrive under the key pickedIds. A null or empty pick sends
            // no request.
            ArrayList<String> picked = data.getStringArrayListExtra("pickedIds");
            if (picked != null && !picked.isEmpty()) {
                GroupTask.getInstance().addGroupMembers(targetId, picked, reloading());
            }
        }
    }

    @Override
    public void finish() {
        // After leaving, no title or count is sent; the chat takes RESULT_OK without data as the
        // cue to close.
        if (left) {
            setResult(RESULT_OK);
            super.finish();
            return;
        }
        // In every other case the current name and count go back, including -1 if nothing has
        // loaded yet.
        Intent data = new Intent();
        data.putExtra(Const.TITLE, groupName);
        data.putExtra(Const.MEMBER_COUNT, memberCount);
        setResult(RESULT_OK, data);
        super.finish();
    }
}
