/*
 * Lets the user pick forward targets and then sends them one message, a list of messages, or one
 * merged record of that list. Targets are colleagues from the inherited contact picker plus
 * conversations passed in through the intent. selectedInfos is the shared target list: it is
 * seeded from the intent, kept in step with the picker's checked staff by updateSelectContact on
 * each count refresh, and pruned by the result of the selected-detail screen. Confirming opens a
 * ForwardMessageDialog whose positive button either sends straight to the targets or first creates
 * a group from them and sends there. Sends are staggered on the background handler by TIME_DELAY,
 * and the activity finishes with a result code once they are scheduled; a recall event and the
 * back paths also close it with their own result codes.
 */
package cn.rongcloud.rce.kit.ui.forward;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.group.SelectedContactInfo;
import cn.rongcloud.rce.kit.ui.picker.PickManager;
import cn.rongcloud.rce.kit.ui.picker.portal.ContactMultiPickActivity;
import cn.rongcloud.rce.kit.ui.searchx.common.OnBackPressedListener;
import cn.rongcloud.rce.kit.ui.utils.Utils;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.message.RCEMultiForwardMessage;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.rce.lib.utils.PortraitUtils;

import com.socks.library.KLog;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.Event;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.List;

/**
 * Extends ContactMultiPickActivity and overrides its confirm, summary, count-view, back and
 * over-limit hooks; countTextView and summaryLinearLayout come from that base class.
 */
public class ForwardSelectContactActivity extends ContactMultiPickActivity {
    private static final String TAG = ForwardSelectContactActivity.class.getSimpleName();
    /**
     * When true, the multi-target dialog first creates a new group from all targets and sends only
     * to that group.
     */
    private boolean isCreateGroup;

    /**
     * Upper bound, in characters, for the generated default group name; a single name longer than
     * this is skipped entirely, not cut.
     */
    private static final int GROUP_NAME_MAX_CHARACTER_COUNT = 16;
    /**
     * Defaults to true when the extra is absent; when true only forwardMessage is sent, otherwise
     * forwardMessages is sent one by one or merged.
     */
    private boolean isSingleForward;
    private boolean isMultiSelect;
    private Message forwardMessage;
    /**
     * The empty initial list is replaced in initialize by the intent extra, which can be null;
     * getMergeForwardMessage checks for that case.
     */
    private ArrayList<Message> forwardMessages = new ArrayList<>();
    /**
     * Chosen targets: PRIVATE entries for single colleagues and other conversation types for
     * groups. It is rebuilt from the intent in both reCalculateLimit and initialize, then changed
     * by updateSelectContact and onActivityResult.
     */
    private ArrayList<SelectedContactInfo> selectedInfos;
    /**
     * Scratch list of the ids in selectedInfos, refilled on each updateSelectContact call for the
     * membership test.
     */
    private ArrayList<String> selectedInfoId = new ArrayList<>();
    private String sendContactMsgUserName;
    /**
     * Number of non-person targets, shown after the staff count in countTextView.
     */
    private int groupCount = 0;
    /**
     * Only read when isSingleForward is false: true sends one RCEMultiForwardMessage per target
     * instead of each message separately.
     */
    private boolean isMergeForward = false;


    /**
     * Shown in the over-limit toast regardless of the limit the base class passes in.
     */
    private static final int DEFAULT_MAX_FORWARD_COUNT = 10;
    /**
     * Spacing in milliseconds between consecutive sends posted to the background handler.
     */
    private static final int TIME_DELAY = 300;
    /**
     * Intent key remembering the limit as first received, before group targets were subtracted.
     */
    private static final String ORIGINAL_LIMIT = "original_limit";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the intent already carries the reduced limit while the
        // base class is being created.
        reCalculateLimit();
        super.onCreate(savedInstanceState);
        initialize();
        // Paired with the unregister in onDestroy; while registered, onEventMainThread receives
        // recall events.
        EventBus.getDefault().register(this);
    }

    //转发消息不包括转发给单人的个数
    private void reCalculateLimit() {
        Intent intent = getIntent();
        // A missing extra reads as 0. The first limit seen is kept, so a recreated activity starts
        // from the same value.
        int limit = intent.getIntExtra(ORIGINAL_LIMIT, intent.getIntExtra("limit", 0));
        intent.putExtra(ORIGINAL_LIMIT, limit);
        // Worked example: a limit of 10 with two group targets and one person already selected
        // gives count 2, so 8 is written back; private entries are not subtracted here.
        int count = 0;
        selectedInfos = new ArrayList<>();
        if (intent.getParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS) != null) {
            selectedInfos = intent.getParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS);
        }
        if (selectedInfos != null) {
            for (SelectedContactInfo each : selectedInfos) {
                //如果会话类型不是单聊就把Limit-1
                if (each.getConversationType() != Conversation.ConversationType.PRIVATE)
                    count++;
            }
        }
        // Written back into the same intent; the original limit is kept under its own key.
        intent.putExtra("limit", limit - count);
    }

    private void initialize() {
        // Starts from an empty list so later code can iterate it even when the intent carries no
        // selected contacts.
        selectedInfos = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {
            isCreateGroup = intent.getBooleanExtra(ForwardConst.CREATE_NEW_CHAT, false);
            isSingleForward = intent.getBooleanExtra(ForwardConst.SINGLE_FORWARD, true);
            isMultiSelect = intent.getBooleanExtra(ForwardConst.IS_MULTI_SELECT, false);
            isMergeForward = intent.getBooleanExtra(ForwardConst.IS_MERGE_FORWARD, false);
            // Both extras are read regardless of mode; only the one matching isSingleForward is
            // used when sending.
            forwardMessage = intent.getParcelableExtra(ForwardConst.FORWARD_MESSAGE);
            forwardMessages = intent.getParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST);
            if (intent.getParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS) != null) {
                selectedInfos = intent.getParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS);
            }
        }
        StaffInfo myInfo = CacheTask.getInstance().getMyStaffInfo();
        if (myInfo != null) {
            sendContactMsgUserName = myInfo.getName();
        }

        if (selectedInfos != null) {
            for (SelectedContactInfo each : selectedInfos) {
                if (each.getConversationType() == Conversation.ConversationType.PRIVATE) {
                    // Marks each person as checked in the shared PickManager, so they belong to
                    // the checked set that updateSelectContact, the count text and handleBack
                    // read.
                    PickManager.getInstance().checkStaff(each.getId(), true);
                } else {
                    // Every non-PRIVATE entry counts as a group here.
                    groupCount++;
                }
            }
        }
    }

    @Override
    protected void onClickConfirmButton(List<String> checkedStaffIds) {
        // The passed checked ids are ignored; the choice uses selectedInfos, so exactly one target
        // gets the single-target dialog and any other count, zero included, goes to the
        // multi-target dialog.
        if (selectedInfos.size() == 1) {
            showSingleForwardDialog(selectedInfos.get(0));
        } else {
            showMultiForwardMessageDialog();
        }
    }

    private void showMultiForwardMessageDialog() {
        // Create-group mode: builds the member list, renders a composite avatar, and shows the
        // confirmation dialog only once that avatar is ready.
        if (isCreateGroup) {
            final List<String> selectedIds = new ArrayList<>();
            final List<UserInfo> userInfoList = new ArrayList<>();
            // The current user comes first in both the id list and the avatar list, followed by
            // each selected id in selection order.
            selectedIds.add(IMTask.IMLibApi.getCurrentUserId());
            userInfoList.add(new UserInfo(IMTask.IMKitApi.getCurrentUserId(), CacheTask.getInstance()
                    .getMyStaffInfo().getName(), Uri.parse(DefaultPortraitGenerate.generateDefaultAvatar
                    (CacheTask.getInstance().getMyStaffInfo().getName(), IMTask.IMKitApi.getCurrentUserId()))));
            for (SelectedContactInfo each : selectedInfos) {
                selectedIds.add(each.getId());
                userInfoList.add(new UserInfo(each.getId(), each.getName(), Uri.parse
                        (DefaultPortraitGenerate.generateDefaultAvatar
                                (each.getName(), each.getId()))));
            }
            // Snapshot of the targets, used only to build the default group name.
            final List<SelectedContactInfo> selectedInfos_copy = new ArrayList<>();
            selectedInfos_copy.addAll(selectedInfos);

            String cacheFolderName = Utils.shortMD5(selectedIds);

            final String groupName = generateDefaultGroupName(selectedInfos_copy);
            // Avatar edge length in pixels from the rce_dimen_size_75 dimension, truncated to an
            // int.
            int size = (int) this.getResources().getDimension(R.dimen.rce_dimen_size_75);
            PortraitUtils.getInstance().assembleAvatar(cacheFolderName, size, new
                    PortraitUtils.CreatePortraitCallback() {
                @Override
                public void onCreated(Bitmap bitmap, File file) {
                    final ForwardMessageDialog groupDialog = new ForwardMessageDialog(ForwardSelectContactActivity.this);
                    groupDialog.setTitle(getString(R.string.rce_selected_contact_title));
                    groupDialog.setName(groupName);
                    groupDialog.setBitmap(bitmap);
                    groupDialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
                    groupDialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
                        @Override
                        public void onPositiveButtonClicked() {
                            // Bails out before any group is created when a merged record cannot be
                            // built (no messages, an unknown sender or uncached names); the same
                            // guard precedes sending in the other dialogs.
                            if (!isSingleForward && isMergeForward && getMergeForwardMessage() == null) {
                                return;
                            }
                            // The id delivered to the success callback becomes the target id for
                            // every send to the new group.
                            GroupTask.getInstance().createGroup(groupName, null, selectedIds,
                                    new SimpleResultCallback<String>() {
                                        @Override
                                        public void onSuccessOnUiThread(final String result) {
                                            if (isSingleForward) {
                                                startForwardMessage(result,
                                                        Conversation.ConversationType.GROUP, forwardMessage);
                                                Toast.makeText(ForwardSelectContactActivity.this, getString(R
                                                        .string.rce_select_forward_message_success), Toast.LENGTH_SHORT).show();
                                            } else {
                                                if (isMergeForward) {
                                                    RCEMultiForwardMessage mRCEMultiForwardMessage = getMergeForwardMessage();
                                                    // startForwardMessage re-obtains a message from this
                                                    // one's content, so only the RCEMultiForwardMessage
                                                    // content matters here.
                                                    Message message = Message.obtain(result,
                                                            Conversation.ConversationType.GROUP, mRCEMultiForwardMessage);
                                                    startForwardMessage(result,
                                                            Conversation.ConversationType.GROUP, message);

                                                } else {
                                                    // Each message is posted i * TIME_DELAY ms after
                                                    // group creation succeeds: with three messages the
                                                    // sends happen at 0, 300 and 600 ms.
                                                    for (int i = 0; i < forwardMessages.size(); i++) {
                                                        final int finalI = i;
                                                        TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                startForwardMessage(result, Conversation.ConversationType.GROUP, forwardMessages.get(finalI));
                                                            }
                                                        }, i * TIME_DELAY);
                                                    }
                                                }
                                            }
                                            // The result code and finish are reached only from the
                                            // success callback; the scheduled sends still run on
                                            // the background handler after the activity has
                                            // finished.
                                            ForwardSelectContactActivity.this.setResult(86);
                                            finish();
                                        }
                                    });
                        }

                        @Override
                        public void onNegativeButtonClicked() {

                        }

                    });
                    groupDialog.show();
                }

                // On failure only a log line is written and no dialog appears, so the confirm
                // click has no visible effect.
                @Override
                public void onError() {
                    KLog.i(TAG, "createPortrait error");
                }
            }, userInfoList);
        } else {
            // Direct mode: lists every target in the dialog and sends to each existing
            // conversation or person.
            ForwardMessageDialog dialog = new ForwardMessageDialog(this);
            dialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
            dialog.setTitle(getString(R.string.rce_multi_selected_contact_title));
            final List<String> selectedIds = new ArrayList<>();
            selectedIds.add(IMTask.IMLibApi.getCurrentUserId());
            for (SelectedContactInfo each : selectedInfos) {
                selectedIds.add(each.getId());
            }
            final List<SelectedContactInfo> selectedContactInfoList = new ArrayList<>();
            selectedContactInfoList.addAll(selectedInfos);

            dialog.setSelectedContactInfoList(selectedContactInfoList);
            dialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
                @Override
                public void onPositiveButtonClicked() {
                    if (!isSingleForward && isMergeForward && getMergeForwardMessage() == null) {
                        return;
                    }
                    // i is the target index and drives the staggering below.
                    int i = 0;

                    for (SelectedContactInfo each : selectedContactInfoList) {
                        Conversation.ConversationType targetType;
                        String targetId;
                        // ForwardContactInfo entries are read through that type; both branches use
                        // the same getters.
                        if (each instanceof ForwardContactInfo) {
                            ForwardContactInfo forwardContactInfo = ((ForwardContactInfo) each);
                            targetType = forwardContactInfo.getConversationType();
                            targetId = forwardContactInfo.getId();
                        } else {
                            targetType = each.getConversationType();
                            targetId = each.getId();
                        }
                        // Single forward: target i is sent the one message at i * TIME_DELAY ms.
                        if (isSingleForward) {
                            TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startForwardMessage(targetId, targetType, forwardMessage);
                                }
                            }, i * TIME_DELAY);
                        } else {
                            final String id = targetId;
                            final Conversation.ConversationType conversationType = targetType;
                            // Each target gets a time slot of forwardMessages.size() * TIME_DELAY.
                            // With three messages and two targets, target 0 sends at 0, 300 and
                            // 600 ms, and target 1 starts at 900 ms and sends at 900, 1200 and
                            // 1500 ms, so no two sends share a time. In merge mode the one record
                            // per target lands at the start of each slot.
                            TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isMergeForward) {
                                        // The merged record is rebuilt inside the delayed task, so
                                        // it reflects the staff and user caches at send time, not
                                        // at confirm time.
                                        RCEMultiForwardMessage mRCEMultiForwardMessage = getMergeForwardMessage();
                                        Message message = Message.obtain(id, conversationType, mRCEMultiForwardMessage);
                                        startForwardMessage(id,
                                                conversationType, message);
                                        Log.e(TAG, "onPositiveButtonClicked: ");
                                    } else {
                                        for (int i = 0; i < forwardMessages.size(); i++) {
                                            final int finalI = i;
                                            TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    startForwardMessage(id, conversationType, forwardMessages.get(finalI));
                                                }
                                            }, i * TIME_DELAY);
                                        }
                                    }
                                }
                            }, i * forwardMessages.size() * TIME_DELAY);
                        }
                        i++;
                    }
                    // The success toast, result 86 and finish happen right away, before any
                    // delayed send has run.
                    Toast.makeText(ForwardSelectContactActivity.this, getString(R.string
                            .rce_select_forward_message_success), Toast.LENGTH_LONG).show();
                    ForwardSelectContactActivity.this.setResult(86);
                    finish();
                }

                @Override
                public void onNegativeButtonClicked() {

                }
            });
            dialog.show();
        }
    }

    private String generateDefaultGroupName(List<SelectedContactInfo> selectedList) {
        // A null or empty selection yields an empty name after a waiting toast.
        if (selectedList == null || selectedList.size() == 0) {
            Toast.makeText(getApplicationContext(), R.string.rce_waiting, Toast.LENGTH_SHORT).show();
            return "";
        }
        String defaultGroupName = "";
        for (SelectedContactInfo toAddUi : selectedList) {
            // Names that are empty or too long on their own are skipped, and the loop moves on to
            // the next one.
            if (TextUtils.isEmpty(toAddUi.getName()) || toAddUi.getName().length() > GROUP_NAME_MAX_CHARACTER_COUNT) {
                continue;
            }
            // Stops before a name that would push the text past the limit; the separator about to
            // follow is not counted in this check.
            if ((defaultGroupName.length() + toAddUi.getName().length()) > GROUP_NAME_MAX_CHARACTER_COUNT) {
                break;
            }
            // Worked example with names of 5, 3 and 11 characters: after the first the text is 6
            // characters, after the second 10; the third would make 21, so the loop stops and
            // trimming leaves 9. Before each append the text plus the name is at most 16, so after
            // trimming the trailing separator the result never exceeds 16 characters.
            defaultGroupName += (toAddUi.getName() + "、");
            // Once the text, separator included, reaches the limit, no further names are tried.
            if (defaultGroupName.length() >= GROUP_NAME_MAX_CHARACTER_COUNT) {
                break;
            }
        }

        //若列表中昵称超过最大字数也不影响
        if (defaultGroupName.endsWith("、")) {
            defaultGroupName = defaultGroupName.substring(0, defaultGroupName.length() - 1);
        }
        return defaultGroupName;
    }

    private void showSingleForwardDialog(final SelectedContactInfo info) {
        ForwardMessageDialog dialog = new ForwardMessageDialog(this);
        dialog.setTitle(getString(R.string.rce_selected_contact_title));
        dialog.setName(info.getName());
        dialog.setPortraitUri(info.getPortraitUrl());
        dialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
        dialog.setDefaultPortraitIcon(info.getDefaultIcon());
        dialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
            @Override
            public void onPositiveButtonClicked() {
                if (!isSingleForward && isMergeForward && getMergeForwardMessage() == null) {
                    return;
                }
                // The one message goes straight to the target without any delay.
                if (isSingleForward) {
                    startForwardMessage(info.getId(), info.getConversationType(), forwardMessage);
                } else {
                    if (isMergeForward) {
                        RCEMultiForwardMessage mRCEMultiForwardMessage = getMergeForwardMessage();
                        Message message = Message.obtain(info.getId(),
                                info.getConversationType(), mRCEMultiForwardMessage);
                        startForwardMessage(info.getId(),
                                info.getConversationType(), message);
                        Log.e(TAG, "onPositiveButtonClicked: ");
                    } else {
                        // Per-message staggering as in the other dialogs: message i is sent at i *
                        // TIME_DELAY ms.
                        for (int i = 0; i < forwardMessages.size(); i++) {
                            final int finalI = i;
                            TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startForwardMessage(info.getId(), info.getConversationType(), forwardMessages.get(finalI));
                                }
                            }, i * TIME_DELAY);
                        }
                    }
                }
                // Toast, result and finish run in every mode, right after scheduling.
                Toast.makeText(ForwardSelectContactActivity.this, getString(R.string.rce_select_forward_message_success), Toast.LENGTH_SHORT).show();
                ForwardSelectContactActivity.this.setResult(86);
                finish();
            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });

        dialog.show();
    }

    @Override
    protected void onPickSummaryViewClick() {
        // The detail screen gets a copied list, so removals made there only come back through
        // onActivityResult.
        ArrayList<SelectedContactInfo> selectedContactInfoList = new ArrayList<>();
        selectedContactInfoList.addAll(selectedInfos);
        Intent intent = new Intent(ForwardSelectContactActivity.this,
                ForwardSelectedDetailActivity.class);
        intent.putExtra(ForwardConst.FROM_FORWARD_GROUP, false);
        intent.putParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS, selectedContactInfoList);
        // Request code 60 is matched in onActivityResult.
        startActivityForResult(intent, 60);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 60) {
            // The group count is recomputed from scratch after the removals.
            groupCount = 0;
            ArrayList<String> removed = data.getStringArrayListExtra(ForwardConst.REMOVED);
            // Removes every target whose id appears in the returned REMOVED list; the iterator
            // allows removal while walking the list.
            Iterator<SelectedContactInfo> it = selectedInfos.iterator();
            while (it.hasNext()) {
                SelectedContactInfo info = it.next();
                if (removed.contains(info.getId())) {
                    it.remove();
                }
            }
            for (SelectedContactInfo each : selectedInfos) {
                // Only GROUP entries are counted here.
                if (each.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                    groupCount++;
                }
            }
            // The count text is refreshed here only while at least one group remains.
            if (groupCount > 0) {
                countTextView.setText(
                        getString(R.string.rce_selected_contacts_count, PickManager.getInstance().getCheckedStaffIds().size()) +
                                getString(R.string.rce_selected_groups_count, groupCount));
            }
        }
    }

    @Override
    protected void updateCountView() {
        // With groups selected, the text joins the staff count and the group count; for example, 3
        // checked staff and 2 groups give the contacts string filled with 3 followed by the groups
        // string filled with 2. Otherwise the base class formats it.
        if (groupCount > 0) {
            countTextView.setText(
                    getString(R.string.rce_selected_contacts_count, PickManager.getInstance().getCheckedStaffIds().size()) +
                            getString(R.string.rce_selected_groups_count, groupCount));
        } else {
            super.updateCountView();
        }
        // Every count refresh also resyncs selectedInfos with the picker's checked set.
        updateSelectContact();
    }

    /**
     * Drops the PRIVATE entries of unchecked staff and adds one for each checked staff id not
     * already selected. Entries arrive asynchronously, so selectedInfos may lag behind the checked
     * set.
     */
    private void updateSelectContact() {
        final Set<String> checkedIds = PickManager.getInstance().getCheckedStaffIds();
        Iterator<SelectedContactInfo> iterator = selectedInfos.iterator();
        while (iterator.hasNext()) {
            SelectedContactInfo info = iterator.next();
            if (info.getConversationType() == Conversation.ConversationType.PRIVATE && !checkedIds.contains(info.getId())) {
                iterator.remove();
            }
        }
        // Ids left after the pruning, used to find checked staff who have no entry yet.
        selectedInfoId.clear();
        for (SelectedContactInfo info : selectedInfos) {
            selectedInfoId.add(info.getId());
        }
        for (final String e : PickManager.getInstance().getCheckedStaffIds()) {
            if (!selectedInfoId.contains(e)) {
                // Staff details are fetched for each missing id; the entry is added on the UI
                // thread when the lookup returns.
                UserTask.getInstance().getStaffInfo(e, new SimpleResultCallback<StaffInfo>() {
                    @Override
                    public void onSuccessOnUiThread(StaffInfo staffInfo) {
                        // The staff may have been unchecked while the lookup ran; no entry is
                        // added then.
                        if (!PickManager.getInstance().getCheckedStaffIds().contains(e)) {
                            return;
                        }
                        // Overlapping refreshes can request the same id twice; this check keeps
                        // only the first result.
                        for (SelectedContactInfo each : selectedInfos) {
                            if (e.equals(each.getId())) {
                                return;
                            }
                        }
                        SelectedContactInfo info;
                        info = new SelectedContactInfo();
                        info.setName(staffInfo.getName());
                        info.setId(staffInfo.getUserId());
                        info.setPortraitUrl(staffInfo.getPortraitUrl());
                        info.setConversationType(Conversation.ConversationType.PRIVATE);
                        selectedInfos.add(info);
                    }
                });
            }
        }
    }


    @Override
    public void onBackClick() {
        // Both back paths hide the summary panel and then hand the checked staff ids back to the
        // caller.
        hideSummaryLayout();
        handleBack();
    }

    @Override
    public void onBackPressed() {
        boolean isHandled = true;
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof OnBackPressedListener) {
            // Fragment takes backPress.
            isHandled = !((OnBackPressedListener) fragment).onBackPressed(); // return false, if the implementation of the Fragment dose not use the backPress.
        }
        // Returns early when the fragment consumed the press, leaving the activity open.
        if (!isHandled) {
            return;
        }
        hideSummaryLayout();
        handleBack();
    }

    private void hideSummaryLayout() {
        if (summaryLinearLayout.getVisibility() == View.VISIBLE) {
            summaryLinearLayout.setVisibility(View.GONE);
        }
    }

    private void handleBack() {
        // The checked ids are copied into an ArrayList to fit the string-list extra and returned
        // under SELECTED_BACK with result code 80.
        ArrayList<String> arrayList = new ArrayList<>(PickManager.getInstance().getCheckedStaffIds());
        Intent intent = new Intent();
        intent.putStringArrayListExtra(ForwardConst.SELECTED_BACK, arrayList);
        this.setResult(80, intent);
        finish();
    }

    @Override
    public void onPickStaffOverMaxLimit(int maxPickLimit) {
        // The toast always shows DEFAULT_MAX_FORWARD_COUNT, not maxPickLimit.
        Toast.makeText(ForwardSelectContactActivity.this, getString(R.string.rce_forward_message_exceed_max_limit, DEFAULT_MAX_FORWARD_COUNT), Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends a fresh message, built from the given message's content, to the given target of any
     * conversation type despite the parameter name. The send callbacks are null, so outcomes are
     * not reported here.
     */
    private void startForwardMessage(String groupId, Conversation.ConversationType conversationType, Message message) {
        MessageContent content = message.getContent();
        // Location content goes through the location send call.
        if (content != null && content instanceof LocationMessage) {
            Message locationMessage = Message.obtain(groupId, conversationType, content);
            IMTask.IMKitApi.sendLocationMessage(locationMessage, null, null, null);
        } else {
            Message messageItem = Message.obtain(groupId, conversationType, content);
            // Image content without a remote URI goes through the image send call; images with a
            // remote URI and all other content use the generic send.
            if (content != null && content instanceof ImageMessage && ((ImageMessage) content).getRemoteUri() == null) {
                IMTask.IMKitApi.sendImageMessage(messageItem, null, null, (RongIMClient.SendImageMessageCallback) null);
            } else {
                IMTask.IMKitApi.sendMessage(messageItem, null, null, (IRongCallback.ISendMediaMessageCallback) null);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any recall event received while registered closes the picker without checking which message
     * was recalled; in list mode it also sets result code 83.
     */
    public void onEventMainThread(Event.RemoteMessageRecallEvent event) {
        if (isSingleForward) {
            ForwardSelectContactActivity.this.finish();
        } else {
            ForwardSelectContactActivity.this.setResult(83);
            finish();
        }
    }

    /**
     * Builds one merged record of forwardMessages, or returns null when the list is null or empty,
     * when a sender is missing from the staff database, or, for a non-group source, when either
     * name is not in the user cache. It is called once as a guard and again when sending.
     */
    private RCEMultiForwardMessage getMergeForwardMessage() {
        RCEMultiForwardMessage mRCEMultiForwardMessage = new RCEMultiForwardMessage();
        List<RCEMultiForwardMessage.MultiForwardModel> multiForwardModelList = new ArrayList<>();

        if (forwardMessages == null || forwardMessages.size() <= 0) {
            return null;
        }

        // Each entry keeps the original content, sent time, object name, target, sender,
        // conversation type and UId, plus the sender's name and portrait from the staff database.
        for (int i = 0; i < forwardMessages.size(); i++) {
            Message message = forwardMessages.get(i);
            RCEMultiForwardMessage.MultiForwardModel multiForwardModel = new RCEMultiForwardMessage.MultiForwardModel();

            multiForwardModel.setData(message.getContent());
            multiForwardModel.setSentTime(message.getSentTime());
            multiForwardModel.setObjectName(message.getObjectName());
            multiForwardModel.setTargetId(message.getTargetId());
            multiForwardModel.setSenderId(message.getSenderUserId());
            multiForwardModel.setConversationType(message.getConversationType());
            multiForwardModel.setMessageUId(message.getUId());

            StaffInfo staffInfo = UserTask.getInstance().getStaffInfoFromDB(message.getSenderUserId());
            if (staffInfo == null) {
                // One unknown sender aborts the whole record rather than leaving that message out.
                return null;
            }
            // A null portrait URL stays a null Uri instead of being parsed.
            multiForwardModel.setSenderUserInfo(new UserInfo(staffInfo.getUserId(), staffInfo.getName(),
                    staffInfo.getPortraitUrl() == null ? null : Uri.parse(staffInfo.getPortraitUrl())));
            multiForwardModelList.add(multiForwardModel);

        }
        mRCEMultiForwardMessage.setExtra("");
        mRCEMultiForwardMessage.setContents(multiForwardModelList);
        // The title depends only on the first message's conversation type.
        if (forwardMessages.get(0).getConversationType() == Conversation.ConversationType.GROUP) {
            mRCEMultiForwardMessage.setName(getString(R.string.group_chat_record));
        } else {
            // For a private chat the title format is filled with the other party's name first and
            // the current user's name second.
            String targetId = forwardMessages.get(0).getTargetId();
            String senderId = RongIMClient.getInstance().getCurrentUserId();
            UserInfo targetInfo = RongContext.getInstance().getUserInfoFromCache(targetId);
            UserInfo senderInfo = RongContext.getInstance().getUserInfoFromCache(senderId);
            if (targetInfo == null || senderInfo == null) {
                return null;
            }
            String formatValue = getString(R.string.private_chat_record);
            String name = String.format(formatValue, targetInfo.getName(),
                    senderInfo.getName());
            mRCEMultiForwardMessage.setName(name);
        }
        return mRCEMultiForwardMessage;
    }

}
