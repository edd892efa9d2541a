/*
 * Shows the detail screen of a one-to-one conversation: the peer's name and portrait, plus entries
 * for message search, the picture gallery and starting a new group with the peer. onCreate first
 * shows the name passed in the launching intent, then replaces it when the asynchronous staff info
 * load returns; the file transfer robot instead gets its portrait from a local database lookup.
 * Event bus events, registered in onCreate and unregistered in onDestroy, keep the name and
 * portrait current. Picked contacts go through addMember to the group setup screen, and that
 * screen's result opens the new group chat and closes this one.
 */
package cn.rongcloud.rce.kit.ui.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.contact.UserDetailActivity;
import cn.rongcloud.rce.kit.ui.group.ConversationMessageSearchActivity;
import cn.rongcloud.rce.kit.ui.group.SetGroupInfoActivity;
import cn.rongcloud.rce.kit.ui.picker.portal.SimpleContactMultiPickActivity;
import cn.rongcloud.rce.kit.ui.preview.ConversationPicturesPreviewActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.kit.ui.widget.ListItemTextView;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;
import cn.rongcloud.rce.lib.utils.IAM;

import com.socks.library.KLog;

import io.rong.eventbus.EventBus;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imkit.widget.AsyncImageView;

import java.util.ArrayList;

public class PrivateChatDetailActivity extends ChatDetailActivity {

    /**
     * Request codes that tell onActivityResult which launched screen has returned.
     * CODE_USER_DETAIL has no case of its own there, so its result goes to the superclass.
     */
    private static final int CODE_START_CHAT = 20;
    private static final int CODE_START_CHAT_PICKER = 22;
    private static final int CODE_USER_DETAIL = 43;

    private ListItemTextView addMemberItem;
    private View addMemberItemDivider;
    /**
     * Made visible only when the peer is the file transfer robot.
     */
    private TextView tvDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_private_chat_detail);
        Intent intent = getIntent();
        userNameTextView = findViewById(R.id.tv_user_name);
        userName = intent.getStringExtra(Const.NAME);
        userNameTextView.setText(userName);
        portraitImageView = findViewById(R.id.userPortrait);
        addMemberItem = findViewById(R.id.liv_add_member);
        addMemberItemDivider = findViewById(R.id.divider_add_member);
        tvDetail = findViewById(R.id.tv_detail);

        // The callback runs on the UI thread and may arrive after the robot branch below has run.
        // A null result leaves the name from the intent and the current portrait in place.
        UserTask.getInstance().getStaffInfo(targetId, new SimpleResultCallback<StaffInfo>() {

            @Override
            public void onSuccessOnUiThread(StaffInfo staffInfo) {
                if (staffInfo == null) {
                    return;
                }
                PrivateChatDetailActivity.this.staffInfo = staffInfo;
                originalName = staffInfo.getName();
                updateStaffPortrait(PrivateChatDetailActivity.this.staffInfo);
                // The add member entry is hidden when IAM denies the peer's id, given its
                // executive flag, or when the peer's id is "office_robot". Otherwise the entry
                // keeps its current visibility.
                if (!IAM.granted(PrivateChatDetailActivity.this.staffInfo.getUserId(),
                        PrivateChatDetailActivity.this.staffInfo.isExecutive())
                        || "office_robot".equals(PrivateChatDetailActivity.this.staffInfo.getUserId())) {
                    addMemberItem.setVisibility(View.GONE);
                    addMemberItemDivider.setVisibility(View.GONE);
                }
            }
        });

        // The file transfer robot cannot be added to a group and has its own portrait
        if (targetId.equals(FeatureConfigManager.getInstance().getFileTransferRobotId())) {
            // Only read from the local database. With an empty portrait URL the avatar is built
            // from the id and name; a null result is only logged and leaves the portrait as it is.
            UserBasicInfo info = UserTask.getInstance().getRobotUserInfoFromDb(targetId);
            addMemberItem.setVisibility(View.GONE);
            addMemberItemDivider.setVisibility(View.GONE);
            tvDetail.setVisibility(View.VISIBLE);
            if (info != null) {
                if (TextUtils.isEmpty(info.getPortraitUrl())) {
                    portraitImageView
                            .setAvatar(info.getId(), info.getName(), R.drawable.common_file_robot);
                } else {
                    portraitImageView.setAvatar(info.getPortraitUrl(), R.drawable.common_file_robot);
                }
            } else {
                KLog.i(TAG, "UserTask getRobotUserInfoFromDb return null! targetId:" + targetId);
            }
        }

        initCommonView();

        portraitImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The robot has no user detail page, so a tap on its portrait does nothing.
                if (targetId.equals(FeatureConfigManager.getInstance().getFileTransferRobotId())) {
                    return;
                }
                Intent intent = new Intent(PrivateChatDetailActivity.this, UserDetailActivity.class);
                intent.putExtra(Const.USER_ID, targetId);
                startActivityForResult(intent, CODE_USER_DETAIL);
            }
        });
        addMemberItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The peer is preselected in the picker. The picker is given the configured
                // maximum group size and the hint to show when that limit is reached.
                ArrayList<String> selectedList = new ArrayList<>();
                selectedList.add(targetId);
                int maxGroupMemberCount = FeatureConfigManager.getInstance()
                        .getMaxGroupMemberCount();
                String hint = getString(R.string.rce_group_member_maximum);
                SimpleContactMultiPickActivity
                        .startPickForResult(PrivateChatDetailActivity.this, CODE_START_CHAT_PICKER,
                                null, selectedList, maxGroupMemberCount, 0, hint);
            }
        });

        findViewById(R.id.itv_msg_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchIntent = new Intent(PrivateChatDetailActivity.this,
                        ConversationMessageSearchActivity.class);
                // userName holds whichever name is displayed at the time, so after an alias change
                // the search title is the alias.
                searchIntent.putExtra("conversationType", conversationType.getValue());
                searchIntent.putExtra("conversationId", targetId);
                searchIntent.putExtra("conversationTitle", userName);
                startActivity(searchIntent);
            }
        });
        findViewById(R.id.itv_msg_images).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};

                // If the read permission is not already granted, this tap stops here; the gallery
                // opens only on a later tap.
                if (!PermissionCheckUtil.requestPermissions(PrivateChatDetailActivity.this, permissions)) {
                    return;
                }
                Intent intent = new Intent(PrivateChatDetailActivity.this,
                        ConversationPicturesPreviewActivity.class);
                intent.putExtra("target_id", targetId);
                intent.putExtra("conversation_type", conversationType.getValue());
                startActivity(intent);
            }
        });

        // Events are delivered to the onEventMainThread methods below until onDestroy unregisters
        // this screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A return to the conversation list closes this screen wherever it was opened from.
     */
    public void onEventMainThread(Event.BackToConversationListEvent event) {
        finish();
    }

    /**
     * An empty alias means the alias was removed, so the staff name without alias is shown again.
     * If staff info has not loaded yet, originalName is null and the name view is left empty.
     */
    public void onEventMainThread(Event.AliasChangedEvent event) {
        String alias = event.getAlias();
        if (!TextUtils.isEmpty(alias)) {
            userName = alias;
            userNameTextView.setText(alias);
        } else {
            userName = originalName;
            userNameTextView.setText(originalName);
        }
    }

    /**
     * Updates for any other staff member are ignored.
     */
    public void onEventMainThread(Event.StaffInfoUpdateEvent event) {
        if (targetId.equals(event.getStaffInfo().getUserId())) {
            staffInfo = event.getStaffInfo();
            updateStaffPortrait(staffInfo);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip the switch and go straight to the superclass.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            case CODE_START_CHAT_PICKER:
                // addMember returns without doing anything if the picker returned null or an empty
                // list.
                ArrayList<String> pickedIds = data.getStringArrayListExtra("pickedIds");
                addMember(pickedIds);
                break;
            case CODE_START_CHAT:
                // This local variable hides the field of the same name and holds the new group's
                // id. If it is null no chat opens, but the screen still closes with RESULT_OK.
                String targetId = data.getStringExtra(Const.TARGET_ID);
                String targetName = data.getStringExtra(Const.NAME);
                if (targetId != null) {
                    IMTask.IMKitApi.startGroupChat(this, targetId, targetName);
                }
                setResult(Activity.RESULT_OK);
                finish();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    AsyncImageView portraitImageView;
    TextView userNameTextView;
    /**
     * The staff name without alias, kept so that AliasChangedEvent can restore it when the alias
     * is cleared.
     */
    private String originalName;
    private String userName;
    private String portraitUri;
    private StaffInfo staffInfo;

    /**
     * The alias wins over the name. For example, name "Li" with alias "Boss" shows "Boss", while
     * an empty alias shows "Li". The generated avatar always uses the real name.
     */
    private void updateStaffPortrait(StaffInfo staffInfo) {
        userName = staffInfo.getName();
        if (!TextUtils.isEmpty(staffInfo.getAlias())) {
            userName = staffInfo.getAlias();
        }
        userNameTextView.setText(userName);
        portraitUri = staffInfo.getPortraitUrl();
        if (TextUtils.isEmpty(portraitUri)) {
            portraitImageView
                    .setAvatar(staffInfo.getUserId(), staffInfo.getName(),
                            R.drawable.rc_default_portrait);
        } else {
            portraitImageView.setAvatar(Uri.parse(portraitUri));
        }
    }

    /**
     * The peer's id is taken from targetId, so it does not depend on the staff info load.
     * The peer's id is appended so the new group contains the peer as well
     * as the picked contacts.
     */
    private void addMember(ArrayList<String> addList) {
        if (addList == null || addList.size() < 1) {
            return;
        }
        // The list from the picker is changed in place. For example, picking contacts [a, b] sends
        // [a, b, peer] to the group setup screen.
        addList.add(targetId);
        Intent intent = new Intent(this, SetGroupInfoActivity.class);
        intent.putStringArrayListExtra("groupMembers", addList);
        startActivityForResult(intent, CODE_START_CHAT);
    }
}
