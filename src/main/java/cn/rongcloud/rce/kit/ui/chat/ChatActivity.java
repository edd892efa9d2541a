/*
 * Runs one conversation screen. It reads the conversation type and target id from the launch Uri,
 * binds the ChatFragment already attached after the layout is set, and then shapes the action bar,
 * a mask over the input area and the input box around that conversation. Group chats load group
 * info, a company or department subtitle, mute state and membership, and keep them current through
 * EventBus handlers; these are registered in initChat and released in onDestroy. Private chats
 * load the peer's staff info and subscribe to presence, re-subscribing on an interval the server
 * returns. Results from the detail, contact, mention and pin screens come back through
 * onActivityResult by request code, and the mention and typing listeners exist only between
 * onResume and onPause.
 */
package cn.rongcloud.rce.kit.ui.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.secretchat.activity.SecretChatActivity;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.MainActivity;
import cn.rongcloud.rce.kit.ui.pin.PinEvent;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.kit.ui.utils.ImgUitls;
import cn.rongcloud.rce.kit.ui.utils.Utils;
import cn.rongcloud.rce.kit.ui.widget.PromptDialog;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.CompanyTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.PresenceTask;
import cn.rongcloud.rce.lib.PublicServiceTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.conference.LibCallContext;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.GroupNotifyMessage;
import cn.rongcloud.rce.lib.message.IflytekPinMessage;
import cn.rongcloud.rce.lib.message.PresenceNotificationMessage;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.model.GroupSingleMemberInfo;
import cn.rongcloud.rce.lib.model.LoginStatus;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.rce.lib.model.PinMessageInfo;
import cn.rongcloud.rce.lib.model.PresenceInfo;
import cn.rongcloud.rce.lib.model.PublicServiceInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.rce.lib.utils.IAM;

import com.google.gson.Gson;
import com.socks.library.KLog;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.actions.OnMoreActionStateListener;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.mention.IMentionedInputListener;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.plugin.location.LocationManager;
import io.rong.imkit.utilities.PromptPopupDialog;
import io.rong.imkit.widget.DebouncedOnClickListener;
import io.rong.imkit.widget.SpannableTextView;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.imlib.typingmessage.TypingStatus;
import io.rong.message.GIFMessage;
import io.rong.push.RongPushClient;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Implements View.OnClickListener so the action bar buttons share one onClick that dispatches on
 * view id; the debounced listener set up in onCreateActionBar forwards into it too.
 */
public class ChatActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Taken from the fragments attached when initChat runs; stays null if none is a ChatFragment,
     * and then editText is never bound and the input filter is never installed.
     */
    private ChatFragment chatFragment;

    /**
     * Parsed from the launch Uri in initChat: the type from the last path segment and the id from
     * a query parameter. Nearly every callback and event handler compares incoming data against
     * these two.
     */
    private Conversation.ConversationType conversationType;
    private String targetId;

    private View actionBarView;
    private SpannableTextView actionBarTitle;
    private TextView titleSuffix;
    private TextView actionBarSubTitle;
    /**
     * Cleared once the peer turns out to be a robot, an application or the file-transfer robot;
     * after that, presence results and notifications no longer show the subtitle.
     */
    private boolean actionBarSubTitleVisibility = true;
    /**
     * Peer's staff info for private chats, assigned in the initChat callbacks; the call button
     * dials its mobile number, and stays inert while this is null.
     */
    private StaffInfo staffInfo;
    /**
     * Assigned only in setActionBarVisibility's staff lookup callback and null until then; ROBOT
     * here stops the more-action listener from changing the bar.
     */
    private UserType userType;

    private ImageButton actionBarOptions;
    private ImageButton actionBarCall;
    /**
     * Display name for the bar. It starts from the Uri's title parameter and is replaced by group
     * updates, the detail screen's result, alias changes and refreshed staff info; the typing
     * indicator restores it when typing stops, and it is passed to the detail screen.
     */
    private String title;

    /**
     * True while the current user may not speak in the group; set by the initial group load and by
     * updateGroupMute, and readable through isGroupMute.
     */
    private boolean groupMute;
    /**
     * Membership as last decided by the server lookup or the local isMemberInGroup check; decides
     * whether closing the more-action panel re-runs the group checks.
     */
    private boolean isInGroup;

    /**
     * Bound from the fragment at the end of initChat; null before that, which clearEditText
     * tolerates by doing nothing.
     */
    private EditText editText;

    //屏蔽会话设置项 UI
    private TextView maskView;

    /**
     * Peer's real name from staff info, shown again when an alias change brings an empty alias.
     */
    private String originalName;

    /**
     * Latest presence per platform, keyed by platform title; filled by the subscription result and
     * by presence notifications, then reduced to one status by filterLoginState2.
     */
    private HashMap<String, LoginStatus> loginStatusCache;

    /**
     * Pending re-subscription posted on the UI handler, kept so unSubscribeLoginStatus can cancel
     * it.
     */
    private Runnable reSubscribe;

    /**
     * Set when a subscription is started, so unsubscribing happens only for chats that actually
     * subscribed.
     */
    private boolean loginStatusSubscribed;

    /**
     * True when launched from a push Uri; back then opens MainActivity instead of returning to the
     * conversation list.
     */
    private boolean isPush;

    /**
     * Setting the saved fragment state to null before super.onCreate means no fragments are
     * restored from the old instance; initChat sets the layout and then looks up the fragments
     * that are attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        // Skipped when the activity is already finishing. initChat runs before uploadPushEvent
        // because the encrypted-chat redirect copies the targetId that initChat parses.
        if (!isFinishing()) {
            initChat();
            if (getIntent() != null) {
                uploadPushEvent(getIntent());
            }
        }
    }

    /**
     * Inflates the custom chat bar and binds its views; updateTitle and the initChat callbacks
     * write into these fields, so they must be bound before those run. Options, call and title
     * taps go through one DebouncedOnClickListener that forwards to onClick by id, while back uses
     * onClick directly without debouncing.
     */
    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        actionBarView = actionBar.setActionBar(R.layout.rce_actionbar_chat);
        actionBarTitle = (SpannableTextView) actionBarView.findViewById(R.id.tv_chat_title);
        titleSuffix = (TextView) actionBarView.findViewById(R.id.tv_chat_title_suffix);
        actionBarSubTitle = (TextView) actionBarView.findViewById(R.id.tv_chat_sub_title);
        actionBarOptions = (ImageButton) actionBarView.findViewById(R.id.imgbtn_chat_option);
        actionBarCall = (ImageButton) actionBarView.findViewById(R.id.imgBtn_actionbar_conference_call);

        DebouncedOnClickListener onClickListener = new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ChatActivity.this.onClick(v);
            }
        };

        actionBarOptions.setOnClickListener(onClickListener);
        actionBarCall.setOnClickListener(onClickListener);
        actionBarView.findViewById(R.id.imgbtn_chat_back).setOnClickListener(this);
        actionBarTitle.setOnClickListener(onClickListener);
    }

    //处理推送点击，通过 intent.getData().getPath() 判断加密会话推送
    private void uploadPushEvent(Intent intent) {
        // An encrypted conversation is recognised by the Uri path containing the ENCRYPTED type
        // name; the chat is handed to SecretChatActivity with the same target id and this screen
        // closes before the push check below.
        if (intent.getData() != null && intent.getData().getPath().contains(Conversation.ConversationType.ENCRYPTED.getName())) {
            Intent startChat = new Intent(ChatActivity.this, SecretChatActivity.class);
            startChat.putExtra(Const.TARGET_ID, targetId);
            startActivity(startChat);
            finish();
            return;
        }
        // Only Uris with scheme rong and isFromPush=true count as push launches; they set isPush
        // and report the notification click through RongPushClient.recordHWNotificationEvent.
        if (intent.getData() != null && intent.getData().getScheme() != null && intent.getData().getScheme().equals("rong")) {
            if (intent.getData().getQueryParameter("isFromPush") != null &&
                    intent.getData().getQueryParameter("isFromPush").equals("true")) {
                isPush = true;
                RongPushClient.recordHWNotificationEvent(intent);
            }
        }
    }

    private void initChat() {
        setContentView(R.layout.rce_activity_chat);
        // Paired with the unregister in onDestroy; the onEventMainThread handlers below receive
        // nothing before this line.
        EventBus.getDefault().register(this);
        maskView = (TextView) findViewById(R.id.maskView);
        Intent intent = getIntent();
        // The last path segment names the type, upper-cased with Locale.US so the enum lookup does
        // not depend on the device language; for example a segment of group gives GROUP. An
        // unknown segment makes valueOf throw, and a launch Intent without data fails here.
        conversationType = Conversation.ConversationType.valueOf(intent.getData()
                .getLastPathSegment().toUpperCase(Locale.US));
        targetId = intent.getData().getQueryParameter(Const.TARGET_ID);
        // Runs after conversationType and targetId are set, because the public service fallback in
        // updateTitle needs both.
        updateTitle();

        loginStatusCache = new HashMap<>();
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // The more-action listener is attached to each ChatFragment found, and chatFragment ends
        // up holding the last one.
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment instanceof ChatFragment) {
                chatFragment = (ChatFragment) fragment;
                // While the extension's more-action panel is open, the options and call buttons
                // and the mask are hidden for every peer except robots; closing the panel restores
                // them.
                chatFragment.setMoreActionStateListener(new OnMoreActionStateListener() {
                    @Override
                    public void onShownMoreActionLayout() {
                        if (UserType.ROBOT != userType) {
                            actionBarOptions.setVisibility(View.GONE);
                            actionBarCall.setVisibility(View.GONE);
                            maskView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onHiddenMoreActionLayout() {
                        if (UserType.ROBOT != userType) {
                            // Closing the panel shows the bar and the call button only when
                            // conference calls are enabled for staff; the options button is shown
                            // again either way.
                            if (FeatureConfigManager.getInstance().conferenceCallEnableAsStaff()) {
                                actionBarView.setVisibility(View.VISIBLE);
                                actionBarCall.setVisibility(View.VISIBLE);
                            }
                            actionBarOptions.setVisibility(View.VISIBLE);
                            // For members, group info is fetched again and, when the user is not
                            // muted, the options button stays and the call button goes through the
                            // hide rule of updateCallUIVisibility.
                            if (isInGroup) {
                                GroupTask.getInstance().getGroupInfo(targetId, new SimpleResultCallback<GroupInfo>() {
                                    @Override
                                    public void onSuccessOnUiThread(GroupInfo groupInfo) {
                                        if(!shouldShowMaskView(groupInfo)) {
                                            actionBarOptions.setVisibility(View.VISIBLE);
                                            updateCallUIVisibility(View.GONE);
                                        }

                                    }
                                });
                            }
                            // Mask state is rebuilt from locally stored data: the group's mute
                            // status and the user's own member record, read as NORMAL when there
                            // is none. This is the mute rule of shouldShowMaskView without the
                            // manager exemption. Non-members get the mask back.
                            if (Conversation.ConversationType.GROUP == conversationType) {
                                if (isInGroup) {
                                    maskView.setVisibility(View.GONE);
                                    GroupTask.GroupMuteStatus status = GroupTask.getInstance().getGroupMuteStatus(targetId);
                                    GroupMemberInfo myMemberInfo = GroupTask.getInstance().getGroupMemberFromDb(targetId, IMTask.IMKitApi.getCurrentUserId());
                                    GroupTask.GroupMemberMuteStatus myMuteStatus = myMemberInfo == null
                                            ? GroupTask.GroupMemberMuteStatus.NORMAL : myMemberInfo.getMemberMuteStatus();
                                    if ((GroupTask.GroupMuteStatus.MUTE_ON.getValue() == status.getValue()
                                            && myMuteStatus != GroupTask.GroupMemberMuteStatus.MUTE_WHITELIST)
                                            || myMuteStatus == GroupTask.GroupMemberMuteStatus.MUTE_BLACKLIST) {
                                        //群全体禁言
                                        maskView.setVisibility(View.VISIBLE);
                                        maskView.setText(getResources().getString(R.string.rce_group_mutting));
                                    } else {
                                        maskView.setVisibility(View.GONE);
                                    }
                                } else {
                                    maskView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });
            }
        }
        // Per-type setup; the GROUP and PRIVATE branches start asynchronous lookups whose
        // callbacks finish the bar later.
        switch (conversationType) {
            case GROUP:
                // Sets the member count, the title with a count suffix and a subtitle: the company
                // name for ALL and COMPANY groups, the company at the head of the chief path for
                // DEPARTMENT groups, none otherwise. For example a group of 12 shows its title
                // followed by (12).
                GroupTask.getInstance().getGroupInfo(targetId, new SimpleResultCallback<GroupInfo>() {
                    @Override
                    public void onSuccessOnUiThread(GroupInfo groupInfo) {
                        chatFragment.setMemberCount(groupInfo.getMemberCnt());
                        String title = ChatActivity.this.title;
                        actionBarTitle.setText(title);
                        actionBarSubTitle.setSingleLine();
                        actionBarSubTitle.setEllipsize(TextUtils.TruncateAt.END);
                        String suffix = "(" + groupInfo.getMemberCnt() + ")";
                        titleSuffix.setText(suffix);
                        if (groupInfo.getType().equals(GroupInfo.GroupType.ALL) || groupInfo.getType().equals(GroupInfo.GroupType.COMPANY)) {
                            CompanyInfo companyInfo = CompanyTask.getInstance().getCompanyInfoFromDb(groupInfo.getOrganizationId());
                            // The full company name is preferred over the short name; with
                            // neither, or with no company record, the subtitle is left as it was.
                            if (companyInfo != null && !TextUtils.isEmpty(companyInfo.getFullName())) {
                                actionBarSubTitle.setText(companyInfo.getFullName());
                                actionBarSubTitle.setVisibility(View.VISIBLE);
                            } else if (companyInfo != null && !TextUtils.isEmpty(companyInfo.getName())) {
                                actionBarSubTitle.setText(companyInfo.getName());
                                actionBarSubTitle.setVisibility(View.VISIBLE);
                            }
                        } else if (groupInfo.getType() == GroupInfo.GroupType.DEPARTMENT) {
                            OrganizationTask.getInstance().getOrganizationChiefPath(groupInfo.getDepartId(), OrganizationType.DEPARTMENT, new SimpleResultCallback<List<OrganizationPathInfo>>() {
                                @Override
                                public void onSuccessOnUiThread(List<OrganizationPathInfo> organizationPathInfos) {
                                    // The first path entry is taken as the company and its full
                                    // name, else short name, is shown; an empty or null path hides
                                    // the subtitle.
                                    if (organizationPathInfos != null && organizationPathInfos.size() > 0) {
                                        String companyId = organizationPathInfos.get(0).getId();
                                        CompanyInfo companyInfo = CompanyTask.getInstance().getCompanyInfoFromDb(companyId);
                                        if (companyInfo != null) {
                                            if (!TextUtils.isEmpty(companyInfo.getFullName())) {
                                                actionBarSubTitle.setText(companyInfo.getFullName());
                                            } else if (!TextUtils.isEmpty(companyInfo.getName())) {
                                                actionBarSubTitle.setText(companyInfo.getName());
                                            }
                                        }
                                        actionBarSubTitle.setVisibility(View.VISIBLE);
                                    } else {
                                        actionBarSubTitle.setVisibility(View.GONE);
                                    }
                                }
                            });
                        } else {
                            actionBarSubTitle.setVisibility(View.GONE);
                        }
                        // Muted users get the mask, no voice toggle, no call button and a closed
                        // keyboard, with typed text kept. Throughout this class
                        // changeReferenceDisable(false) goes with showing the mask and true with
                        // removing it.
                        if (shouldShowMaskView(groupInfo)) {
                            if (chatFragment != null) {
                                chatFragment.hideRceVoiceInputToggle();
                            }
                            chatFragment.changeReferenceDisable(false);
                            maskView.setVisibility(View.VISIBLE);
                            actionBarCall.setVisibility(View.GONE);
                            clearEditText(false);
                            groupMute = true;
                        } else {
                            chatFragment.changeReferenceDisable(true);
                            maskView.setVisibility(View.GONE);
                            updateCallUIVisibility(View.GONE);
                        }
                        // A dismissed group overrides the mute result above: options and call are
                        // hidden, the mask is shown blank and the input is cleared.
                        if (groupInfo != null) {
                            if (groupInfo.getGroupStatus().equals(GroupTask.GroupStatus.DISMISS)) {
                                RceLog.d(TAG, "groupStatus dismiss");
                                actionBarOptions.setVisibility(View.GONE);
                                actionBarCall.setVisibility(View.GONE);
                                chatFragment.changeReferenceDisable(false);
                                maskView.setVisibility(View.VISIBLE);
                                maskView.setText("");
                                clearEditText();
                            } else if (groupInfo.getGroupStatus().equals(GroupTask.GroupStatus.NORMAL)) {
                                RceLog.d(TAG, "groupStatus normal");
                                actionBarOptions.setImageDrawable(getResources().getDrawable(R.drawable.rce_selector_option_group_chat));
                            }
                        }
                        // Membership is confirmed from the server after the bar is drawn. Only
                        // GROUP_MEMBER_NOT_FOUND counts as removal; any other failure falls back
                        // to the local membership check, and both negative paths lock the chat the
                        // same way a dismissed group does.
                        GroupTask.getInstance().getGroupMemberFromServer(targetId, IMTask.IMLibApi.getCurrentUserId(), new SimpleResultCallback<GroupSingleMemberInfo>() {

                            @Override
                            public void onSuccessOnUiThread(GroupSingleMemberInfo groupMemberInfo) {
                                RceLog.d(TAG, "getGroupMemberFromServer: onSuccessOnUiThread: isInGroup: true");
                                isInGroup = true;
                                actionBarOptions.setImageDrawable(getResources().getDrawable(R.drawable.rce_selector_option_group_chat));

                            }

                            @Override
                            public void onFailOnUiThread(RceErrorCode errCode) {
                                if (errCode == RceErrorCode.GROUP_MEMBER_NOT_FOUND) {
                                    RceLog.d(TAG, "getGroupMemberFromServer: GROUP_MEMBER_NOT_FOUND: isInGroup: false");
                                    isInGroup = false;
                                    actionBarOptions.setVisibility(View.GONE);
                                    actionBarCall.setVisibility(View.GONE);
                                    maskView.setVisibility(View.VISIBLE);
                                    chatFragment.changeReferenceDisable(false);
                                    maskView.setText("");
                                    clearEditText();
                                } else {
                                    //服务端某些情况下未返回 GROUP_MEMBER_NOT_FOUND, 本地检查
                                    GroupTask.getInstance().isMemberInGroup(targetId, IMTask.IMLibApi.getCurrentUserId(), new BooleanResultCallback() {
                                        @Override
                                        public void onTrueOnUiThread() {
                                            RceLog.d(TAG, "isMemberInGroup true");
                                            isInGroup = true;
                                            actionBarOptions.setImageDrawable(getResources().getDrawable(R.drawable.rce_selector_option_group_chat));
                                        }

                                        @Override
                                        public void onFalseOnUiThread(RceErrorCode errCode) {
                                            RceLog.d(TAG, "isMemberInGroup false");
                                            isInGroup = false;
                                            actionBarOptions.setVisibility(View.GONE);
                                            actionBarCall.setVisibility(View.GONE);
                                            maskView.setVisibility(View.VISIBLE);
                                            chatFragment.changeReferenceDisable(false);
                                            maskView.setText("");
                                            clearEditText();
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
                break;
            case PRIVATE:
                String robotId = FeatureConfigManager.getInstance().getFileTransferRobotId();
                // For the file-transfer robot this returns from initChat itself, so the presence
                // subscription, setActionBarVisibility and the input filter setup below are all
                // skipped.
                if (robotId.equals(targetId)) {
                    actionBarCall.setVisibility(View.GONE);
                    return;
                }
                // Two callbacks are passed. The first stores the staff info, hides the call button
                // when IAM.granted refuses this target with its executive flag, records the real
                // name, and refreshes the IM cache only when a portrait exists. Either callback
                // shows the blank mask for a deleted user.
                UserTask.getInstance().getStaffInfo(targetId, new SimpleResultCallback<StaffInfo>() {
                    @Override
                    public void onSuccessOnUiThread(StaffInfo staffInfo) {
                        ChatActivity.this.staffInfo = staffInfo;
                        if (!IAM.granted(targetId, ChatActivity.this.staffInfo.isExecutive())) {
                            actionBarCall.setVisibility(View.GONE);
                        }
                        originalName = ChatActivity.this.staffInfo.getName();
                        //有头像时刷新 IM 缓存的用户信息
                        if (!TextUtils.isEmpty(ChatActivity.this.staffInfo.getPortraitUrl())) {
                            refreshUserInfoCache(ChatActivity.this.staffInfo);
                        }
                        if(ChatActivity.this.staffInfo.isDeleted()){
                            showMaskView(null);
                        }
                    }
                }, new SimpleResultCallback<StaffInfo>() {
                    @Override
                    public void onSuccessOnUiThread(StaffInfo staffInfo) {
                        // Replaces the held staff info only when none is held yet or
                        // Utils.isUserInfoChanged reports a difference, then refreshes the IM user
                        // cache and the title with it.
                        if (ChatActivity.this.staffInfo == null || Utils.isUserInfoChanged(ChatActivity.this.staffInfo, staffInfo)) {
                            ChatActivity.this.staffInfo = staffInfo;
                            refreshUserInfoCache(ChatActivity.this.staffInfo);
                        }
                        if(ChatActivity.this.staffInfo.isDeleted()){
                            showMaskView(null);
                        }
                    }
                });
                // 私聊继续使用默认的选项图标
            case APP_PUBLIC_SERVICE:
            case PUBLIC_SERVICE:
                actionBarOptions.setImageDrawable(getResources()
                        .getDrawable(R.drawable.rce_selector_option_chat));
                break;
            default:
                KLog.i(TAG, "conversation type error");
                break;
        }
        // Reached for every type except the file-transfer robot chat, which returned above; the
        // subscription only acts on private chats.
        subscribeLoginStatus();
        setActionBarVisibility();

        // Without a ChatFragment the input stays unfiltered and editText stays null.
        if(chatFragment != null){
            editText = chatFragment.getInputEditText();
            // Replaces any filters the input already had with the size and pasted-file filter
            // defined at the end of this class.
            editText.setFilters(new InputFilter[]{inputFilter});
            // 添加输入框的layout change监控，让 maskView 随输入框高度变化
            editText.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right,
                                           int bottom, int oldLeft, int oldTop, int oldRight,
                                           int oldBottom) {
                    // The first layout, with an old height of 0, is ignored so the mask keeps its
                    // own starting height; later the mask height moves by the same delta as the
                    // input. For example an input growing from 120 to 180 px adds 60 to the mask
                    // height.
                    if (oldBottom - oldTop == 0) return;
                    int modify = (bottom - top) - (oldBottom - oldTop);
                    if (modify == 0) return;
                    if (maskView != null) {
                        ViewGroup.LayoutParams layoutParams = maskView.getLayoutParams();
                        layoutParams.height += modify;
                        maskView.setLayoutParams(layoutParams);
                    }
                }
            });
        }
    }

    private void updateTitle() {
        // The Uri's title parameter wins. Without one, only public service chats look up a name;
        // the bar then shows the service name while the title field stays empty.
        title = getIntent().getData().getQueryParameter(Const.TITLE);
        if (TextUtils.isEmpty(title)) {
            if (conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE) || conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)) {
                PublicServiceTask.getInstance().getPublicServiceInfo(targetId,
                        new SimpleResultCallback<PublicServiceInfo>() {
                            @Override
                            public void onSuccessOnUiThread(PublicServiceInfo info) {
                                if (info != null) {
                                    actionBarTitle.setText(info.getName());
                                }
                            }
                        });
            }
        } else {
            actionBarTitle.setText(title);
        }
    }

    private void setActionBarVisibility() {
        // Starts from the hide rule of updateCallUIVisibility; a private chat with a human peer
        // that has a mobile number can then switch the call button on.
        updateCallUIVisibility(View.GONE);

        if (conversationType == Conversation.ConversationType.PRIVATE) {
            UserTask.getInstance().getStaffInfo(targetId,
                    new SimpleResultCallback<StaffInfo>() {
                        @Override
                        public void onSuccessOnUiThread(StaffInfo staffInfo) {
                            if (staffInfo != null) {
                                userType = staffInfo.getUserType();
                                // Robot and application peers, other than the file-transfer robot,
                                // lose the subtitle, options, call and input extension;
                                // actionBarSubTitleVisibility is cleared so later presence results
                                // cannot bring the subtitle back.
                                if ((UserType.ROBOT == userType || UserType.APPLICATION == userType)
                                        && !targetId.equals(FeatureConfigManager.getInstance().getFileTransferRobotId())) {
                                    actionBarSubTitleVisibility = false;
                                    actionBarSubTitle.setVisibility(View.GONE);
                                    actionBarOptions.setVisibility(View.GONE);
                                    actionBarCall.setVisibility(View.GONE);
                                    chatFragment.hideExtension();
                                } else {
                                    // Other peers get the call button only with a non-empty mobile
                                    // number, because the call action dials that number.
                                    if (staffInfo.getMobile() != null
                                            && !"".equals(staffInfo.getMobile())) {
                                        updateCallUIVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * A VISIBLE request is applied as is. A GONE request always hides the button for public
     * services and the file-transfer robot; for other chats it hides it only when conference calls
     * are disabled for the current user's kind, staff or visitor, and otherwise leaves it alone.
     * For example a staff user with staff conference calls enabled keeps the button.
     */
    private void updateCallUIVisibility(int visibility) {
        if (visibility == View.GONE) {
            if (conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE) ||
                    conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE) ||
                    targetId.equals(FeatureConfigManager.getInstance().getFileTransferRobotId())) {
                actionBarCall.setVisibility(visibility);
            } else {
                //监测会议通话是否按需隐藏
                StaffInfo myInfo = CacheTask.getInstance().getMyStaffInfo();
                boolean visible;
                if (myInfo.getUserType().equals(UserType.STAFF)) {
                    visible = FeatureConfigManager.getInstance().conferenceCallEnableAsStaff();
                } else {
                    visible = FeatureConfigManager.getInstance().conferenceCallEnableAsVisitor();
                }
                if (!visible) {
                    actionBarCall.setVisibility(visibility);
                }
            }
        } else {
            actionBarCall.setVisibility(visibility);
        }
    }

    /**
     * True when the current user is not the group manager and either the whole group is muted
     * without the user being whitelisted, or the user is blacklisted. The user's own status comes
     * from the member list, NORMAL when absent. For example MUTE_ON with the user NORMAL gives
     * true; MUTE_ON with the user MUTE_WHITELIST gives false.
     */
    private boolean shouldShowMaskView(GroupInfo groupInfo) {
        GroupTask.GroupMuteStatus muteStatus = groupInfo.getGroupMuteStatus();
        //获取用户自己的禁言状态
        List<GroupMemberInfo> list = groupInfo.getMembers();
        GroupTask.GroupMemberMuteStatus myMuteStatus = GroupTask.GroupMemberMuteStatus.NORMAL;
        String myId = IMTask.IMKitApi.getCurrentUserId();
        if (list != null) {
            // The loop does not stop at a match, so with duplicate entries for the user the last
            // one decides.
            for (GroupMemberInfo groupMemberInfo : list) {
                if (myId.equals(groupMemberInfo.getMemberId())) {
                    myMuteStatus = groupMemberInfo.getMemberMuteStatus();
                }
            }
        }
        return !groupInfo.getManagerId().equals(myId)
                &&
                (
                        (muteStatus == GroupTask.GroupMuteStatus.MUTE_ON
                                && myMuteStatus != GroupTask.GroupMemberMuteStatus.MUTE_WHITELIST)
                                || myMuteStatus == GroupTask.GroupMemberMuteStatus.MUTE_BLACKLIST
                );
    }

    /**
     * Null or empty tips give a blank mask; visibility is only changed when the mask is not
     * already visible.
     */
    private void showMaskView(String tips) {
        if(TextUtils.isEmpty(tips)){
            maskView.setText("");
        }else{
            maskView.setText(tips);
        }
        if(maskView.getVisibility() != View.VISIBLE){
            maskView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Opens the detail screen for this type with request code 21; its result can rename the
        // chat, update the member count or end the chat in onActivityResult.
        if (view.getId() == R.id.imgbtn_chat_option) {
            Intent intent = getChatDetailIntent();
            intent.putExtra(Const.CONVERSATION_TYPE, conversationType.getValue());
            intent.putExtra(Const.TARGET_ID, targetId);
            intent.putExtra(Const.NAME, title);
            startActivityForResult(intent, 21);
        } else if (view.getId() == R.id.imgbtn_chat_back) {
            // Push launches go to MainActivity instead of the conversation list.
            if (isPush) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
                return;
            }
            // 若正处于实时地理位置共享页面，且用户点击返回按钮时弹出提示框
            if (chatFragment.isLocationSharing()) {
                PromptPopupDialog dialog = PromptPopupDialog.newInstance(
                        this,
                        getResources().getString(R.string.rc_ext_warning),
                        getResources().getString(R.string.rc_real_time_exit_notification),
                        getResources().getString(R.string.rc_action_bar_ok));

                // Confirming stops the live location share before leaving; without confirmation
                // the user stays in the chat.
                dialog.setPromptButtonClickedListener(new PromptPopupDialog.OnPromptButtonClickedListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        LocationManager.getInstance().quitLocationSharing();
                        finish();
                        needToConversationList();
                    }
                });

                dialog.show();
            } else {
                // Leaving also asks the conversation list to show, through needToConversationList.
                finish();
                needToConversationList();
            }
        } else if (view.getId() == R.id.imgBtn_actionbar_conference_call) {
            // Without CALL_PHONE already granted, or without a peer's staff info (loaded in initChat
            // for private chats only), the tap does nothing. Uses that staff info's mobile number.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED || staffInfo == null) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + staffInfo.getMobile()));
            startActivity(intent);
        }
    }

    /**
     * Unknown types fall back to the private detail screen.
     */
    private Intent getChatDetailIntent() {
        Intent intent = new Intent();
        switch (conversationType) {
            case GROUP:
                intent.setClass(this, GroupChatDetailActivity.class);
                break;
            case PUBLIC_SERVICE:
            case APP_PUBLIC_SERVICE:
                intent.setClass(this, PublicServiceChatDetailActivity.class);
                break;
            case PRIVATE:
            default:
                intent.setClass(this, PrivateChatDetailActivity.class);
                break;
        }
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are matched by request code; every other result code, except 82,
        // goes to super.
        if (resultCode == Activity.RESULT_OK) {
            // This check stands apart from the chain below, so request 32 also reaches that
            // chain's final else and super.onActivityResult after starting the call.
            if (requestCode == 32) {
                ArrayList<StaffInfo> selectContactList = null;
                // A malformed extra is only logged and treated as no selection, in which case no
                // call starts.
                try {
                    selectContactList = data.getParcelableArrayListExtra("selectedContacts");
                } catch (Exception e) {
                    RceLog.d(TAG,"security audit－invalid data may cause a denial of service");
                }

                ArrayList<String> userIds = new ArrayList<String>();

                if (selectContactList != null) {

                    for (StaffInfo staffInfo : selectContactList) {
                        userIds.add(staffInfo.getUserId());
                    }
                    // Starts a multi-party call with the user ids of the selected contacts, in the
                    // order they were returned.
                    LibCallContext.startMultiCall(this, userIds, 1);
                }
            }

            // Detail screen result: a non-empty name replaces the title; RESULT_OK without data
            // finishes the chat.
            if (requestCode == 21) {
                if (data != null) {
                    String name = data.getStringExtra(Const.TITLE);
                    if (!TextUtils.isEmpty(name)) {
                        title = name;
                    }
                    // -1 means the count extra was absent, so the member count and the "(n)" shown
                    // are left unchanged.
                    int count = data.getIntExtra(Const.MEMBER_COUNT, -1);
                    if(count != -1){
                        chatFragment.setMemberCount(count);
                        String suffix = "(" + count + ")";
                        titleSuffix.setText(suffix);
                    }
                    // The title is redrawn even when unchanged, which also replaces a typing
                    // indicator left in the bar.
                    actionBarTitle.setText(title);
                } else {
                    finish();
                }
            } else if (requestCode == 51) {      // UserInfo
                boolean allMember = data.getBooleanExtra(Const.ALL_MEMBER, false);
                if (allMember) {
                    final UserInfo userInfo = new UserInfo("ALL", getString(R.string.rce_mention_all_member), Uri.parse(""));
                    RongMentionManager.getInstance().mentionMember(userInfo);
                } else {
                    try {
                        UserInfo userInfo = data.getParcelableExtra(Const.USER_INFO);
                        RongMentionManager.getInstance().mentionMember(userInfo);
                    } catch (Exception e) {
                        RceLog.d(TAG,"security audit－invalid data may cause a denial of service");
                    }
                }
            } else if (requestCode == 102) {      // 选择PIN
                // Pin picker result: the current user's staff name is stamped as creator, the info
                // is serialized with Gson into an IflytekPinMessage and sent to this conversation
                // with PIN消息 as push content and push data, without a send callback.
                PinMessageInfo info = data.getParcelableExtra(Const.GROUP_PIN);
                StaffInfo staffInfo = UserTask.getInstance().getStaffInfoFromDB(RongIMClient.getInstance().getCurrentUserId());
                info.setCreator_name(staffInfo.getName());
                KLog.i(info);
                IflytekPinMessage msg = IflytekPinMessage.obtain(new Gson().toJson(info));
                Message msg_send = Message.obtain(targetId, conversationType, msg);
                RongIM.getInstance().sendMessage(msg_send, "PIN消息", "PIN消息", (IRongCallback.ISendMessageCallback) null);
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else if (resultCode == 82) {
            chatFragment.resetMoreActionState();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning true takes over mention input: ChatMentionActivity opens for the target, and
        // the choice comes back as request 51.
        RongMentionManager.getInstance().setMentionedInputListener(new IMentionedInputListener() {
            @Override
            public boolean onMentionedInput(Conversation.ConversationType conversationType, final String targetId) {
                Intent intent = new Intent(ChatActivity.this, ChatMentionActivity.class);
                intent.putExtra(Const.TARGET_ID, targetId);
                startActivityForResult(intent, 51);
                return true;
            }
        });

        // Events for this conversation are posted to the UI handler before the title view is
        // touched; events for other conversations are ignored.
        RongIMClient.setTypingStatusListener(new RongIMClient.TypingStatusListener() {
            @Override
            public void onTypingStatusChanged(final Conversation.ConversationType type,
                                              final String targetId, final Collection<TypingStatus> typingStatusSet) {
                if (type.equals(conversationType) && targetId.equals(ChatActivity.this.targetId)) {
                    TaskManager.getInstance().getUiHandler()
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    // Only the first typing status decides: RC:TxtMsg shows the
                                    // typing text, RC:VcMsg the speaking text, other types an
                                    // empty title, drawn at 34 pixels through AbsoluteSizeSpan. An
                                    // empty set restores the stored title.
                                    if (typingStatusSet.size() > 0) {
                                        Iterator it = typingStatusSet.iterator();
                                        String title = "";
                                        String type = it.hasNext() ? ((TypingStatus) it.next()).getTypingContentType() : "";

                                        if (type.equals("RC:TxtMsg")) {
                                            title = getString(R.string.rce_typing);
                                        } else if (type.equals("RC:VcMsg")) {
                                            title = getString(R.string.rce_speaking);
                                        }
                                        SpannableString spannableString = new SpannableString(title);
                                        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(34);
                                        spannableString.setSpan(absoluteSizeSpan, 0, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                        actionBarTitle.setText(spannableString);
                                    } else {
                                        actionBarTitle.setText(ChatActivity.this.title);
                                    }
                                }
                            });
                }
            }
        });
    }

    @Override
    protected void onPause() {
        // Clears both listeners set in onResume, so no mention or typing callback reaches a paused
        // chat.
        super.onPause();
        RongMentionManager.getInstance().setMentionedInputListener(null);
        RongIMClient.setTypingStatusListener(null);
    }

    @Override
    protected void onDestroy() {
        // Cancels the presence subscription and any pending re-subscription before unregistering
        // from the bus joined in initChat.
        unSubscribeLoginStatus();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled only when the fragment does not consume it: push launches go to
        // MainActivity, a live location share asks first, otherwise the chat finishes. The plain
        // finish case and other keys return false.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (chatFragment != null && !chatFragment.onBackPressed()) {
                if (isPush) {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                    return true;
                }
                // 若正处于实时地理位置共享页面，且用户点击返回按钮时弹出提示框
                if (chatFragment.isLocationSharing()) {
                    PromptPopupDialog dialog = PromptPopupDialog
                            .newInstance(this, getResources().getString(R.string.rc_ext_warning),
                                    getResources().getString(R.string.rc_real_time_exit_notification),
                                    getResources().getString(R.string.rc_action_bar_ok));
                    dialog.setPromptButtonClickedListener(new PromptPopupDialog.OnPromptButtonClickedListener() {
                        @Override
                        public void onPositiveButtonClicked() {
                            LocationManager.getInstance().quitLocationSharing();
                            finish();
                            needToConversationList();
                        }

                    });
                    dialog.show();
                    return true;
                } else {
                    finish();
                    needToConversationList();
                }
            }
        }
        return false;
    }

    /**
     * Public service chats finish without posting; other types post BackToConversationListEvent on
     * the RongContext bus.
     */
    private void needToConversationList() {
        if (conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)
                || conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE)) {
            return;
        }
        RongContext.getInstance().getEventBus().post(new Event.BackToConversationListEvent());
    }

    /**
     * Presence notices for this peer update the per-platform cache, then the bar shows the status
     * filterLoginState2 picks, unless the subtitle was suppressed.
     */
    public void onEventMainThread(PresenceNotificationMessage event) {
        if (event.getTargetId().equals(targetId)) {
            LoginStatus status = new LoginStatus(event.getTitle(), LoginStatus.LOGIN_STATUS.fromString(event.getValue()), event.getUpdateDt());
            loginStatusCache.put(status.getPlatform(), status);
            LoginStatus displayLoginStatus = filterLoginState2(loginStatusCache);
            if (actionBarSubTitleVisibility) {
                actionBarSubTitle.setVisibility(View.VISIBLE);
                String displayTitle = getDisplayTitle(displayLoginStatus);
                actionBarSubTitle.setText(displayTitle);
            }
        }
    }

    /**
     * Does nothing when no subscription was started.
     */
    private void unSubscribeLoginStatus() {
        if (loginStatusSubscribed) {
            PresenceTask.getInstance().unsubscribeLoginStatus(targetId);
            if (reSubscribe != null) {
                TaskManager.getInstance().getUiHandler().removeCallbacks(reSubscribe);
            }
        }
    }

    /**
     * Subscribes to a private peer's presence. On the call from initChat userType is still unset,
     * because setActionBarVisibility, which assigns it in a callback, runs afterwards; so the
     * robot check only affects later re-subscriptions.
     */
    private void subscribeLoginStatus() {
        if (conversationType == Conversation.ConversationType.PRIVATE &&
                userType != UserType.ROBOT) {
            loginStatusSubscribed = true;
            PresenceTask.getInstance().subscribeLoginStatus(targetId, new SimpleResultCallback<PresenceInfo>() {
                @Override
                public void onSuccessOnUiThread(PresenceInfo presenceInfo) {
                    // Results arriving after the activity started finishing are dropped.
                    if (isFinishing()) return;
                    // For the file-transfer robot target the subtitle is hidden and kept hidden.
                    if (targetId.equals(FeatureConfigManager.getInstance().getFileTransferRobotId())) {
                        actionBarSubTitleVisibility = false;
                        actionBarSubTitle.setVisibility(View.GONE);
                    }
                    if (presenceInfo != null) {
                        List<PresenceInfo.DatasEntity> presences = presenceInfo.getDatas();
                        if (presences != null && presences.size() > 0) {
                            LoginStatus status;
                            // Each platform entry overwrites the cached one with the same title,
                            // so platforms absent from this result keep their earlier state.
                            for (PresenceInfo.DatasEntity presence : presences) {
                                status = new LoginStatus(presence.getTitle(), LoginStatus.LOGIN_STATUS.fromString(presence.getValue()), presence.getUpdateDt());
                                loginStatusCache.put(presence.getTitle(), status);
                            }
                            LoginStatus displayLoginStatus = filterLoginState2(loginStatusCache);
                            if (displayLoginStatus != null && actionBarSubTitleVisibility) {
                                actionBarSubTitle.setVisibility(View.VISIBLE);
                                String displayTitle = getDisplayTitle(displayLoginStatus);
                                actionBarSubTitle.setText(displayTitle);
                            }
                        } else {
                            //由于服务端没有返回任何信息，就认为它是offline的
                            LoginStatus offlineStatua = new LoginStatus("", LoginStatus.LOGIN_STATUS.offline, 0);
                            if (actionBarSubTitleVisibility) {
                                actionBarSubTitle.setVisibility(View.VISIBLE);
                                String displayTitle = getDisplayTitle(offlineStatua);
                                actionBarSubTitle.setText(displayTitle);
                            }

                        }

                        // A positive duration, in seconds, schedules a new subscription; for
                        // example 300 becomes a 300000 ms delay. Each scheduling overwrites
                        // reSubscribe, so only the latest one can be cancelled.
                        long duration = presenceInfo.getDuration();
                        if (duration > 0) {
                            reSubscribe = new Runnable() {
                                @Override
                                public void run() {
                                    subscribeLoginStatus();
                                }
                            };
                            TaskManager.getInstance().getUiHandler().postDelayed(reSubscribe, duration * 1000l);
                        }
                    }
                }
            });
        }
    }

    /**
     * Picks the status to show: a non-offline Login_Status_PC entry wins; otherwise the first
     * non-offline entry in HashMap iteration order, which is unspecified; with none, an offline
     * placeholder with an empty platform. For example mobile online plus PC busy gives PC busy;
     * mobile online plus PC offline gives mobile online.
     */
    private LoginStatus filterLoginState2(HashMap<String, LoginStatus> loginStatusCache) {
        LoginStatus returnLoginStatus = null;

        for (LoginStatus loginStatus : loginStatusCache.values()) {
            if (LoginStatus.LOGIN_STATUS.offline.equals(loginStatus.getStatus())) {
                continue;
            }
            if (returnLoginStatus == null) {
                //临时赋值，后续会判断 PC 赋值
                returnLoginStatus = loginStatus;
            }
            if ("Login_Status_PC".equals(loginStatus.getPlatform())) {
                //电脑登录
                returnLoginStatus = loginStatus;
                break;
            }
        }

        //没有任何用户登录
        if (returnLoginStatus == null) {
            returnLoginStatus = new LoginStatus("", LoginStatus.LOGIN_STATUS.offline, 0);
        }
        return returnLoginStatus;
    }

    /**
     * Picks the non-offline status with the largest updateDt, or the offline placeholder when none
     * is online; for example online at 100 and busy at 200 gives the busy one.
     */
    private LoginStatus filterLoginState(HashMap<String, LoginStatus> loginStatusCache) {

        LoginStatus returnLoginStatus = null;

        for (LoginStatus loginStatus : loginStatusCache.values()) {
            if (LoginStatus.LOGIN_STATUS.offline.equals(loginStatus.getStatus())) {
                continue;
            }
            if (returnLoginStatus == null || returnLoginStatus.getUpdateDt() < loginStatus.getUpdateDt()) {
                returnLoginStatus = loginStatus;
            }
        }

        //没有任何用户登录
        if (returnLoginStatus == null) {
            returnLoginStatus = new LoginStatus("", LoginStatus.LOGIN_STATUS.offline, 0);
        }
        return returnLoginStatus;
    }

    /**
     * Builds the subtitle as an optional platform prefix plus a status word; for example a
     * Login_Status_Mobile entry that is online gives the mobile label followed by the online
     * label. Any other platform, including PC and the empty placeholder, gets no prefix. A null
     * status returns null.
     */
    private String getDisplayTitle(LoginStatus status) {
        String displayTitle = "";
        Resources resources = getResources();
        String platformString = status.getPlatform();
        int platformIndex = -1;
        // The hash test only gates the exact string comparison; index 0 is set only on an exact
        // Login_Status_Mobile match, and anything else leaves -1.
        switch (platformString.hashCode()) {
            case 906904345:
                if (platformString.equals("Login_Status_Mobile")) {
                    platformIndex = 0;
                }
                break;
        }
        switch (platformIndex) {
            case 0:
                displayTitle += resources.getString(R.string.rce_login_platform_mobile);
                break;
            default:
                displayTitle = "";
                break;
        }
        LoginStatus.LOGIN_STATUS loginStatus = status.getStatus();
        if (loginStatus != null) {
            switch (loginStatus) {
                case online:
                    displayTitle += resources.getString(R.string.rce_login_status_online);
                    break;
                case busy:
                    displayTitle += resources.getString(R.string.rce_login_status_busy);
                    break;
                case left:
                    displayTitle += resources.getString(R.string.rce_login_status_left);
                    break;
                case offline:
                    displayTitle += resources.getString(R.string.rce_login_status_offline);
                    break;
                default:
                    break;
            }
        } else {
            return null;
        }

        return displayTitle;
    }

    /**
     * A forbidden-words notice shows a blank mask without changing the buttons or the input.
     */
    public void onEventMainThread(Event.GroupChatForbiddenWords event) {
        if (!isFinishing()) {
            if (maskView != null) {
                maskView.setText("");
                maskView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Pin changes redraw the fragment's current message list.
     */
    public void onEventMainThread(PinEvent.PinMessageInfoEvent event) {
        if (chatFragment != null)
            chatFragment.updateCurrentMsgList();
    }

    /**
     * Updates for this group refresh title, suffix and count, then re-check membership locally.
     * Members get the options button back and then the dismissed or muted handling as in initChat,
     * with the muted mask showing the group-muting text; non-members are locked out.
     */
    public void onEventMainThread(Event.GroupInfoUpdateEvent event) {
        final GroupInfo groupInfo = event.getGroupInfo();
        if (targetId.equals(groupInfo.getId())) {
            this.title = groupInfo.getName();
            chatFragment.setMemberCount(groupInfo.getMemberCnt());
            String title = this.title;
            actionBarTitle.setText(title);
            actionBarTitle.setVisibility(View.VISIBLE);
            String suffix = "(" + groupInfo.getMemberCnt() + ")";
            titleSuffix.setText(suffix);
            titleSuffix.setVisibility(View.VISIBLE);
            GroupTask.getInstance().isMemberInGroup(targetId, IMTask.IMLibApi.getCurrentUserId(), new BooleanResultCallback() {
                @Override
                public void onTrueOnUiThread() {
                    RceLog.d(TAG, "isMemberInGroup true");
                    isInGroup = true;
                    actionBarOptions.setVisibility(View.VISIBLE);
                    actionBarOptions.setImageDrawable(getResources().getDrawable(R.drawable.rce_selector_option_group_chat));
                    if (groupInfo.getGroupStatus() == GroupTask.GroupStatus.DISMISS) {
                        actionBarOptions.setVisibility(View.GONE);
                        actionBarCall.setVisibility(View.GONE);
                        maskView.setVisibility(View.VISIBLE);
                        chatFragment.changeReferenceDisable(false);
                        maskView.setText("");
                        clearEditText();
                    } else {
                        if (shouldShowMaskView(groupInfo)) {
                            maskView.setVisibility(View.VISIBLE);
                            chatFragment.changeReferenceDisable(false);
                            maskView.setText(getResources().getString(R.string.rce_group_mutting));
                            clearEditText();
                            actionBarCall.setVisibility(View.GONE);
                        } else {
                            maskView.setVisibility(View.GONE);
                            chatFragment.changeReferenceDisable(true);
                            updateCallUIVisibility(View.GONE);
                        }
                    }

                }

                @Override
                public void onFalseOnUiThread(RceErrorCode errCode) {
                    RceLog.d(TAG, "isMemberInGroup false");
                    isInGroup = false;
                    actionBarCall.setVisibility(View.GONE);
                    actionBarOptions.setVisibility(View.GONE);
                    chatFragment.changeReferenceDisable(false);
                    maskView.setVisibility(View.VISIBLE);
                    maskView.setText("");
                    clearEditText();

                }
            });
        }
    }

    /**
     * Each open chat finishes on this event and, except public service chats, posts the event
     * again through needToConversationList.
     */
    public void onEventMainThread(Event.BackToConversationListEvent event) {
        if (!isFinishing()) {
            finish();
            needToConversationList();
        }
    }

    /**
     * In groups the alias goes into the IM group user cache for this group; in private chats a
     * non-empty alias becomes the title, and an empty one shows the original name.
     */
    public void onEventMainThread(Event.AliasChangedEvent event) {
        if (conversationType.equals(Conversation.ConversationType.GROUP)) {
            GroupUserInfo info = new GroupUserInfo(targetId, event.getUserId(), event.getAlias());
            IMTask.IMKitApi.refreshGroupUserInfoCache(info);
        } else {
            String alias = event.getAlias();
            if (!TextUtils.isEmpty(alias)) {
                title = alias;
                actionBarTitle.setText(alias);
            } else {
                actionBarTitle.setText(originalName);
            }
        }

    }

    /**
     * Mute notices for other groups, or performed by the current user, are ignored; the user's own
     * member record comes from the local database.
     */
    public void onEventMainThread(GroupTask.GroupMuteEvent event) {
        GroupNotifyMessage message = event.getGroupNotifyMessage();
        String myId = IMTask.IMKitApi.getCurrentUserId();
        GroupMemberInfo myMemberInfo = GroupTask.getInstance().getGroupMemberFromDb(event.getGroupId(), myId);

        if (targetId.equals(event.getGroupId()) && !event.getGroupNotifyMessage().getOperatorId().equals(IMTask.IMKitApi.getCurrentUserId())) {
            switch (message.getActionType()) {
                // Group-wide mute: whitelisted members keep the input; everyone else gets the mask
                // and loses the call button, with typed text kept but the keyboard closed.
                case ACTION_MUTE_OPEN:
                    if (chatFragment != null) {
                        chatFragment.hideRceVoiceInputToggle();
                    }
                    if (myMemberInfo.getMemberMuteStatus() == GroupTask.GroupMemberMuteStatus.MUTE_WHITELIST) {//在白名单里面
                        maskView.setVisibility(View.GONE);
                        updateGroupMute(false);
                        chatFragment.changeReferenceDisable(true);
                    } else {
                        chatFragment.changeReferenceDisable(false);
                        maskView.setVisibility(View.VISIBLE);
                        updateGroupMute(true);
                        clearEditText(false);
                        actionBarCall.setVisibility(View.GONE);
                    }
                    break;
                // Group-wide unmute: blacklisted members stay masked and their input is cleared;
                // everyone else is unlocked.
                case ACTION_MUTE_CLOSE:
                    if (myMemberInfo.getMemberMuteStatus() == GroupTask.GroupMemberMuteStatus.MUTE_BLACKLIST) {
                        maskView.setVisibility(View.VISIBLE);
                        updateGroupMute(true);
                        chatFragment.changeReferenceDisable(false);
                        clearEditText();
                        actionBarCall.setVisibility(View.GONE);
                    } else {
                        maskView.setVisibility(View.GONE);
                        updateGroupMute(false);
                        chatFragment.changeReferenceDisable(true);
                    }
                    break;
                // Individual mute and unmute apply only when the current user's id is among the
                // message's target ids.
                case ACTION_MUTE_ADD:
                    if (message.getTargetUserIds().contains(myId)) {
                        maskView.setVisibility(View.VISIBLE);
                        updateGroupMute(true);
                        chatFragment.changeReferenceDisable(false);
                        clearEditText();
                        actionBarCall.setVisibility(View.GONE);
                    }
                    break;
                case ACTION_MUTE_REMOVE:
                    if (message.getTargetUserIds().contains(myId)) {
                        maskView.setVisibility(View.GONE);
                        updateGroupMute(false);
                        chatFragment.changeReferenceDisable(true);
                        // The call button is shown here directly, without the conference-call
                        // setting check that GONE requests go through.
                        updateCallUIVisibility(View.VISIBLE);
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Stores the flag and redraws the fragment's current message list so it reflects the change.
     */
    private void updateGroupMute(boolean groupMute) {
        this.groupMute = groupMute;
        chatFragment.updateCurrentMsgList();
    }

    public boolean isGroupMute() {
        return groupMute;
    }

    /**
     * Only a disable of this target matters, and only APP_PUBLIC_SERVICE chats react: a dialog
     * that cannot be cancelled offers the positive action, which clears the conversation's
     * messages and closes the chat.
     */
    public void onEventMainThread(Event.PublicServiceDisabledEvent event) {
        if (event.getTargetId().equals(targetId) && event.getEnable() == false) {
            if (conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)) {
                PromptDialog dialog = PromptDialog.newInstance(this, getString(R.string.rce_pubic_service_disabled));
                dialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        RongIM.getInstance().clearMessages(Conversation.ConversationType.APP_PUBLIC_SERVICE, event.getTargetId(), null);
                        finish();
                    }

                    @Override
                    public void onNegativeButtonClicked() {

                    }
                });
                dialog.disableCancel();
                dialog.setCancelable(false);
                dialog.show();
            }
        }
    }

    /**
     * Clears the typed text as well; pass false to the overload to keep it.
     */
    public void clearEditText() {
        clearEditText(true);
    }

    /**
     * Does nothing before editText is bound. Focus is dropped and the soft keyboard hidden in both
     * modes.
     */
    public void clearEditText(boolean allowClearText) {
        if (editText == null) return;
        if (allowClearText) editText.setText("");
        editText.clearFocus();
        editText.setSelected(false);
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 刷新IM缓存的用户信息
     *
     * @param staffInfo
     */
    private void refreshUserInfoCache(StaffInfo staffInfo) {
        // The file-transfer robot keeps its IM entry unchanged. Otherwise a set alias is the
        // display name for both the bar and the IM cache, and a missing portrait is replaced by a
        // default avatar generated from the real name and user id.
        String userId = staffInfo.getUserId();
        String robotUserId = FeatureConfigManager.getInstance().getFileTransferRobotId();
        if (userId.equals(robotUserId)) {
            return;
        }
        String name = staffInfo.getName();
        if (!TextUtils.isEmpty(staffInfo.getAlias())) {
            name = staffInfo.getAlias();
        }
        title = name;
        actionBarTitle.setText(name);
        String portraitUrl = staffInfo.getPortraitUrl();
        UserInfo userInfo = new UserInfo(staffInfo.getUserId(), name, null);
        Uri portraitUri;
        if (TextUtils.isEmpty(portraitUrl)) {
            portraitUri = Uri.parse(DefaultPortraitGenerate.generateDefaultAvatar(staffInfo.getName(), staffInfo.getUserId()));
        } else {
            portraitUri = Uri.parse(portraitUrl);
        }
        userInfo.setPortraitUri(portraitUri);
        RongIM.getInstance().refreshUserInfoCache(userInfo);
    }

    /**
     * Compares canonical paths, so dot segments and symbolic links are resolved first. The
     * separator suffix keeps a sibling such as /x/app2 from matching /x/app. If resolving fails,
     * the file counts as inside and is not sent.
     */
    private boolean isInsideAppDataDir(File file) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Limit counted in GB18030 bytes, not characters.
     */
    private final int MAX_INPUT_LENGTH = 25000;
    private final String GB18030 = "GB18030";
    /**
     * Input filter for the chat box. It rejects an insertion by returning an empty replacement
     * when the byte size is too large, and it treats inserted text naming an existing file as a
     * possible picture to send.
     */
    InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                int destLen = dest.toString().getBytes(GB18030).length;
                int sourceLen = source.toString().getBytes(GB18030).length;
                RceLog.d("tag", "String.valueOf(destLen + sourceLen)=" + String.valueOf(destLen + sourceLen));
                // The whole current text plus the inserted text is measured; for example 24990
                // bytes already typed plus six Chinese characters at two bytes each gives 25002,
                // so the paste is dropped.
                if (destLen + sourceLen > MAX_INPUT_LENGTH) {
                    return "";
                }
                // The inserted text is tried as a file path; an existing file outside the app data
                // directory is sent as an image when JPG or PNG, or as a GIF message when GIF, and
                // the input is then cleared. Other file types are inserted as text.
                File file = new File(String.valueOf(source));
                if (file.exists() && !isInsideAppDataDir(file)) {
                    int type = ImgUitls.getPictureType(file);
                    KLog.i(TAG, "type===" + type);
                    List<Uri> imageUris = new ArrayList<>();
                    Uri uri = Uri.parse("file://" + source);
                    imageUris.clear();
                    imageUris.add(uri);

                    if (type == ImgUitls.TYPE_JPG || type == ImgUitls.TYPE_PNG) {//图片
                        SendImageManager.getInstance().sendImages(conversationType, targetId, imageUris, false);
                        editText.setText("");
                    } else if (type == ImgUitls.TYPE_GIF) {//Gif表情
                        GIFMessage message = GIFMessage.obtain(imageUris.get(0));
                        // Sent with 动画表情 as push content and push data; every send callback is
                        // empty.
                        RongIM.getInstance().sendMediaMessage(Message.obtain(targetId, conversationType, message), "动画表情", "动画表情", new IRongCallback.ISendMediaMessageCallback() {
                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            }

                            @Override
                            public void onSuccess(Message message) {
                            }

                            @Override
                            public void onProgress(Message message, int i) {
                            }

                            @Override
                            public void onCanceled(Message message) {
                            }

                            @Override
                            public void onAttached(Message message) {
                            }
                        });
                        editText.setText("");
                    }
                }
            } catch (UnsupportedEncodingException e) {
                // When GB18030 is not supported, every insertion is rejected.
                e.printStackTrace();
                return "";
            }
            return source;
        }
    };
}
