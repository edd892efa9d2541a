/*
 * Presents the user's favorite groups as forwarding targets and sends one or more chat messages to
 * the chosen groups or contacts. The group list loads asynchronously into the adapter. In
 * single-select mode, tapping a row opens a confirmation dialog that forwards at once. In
 * multi-select mode, tapping toggles the group in selectedContactInfoMap, which also holds
 * contacts passed in through the intent; a summary bar shows the counts, and its confirm button
 * opens a one-target or many-target dialog. Forwarding sends forwardMessage alone, merges
 * forwardMessages into one RCEMultiForwardMessage, or queues each message on a background handler
 * 300 ms apart. The activity registers with EventBus in onCreate and unregisters in onDestroy, so
 * a remote recall event closes it.
 */
package cn.rongcloud.rce.kit.ui.forward;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.group.SelectedContactInfo;
import cn.rongcloud.rce.kit.ui.widget.WaterMark;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.message.RCEMultiForwardMessage;
import cn.rongcloud.rce.lib.model.FavGroupInfo;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.Event;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择分享消息的群组页面
 */
public class ForwardSelectGroupActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result code set by the action bar OK button in multi-select mode; the intent it returns
     * carries no extras.
     */
    private static final int MULTI_SELECTED_GROUP = 5;
    /**
     * Upper bound on selectedContactInfoMap size, not just on groups: contacts passed in through
     * the intent count toward the ten too, and a tap that would exceed it shows a toast instead.
     */
    private static final int DEFAULT_MAX_FORWARD_COUNT = 10;
    /**
     * Milliseconds between queued sends; message i of a batch is posted at i * 300 ms, so the
     * third message goes out at 600 ms.
     */
    private static final int TIME_DELAY= 300;
    private RecyclerView selectForwardGroupView;
    private TextView selectedShowTextView;
    /**
     * Group models that have been checked; onActivityResult walks this list to uncheck rows whose
     * ids were removed on the detail page.
     */
    private List<ForwardSelectGroupAdapter.ForwardGroupModel> selectedItemList;
    private boolean isMultiSelect;
    private Message forwardMessage;
    /**
     * onCreate replaces this with the intent's list, which is null when that extra is absent;
     * getMergeForwardMessage checks for null before reading it.
     */
    private ArrayList<Message> forwardMessages = new ArrayList<>();
    private ForwardSelectGroupAdapter forwardGroupAdapter;
    /**
     * Keyed by target id, so an id can be selected only once. Insertion order decides which entry
     * is used when exactly one remains, and the order shown on the detail page and in the list
     * dialog.
     */
    private LinkedHashMap<String, SelectedContactInfo> selectedContactInfoMap = new LinkedHashMap<>();
    private TextView selectedConfirmTextView;
    private RelativeLayout rlEmptyResult;
    private TextView tvEmpty;
    private ImageView imgEmpty;
    /**
     * Targets already chosen before this page opened, taken from the intent and copied into
     * selectedContactInfoMap.
     */
    private ArrayList<SelectedContactInfo> infos=new ArrayList<>();
    /**
     * True by default, meaning forwardMessage alone is sent; false means forwardMessages is sent,
     * either merged or one by one.
     */
    private boolean isSingleForward;
    private String sendContactMsgUserName;
    private LinearLayout summaryLinearLayout;
    private LinearLayout containerView;
    /**
     * Read only when isSingleForward is false; it picks merging over sending each message
     * separately.
     */
    private boolean isMergeForward =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_forward_select_group);
        selectedItemList = new ArrayList<>();

        // Needed so onEventMainThread receives recall events; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);

        // Cached name of the current user; it stays null when no staff info is cached.
        StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
        if (staffInfo != null) {
            sendContactMsgUserName = staffInfo.getName();
        }

        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to single forward, single select and no merge.
            isSingleForward = intent.getBooleanExtra(ForwardConst.SINGLE_FORWARD, true);
            isMultiSelect = intent.getBooleanExtra(ForwardConst.IS_MULTI_SELECT, false);
            isMergeForward =intent.getBooleanExtra(ForwardConst.IS_MERGE_FORWARD,false);
            forwardMessage = intent.getParcelableExtra(ForwardConst.FORWARD_MESSAGE);
            forwardMessages = intent.getParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST);
            infos = intent.getParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS);
        }
        selectedItemList = new ArrayList<>();
        // Seeds the map from the preselected targets so groups already chosen appear checked when
        // the list arrives; a repeated id overwrites the earlier entry.
        if (infos != null) {
            for (SelectedContactInfo info : infos) {
                selectedContactInfoMap.put(info.getId(), info);
            }
        }
        // initView reads isMultiSelect and the map, so it must run after the intent has been
        // parsed.
        initView();
    }


    /**
     * 初始化页面相关内容
     */
    private void initView() {
        summaryLinearLayout = (LinearLayout) findViewById(R.id.ll_group_selected_show);
        // Outside multi-select the summary bar keeps the visibility set in the layout.
        if (isMultiSelect) {
            summaryLinearLayout.setVisibility(View.VISIBLE);
        }
        selectedShowTextView = (TextView) findViewById(R.id.tv_group_selected_show);
        selectedConfirmTextView = (TextView) findViewById(R.id.tv_group_selected_confirm);
        containerView = (LinearLayout) findViewById(R.id.layout_forward_select_group);

        selectForwardGroupView = (RecyclerView) findViewById(R.id.rv_select_forward_group_view);
        selectForwardGroupView.setLayoutManager(new LinearLayoutManager(this));
        forwardGroupAdapter = new ForwardSelectGroupAdapter(this);
        selectForwardGroupView.setAdapter(forwardGroupAdapter);

        rlEmptyResult = (RelativeLayout) findViewById(R.id.empty_result);
        imgEmpty = (ImageView) findViewById(R.id.img_empty);
        tvEmpty = (TextView) findViewById(R.id.text_empty);

        selectedConfirmTextView.setOnClickListener(this);
        selectedShowTextView.setOnClickListener(this);

        // The callback runs on the UI thread after initView has returned, so the summary is first
        // drawn from the preselected targets alone.
        GroupTask.getInstance().getFavGroupList(new SimpleResultCallback<List<FavGroupInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<FavGroupInfo> infos) {
                List<ForwardSelectGroupAdapter.ForwardGroupModel> modelList = new ArrayList<>();
                if (infos != null) {
                    // Only single-select shows the empty state for an empty list. A null result
                    // leaves the adapter unchanged.
                    if (isMultiSelect) {
                        for (int i = 0; i < infos.size(); i++) {
                            final FavGroupInfo info = infos.get(i);
                            final ForwardSelectGroupAdapter.ForwardGroupModel model = new ForwardSelectGroupAdapter.ForwardGroupModel();
                            model.setId(info.getId());
                            model.setPortraitUri(info.getPortraitUrl());
                            // The display name has the member count appended through rce_counts,
                            // and this same string later becomes the selected entry's name.
                            model.setName(info.getName() + getString(R.string.rce_counts, info.getCount()));
                            model.setMemberCnt(info.getCount());
                            model.setMulti(isMultiSelect);
                            model.setDefaultIcon(R.drawable.rce_ic_group_portrait);
                            model.setGroupType(info.getType());
                            // Rows whose id was preselected start checked and are recorded in
                            // selectedItemList so a later removal can uncheck them.
                            if (selectedContactInfoMap.keySet().contains(model.getId())) {
                                model.setChecked(true);
                                selectedItemList.add(model);
                            } else {
                                model.setChecked(false);
                            }
                            model.setListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Toggle: a selected id is dropped from both collections; an
                                    // unselected one is added only while the map holds fewer than
                                    // DEFAULT_MAX_FORWARD_COUNT entries.
                                    if (selectedContactInfoMap.keySet().contains(model.getId())) {
                                        selectedItemList.remove(model);
                                        selectedContactInfoMap.remove(model.getId());
                                        model.setChecked(false);
                                        setSelectedContactViewProperty();
                                        forwardGroupAdapter.notifyDataSetChanged();
                                    } else {
                                        // With 9 entries, the tap adds the tenth; with 10, every
                                        // further tap shows the limit toast.
                                        if (selectedContactInfoMap.size() < DEFAULT_MAX_FORWARD_COUNT) {
                                            selectedItemList.add(model);
                                            model.setChecked(true);
                                            // New entries are typed GROUP, so the summary counts
                                            // them as groups and the send path addresses a group
                                            // conversation.
                                            SelectedContactInfo contactInfo = new SelectedContactInfo();
                                            contactInfo.setId(model.getId());
                                            contactInfo.setPortraitUrl(model.getPortraitUri());
                                            contactInfo.setName(model.getName());
                                            contactInfo.setConversationType(Conversation.ConversationType.GROUP);
                                            contactInfo.setDefaultIcon(R.drawable.rce_ic_group_portrait);
                                            selectedContactInfoMap.put(model.getId(), contactInfo);
                                            setSelectedContactViewProperty();
                                            forwardGroupAdapter.notifyDataSetChanged();
                                        } else {
                                            Toast.makeText(ForwardSelectGroupActivity.this, getString(R.string.rce_forward_message_exceed_max_limit,DEFAULT_MAX_FORWARD_COUNT),Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            });
                            modelList.add(model);
                        }
                    } else {
                        // The empty state replaces the list view only here; a non-empty list
                        // leaves both views as they are.
                        if (infos.size() == 0) {
                            selectForwardGroupView.setVisibility(View.GONE);
                            rlEmptyResult.setVisibility(View.VISIBLE);
                            imgEmpty.setBackgroundResource(R.drawable.rce_ic_no_groups);
                            tvEmpty.setText(R.string.rce_tips_no_groups);
                        } else {
                            for (int i = 0; i < infos.size(); i++) {
                                FavGroupInfo info = infos.get(i);
                                final ForwardSelectGroupAdapter.ForwardGroupModel model = new ForwardSelectGroupAdapter.ForwardGroupModel();
                                model.setId(info.getId());
                                model.setPortraitUri(info.getPortraitUrl());
                                model.setDefaultIcon(R.drawable.rce_ic_group_portrait);
                                model.setGroupType(info.getType());
                                model.setName(info.getName() + getString(R.string.rce_counts, info.getCount()));
                                model.setMemberCnt(info.getCount());
                                // In single-select mode the tap goes straight to the confirmation
                                // dialog; nothing is put in the map.
                                model.setListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showForwardGroupDialog(model);
                                    }
                                });
                                modelList.add(model);
                            }
                        }
                    }
                    // Replaces the adapter's whole model list, including when it is empty.
                    forwardGroupAdapter.setModelList(modelList);
                }
            }
        });
        setForwardSelectGroupWaterMark();
        // View.setOnClickListener makes a view clickable, so this must run after the listeners
        // above are set, or it could not disable the summary and confirm views.
        setSelectedContactViewProperty();
    }

    @Override
    public void onCreateActionBar(BaseActivity.ActionBar actionBar) {
        // Multi-select uses a custom bar whose OK button closes the page; single-select shows a
        // plain title and hides the option button.
        if (isMultiSelect) {
            View mActionBar = actionBar.setActionBar(R.layout.rce_activity_multi_select_group);
            TextView title = (TextView) mActionBar.findViewById(R.id.tv_nav_title);
            title.setText(getString(R.string.rce_select_forward_my_group));
            TextView sendText = (TextView) mActionBar.findViewById(R.id.tv_ok);
            sendText.setText(getString(R.string.rce_OK));
            sendText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is not returned; forwarding happens only through the confirm
                    // button and its dialogs.
                    Intent intent = new Intent();
                    setResult(MULTI_SELECTED_GROUP, intent);
                    finish();
                }
            });
        } else {
            actionBar.setTitle(getString(R.string.rce_select_forward_select_one_group));
            actionBar.setOptionVisible(View.GONE);
        }
    }


    private void setForwardSelectGroupWaterMark() {
        // The watermark is drawn only when the feature flag is on, as the background of the
        // container layout.
        if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE)) {
            WaterMark waterMark = new WaterMark.Builder(this).build();
            containerView.setBackground(waterMark.getBitmapDrawable());
        }
    }

    /**
     * 展示选中群组弹出dialog
     *
     * @param model 选中群体的model
     */
    private void showForwardGroupDialog(final ForwardSelectGroupAdapter.ForwardGroupModel model) {
        ForwardMessageDialog dialog = new ForwardMessageDialog(this);
        dialog.setTitle(getString(R.string.rce_selected_contact_title));
        dialog.setName(model.getName());
        dialog.setPortraitUri(model.getPortraitUri());
        dialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);

        // Picks a tag label from the group type; any other type passes 0 to the dialog.
        if (model.getGroupType().equals(GroupInfo.GroupType.DEPARTMENT)) {
            dialog.setDepartStringRes(R.string.rce_group_tag_department);
        } else if (model.getGroupType().equals(GroupInfo.GroupType.COMPANY)) {
            dialog.setDepartStringRes(R.string.rce_group_tag_company);
        } else if (model.getGroupType().equals(GroupInfo.GroupType.ALL)) {
            dialog.setDepartStringRes(R.string.rce_group_tag_all);
        } else if (model.getGroupType().equals(GroupInfo.GroupType.MEETING)) {
            dialog.setDepartStringRes(R.string.rce_group_tag_meeting);
        } else {
            dialog.setDepartStringRes(0);
        }


        dialog.setDefaultPortraitIcon(R.drawable.rce_ic_group_portrait);
        dialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {

            @Override
            public void onPositiveButtonClicked() {
                // In merge mode, a null merge result ends the handler early, with no toast and no
                // finish. That happens for an empty list, a sender missing from the local staff
                // DB, or a private chat whose users are not cached. The merge is then built a
                // second time below.
                if (!isSingleForward && isMergeForward && getMergeForwardMessage() == null) {
                    return;
                }
                if (isSingleForward) {
                    // Without a forwardMessage nothing is sent, but the success toast and finish
                    // still run.
                    if (forwardMessage != null) {
                        startForwardMessage(model.getId(), Conversation.ConversationType.GROUP, forwardMessage);
                    }
                }else {
                    if (isMergeForward){
                        RCEMultiForwardMessage content = getMergeForwardMessage();
                        // The merged content is wrapped in a message addressed to the group;
                        // startForwardMessage then builds a fresh message from that content.
                        Message message = Message.obtain(model.getId(), Conversation.ConversationType.GROUP, content);
                        startForwardMessage(model.getId(),Conversation.ConversationType.GROUP,message);
                        Log.e(TAG, "onPositiveButtonClicked: " );
                    }else {
                        // Messages are posted at 0, 300, 600 ms and so on, and they run after
                        // finish, which is called right away below.
                        for (int i = 0; i < forwardMessages.size(); i++) {
                            final int index = i;
                            TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startForwardMessage(model.getId(), Conversation.ConversationType.GROUP, forwardMessages.get(index));
                                }
                            }, i* TIME_DELAY);
                        }
                    }
                }
                Toast.makeText(ForwardSelectGroupActivity.this, getString(R.string.rce_forward__message_success), Toast.LENGTH_LONG).show();
                // Result code 86 is sent back to the caller on success; all three confirm dialogs
                // use it.
                setResult(86);
                finish();
            }

            @Override
            public void onNegativeButtonClicked() {
                // Cancelling only sets the result; the page stays open for another choice.
                setResult(Activity.RESULT_CANCELED);
            }
        });
        dialog.show();
    }

    /**
     * @desc 转发所选信息，发送消息
     */
    private void startForwardMessage(final String targetId, final Conversation.ConversationType conversationType, Message message) {

        // Only the content is reused: a new Message addressed to targetId and conversationType is
        // built. Location content goes through sendLocationMessage; all other content goes through
        // sendMessage, where the cast picks the media-callback overload. Every callback is null,
        // so send failures are not reported here.
        if (message.getContent()!= null && message.getContent() instanceof LocationMessage){
            Message msgLoc = Message.obtain(targetId, conversationType, message.getContent());
            IMTask.IMKitApi.sendLocationMessage(msgLoc, null, null, null);
        }else {
            Message msgFile = Message.obtain(targetId, conversationType, message.getContent());
            IMTask.IMKitApi.sendMessage(msgFile, null,null, (IRongCallback.ISendMediaMessageCallback)null);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK goes to the superclass and the selection is left as it
        // is.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            // Request 60 is the detail page opened from onClick; its REMOVED extra lists the ids
            // the user dropped there.
            case 60:
                List<String> list = data.getStringArrayListExtra(ForwardConst.REMOVED);
                for (String id : list) {
                    // The id leaves the map, and any checked row with that id is unchecked so the
                    // list matches the summary.
                    if (selectedContactInfoMap.keySet().contains(id)){
                        selectedContactInfoMap.remove(id);
                    }
                    for (ForwardSelectGroupAdapter.ForwardGroupModel model : selectedItemList) {
                        if (model.getId().equals(id)) {
                            model.setChecked(false);
                            forwardGroupAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Recounts once after all removals so the counts and button states follow the new
                // map.
                setSelectedContactViewProperty();
        }
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Closes without setting a result, so the caller gets whatever result was last set, or the
        // default.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 消息撤回时调用的event，在本页面需要收到消息
     * @param msg event
     */
    public void onEventMainThread(Event.RemoteMessageRecallEvent msg) {
        // Any remote recall event closes the page, without checking which message was recalled.
        // When forwarding a batch or merge, result 83 is set first.
        if (isSingleForward) {
            finish();
        } else {
            setResult(83);
            finish();
        }
    }

    /**
     * 选择联系人后界面的展示内容和状态
     *
     */
    protected void setSelectedContactViewProperty() {
        // Enablement counts only checkable entries, while the text counts every entry except the
        // current user. Example: a single non-checkable entry leaves both views gray and
        // unclickable even though the text shows 1.
        int number = 0;
        for (SelectedContactInfo info : selectedContactInfoMap.values()) {
            if(info.isCheckable()) {
                number++;
            }
        }

        selectedShowTextView.setClickable(number > 0 ? true : false);
        selectedShowTextView.setTextColor(number > 0 ? getResources().getColor(R.color.color_primary) : getResources().getColor(R.color.color_gray_text));

        setSelectedShowText();

        selectedConfirmTextView.setClickable(number > 0 ? true : false);
        selectedConfirmTextView.setTextColor(number > 0 ? getResources().getColor(R.color.color_primary) : getResources().getColor(R.color.color_gray_text));
    }

    /**
     * 转发给多个人且是群聊时，显示：已选中群聊（n）已选中联系人（m）
     */
    private void setSelectedShowText() {
        if (selectedContactInfoMap != null && selectedShowTextView != null) {
            int contactCount = 0;
            int groupCount = 0;
            for (SelectedContactInfo info : selectedContactInfoMap.values()) {
                // The current user is skipped, compared against the CacheTask user id.
                if (info.getId().equals(CacheTask.getInstance().getUserId())) {
                    continue;
                }

                if (info.getConversationType() != null && info.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                    groupCount++;
                } else {
                    contactCount++;
                }
            }

            // With no groups only the contact count is shown, which leaves out the current user's
            // entry if present. Example: {self, A} shows 1, while {self, A, G} shows 1 contact and
            // 1 group.
            if (groupCount == 0)
                selectedShowTextView.setText(getString(R.string.rce_selected_contacts_count, contactCount));
            else {
                // Example: {A, G1, G2} gives one contact and two groups, so both strings are
                // joined; {G1} alone uses the group-only string.
                if (contactCount == 0) {
                    selectedShowTextView.setText(getString(R.string.rce_selected_only_group, groupCount));
                } else {
                    selectedShowTextView.setText(getString(R.string.rce_selected_contacts_count, contactCount) + getString(R.string.rce_selected_groups_count, groupCount));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the detail page with a copy of the selected values; request code 60 routes its
        // result to onActivityResult.
        if (v.getId() == R.id.tv_group_selected_show) {
            ArrayList<SelectedContactInfo> list = new ArrayList<>();
            list.addAll(selectedContactInfoMap.values());
            Intent intent = new Intent(ForwardSelectGroupActivity.this, ForwardSelectedDetailActivity.class);
            intent.putExtra(ForwardConst.FROM_FORWARD_GROUP,true);
            intent.putParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS, list);
            startActivityForResult(intent, 60);
        } else if (v.getId() == R.id.tv_group_selected_confirm) {
            // Exactly one entry gets the single-target dialog; any other count gets the list
            // dialog. The only key is taken through toArray.
            if (selectedContactInfoMap.size() == 1) {
                String id = (String) selectedContactInfoMap.keySet().toArray()[0];
                showSingleForwardDialog(selectedContactInfoMap.get(id));
            } else {
                showMultiForwardMessageDialog();
            }
        }
    }


    private void showMultiForwardMessageDialog() {
        final ForwardMessageDialog dialog = new ForwardMessageDialog(this);
        dialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
        dialog.setTitle(getString(R.string.rce_multi_selected_contact_title));
        final List<SelectedContactInfo> forwardInfos = new ArrayList<>();

        // The current user is left out here, using the IMKitApi user id. An entry with no type is
        // copied into a new PRIVATE entry, so the map's entry is not changed.
        for (SelectedContactInfo contactInfo : selectedContactInfoMap.values()) {
            // forward to self
            if (contactInfo.getId().equals(IMTask.IMKitApi.getCurrentUserId())) {
                continue;
            }
            // no conversation type: send as private chat
            if (contactInfo.getConversationType() == null) {
                SelectedContactInfo info = new SelectedContactInfo();
                info.setConversationType(Conversation.ConversationType.PRIVATE);
                info.setName(contactInfo.getName());
                info.setPortraitUrl(contactInfo.getPortraitUrl());
                info.setId(contactInfo.getId());
                forwardInfos.add(info);
            } else {
                forwardInfos.add(contactInfo);
            }
        }

        dialog.setSelectedContactInfoList(forwardInfos);
        dialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {

            @Override
            public void onPositiveButtonClicked() {
                if (!isSingleForward && isMergeForward && getMergeForwardMessage() == null) {
                    return;
                }
                // count is the recipient's position in forwardInfos and sets how late that
                // recipient's sends start.
                int count = 0;
                for (final SelectedContactInfo info : forwardInfos) {
                    Conversation.ConversationType conversationType;
                    if (info.getConversationType() == null) {
                        conversationType = Conversation.ConversationType.PRIVATE;
                    } else {
                        conversationType = info.getConversationType();
                    }

                    // In single forward, recipient k receives forwardMessage at k * 300 ms.
                    if (isSingleForward) {
                        final Conversation.ConversationType finalConversationType = conversationType;
                        TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startForwardMessage(info.getId(), finalConversationType,forwardMessage);
                            }
                        }, count * TIME_DELAY);
                    }else {
                        final Conversation.ConversationType finalConversationType = conversationType;
                        // Recipient k's block starts at size * 300 * k ms, and message i inside it
                        // is queued a further i * 300 ms later, so blocks do not overlap. With 3
                        // messages, recipient 0 sends at 0, 300 and 600 ms, and recipient 1 at
                        // 900, 1200 and 1500 ms.
                        TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // In merge mode the same block delay spaces the recipients, and
                                // the merged content is rebuilt inside each runnable on the
                                // background handler.
                                if (isMergeForward){
                                    RCEMultiForwardMessage content = getMergeForwardMessage();
                                    Message message = Message.obtain(info.getId(), finalConversationType, content);
                                    startForwardMessage(info.getId(),finalConversationType,message);
                                    Log.e(TAG, "onPositiveButtonClicked: " );
                                }else {
                                    for (int i = 0; i < forwardMessages.size(); i++) {
                                        final int index = i;
                                        TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                //TODO 优化发送多条消息理论
                                                startForwardMessage(info.getId(),finalConversationType,forwardMessages.get(index));
                                            }
                                        }, i* TIME_DELAY);
                                    }
                                }
                            }
                        }, forwardMessages.size() * TIME_DELAY * count);
                    }
                    count++;
                }

                // The toast and finish come right after queuing; the sends themselves happen later
                // on the background handler.
                Toast.makeText(ForwardSelectGroupActivity.this, getString(R.string.rce_forward__message_success), Toast.LENGTH_SHORT).show();
                setResult(86);
                finish();
            }

            @Override
            public void onNegativeButtonClicked() {
            }
        });
        dialog.show();
    }

    /**
     * 展示单选弹出dialog
     * @param forward 单个转发的联系人model
     */
    private void showSingleForwardDialog(final SelectedContactInfo forward) {
        ForwardMessageDialog dialog = new ForwardMessageDialog(this);
        dialog.setTitle(getString(R.string.rce_selected_contact_title));
        dialog.setName(forward.getName());
        dialog.setPortraitUri(forward.getPortraitUrl());
        dialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
        // The default portrait is the person icon even when the single entry is a group.
        dialog.setDefaultPortraitIcon(R.drawable.rc_default_portrait);
        dialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
            @Override
            public void onPositiveButtonClicked() {
                if (!isSingleForward && isMergeForward && getMergeForwardMessage() == null) {
                    return;
                }
                // An entry with no conversation type is sent as a private chat, as in the list
                // dialog.
                if (forward.getConversationType() == null) {
                    // This sets the type on the map's own entry rather than on a copy.
                    forward.setConversationType(Conversation.ConversationType.PRIVATE);
                }
                if (isSingleForward) {
                    startForwardMessage(forward.getId(),forward.getConversationType(),forwardMessage);
                }else {
                    if (isMergeForward){
                        RCEMultiForwardMessage content = getMergeForwardMessage();
                        Message message = Message.obtain(forward.getId(), forward.getConversationType(), content);
                        startForwardMessage(forward.getId(),forward.getConversationType(),message);
                        Log.e(TAG, "onPositiveButtonClicked: " );
                    }else {
                        // There is only one recipient, so only the per-message delay of i * 300 ms
                        // applies.
                        for (int i = 0; i < forwardMessages.size(); i++) {
                            final int index = i;
                            TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //TODO 优化发送多条消息理论
                                    startForwardMessage(forward.getId(),forward.getConversationType(),forwardMessages.get(index));
                                }
                            }, i* TIME_DELAY);
                        }
                    }
                }
                // This dialog uses a different success string from the other two confirm paths.
                Toast.makeText(ForwardSelectGroupActivity.this, getString(R.string.rce_select_forward_message_success), Toast.LENGTH_SHORT).show();
                setResult(86);
                finish();
            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });
        dialog.show();
    }

    /**
     * 合并转发的信息整合
     * @return 所有选择的分享的消息,整合到RCEMultiForwardMessage返回
     */
    private RCEMultiForwardMessage getMergeForwardMessage() {
        // The merged content lists forwardMessages in order, each with its original content, time,
        // ids, type and the sender's staff name and portrait. It returns null for a null or empty
        // list, for any sender missing from the staff DB, or for a private chat whose users are
        // not cached.
        RCEMultiForwardMessage message = new RCEMultiForwardMessage();
        List<RCEMultiForwardMessage.MultiForwardModel> multiForwardModelList = new ArrayList<>();
        if (forwardMessages!=null && forwardMessages.size()>0){
            for (int i=0;i<forwardMessages.size();i++){
                Message forwardMessage = forwardMessages.get(i);
                RCEMultiForwardMessage.MultiForwardModel multiForwardModel = new RCEMultiForwardMessage.MultiForwardModel();
                multiForwardModel.setData(forwardMessage.getContent());//原始内容
                multiForwardModel.setSentTime(forwardMessage.getSentTime());//发送时间
                multiForwardModel.setObjectName(forwardMessage.getObjectName());//消息体类型
                multiForwardModel.setTargetId(forwardMessage.getTargetId());//会话 id
                multiForwardModel.setSenderId(forwardMessage.getSenderUserId());//消息发送方 id
                multiForwardModel.setConversationType(forwardMessage.getConversationType());//会话类型
                multiForwardModel.setMessageUId(forwardMessage.getUId());

                // One database lookup per message; a single unknown sender makes the whole merge
                // return null.
                StaffInfo staffInfo = UserTask.getInstance().getStaffInfoFromDB(forwardMessage.getSenderUserId());
                if (staffInfo == null) return null;
                // A null portrait URL becomes a null Uri instead of being parsed.
                UserInfo userInfo = new UserInfo(staffInfo.getUserId(),staffInfo.getName(),staffInfo.getPortraitUrl() == null ?
                        null : Uri.parse(staffInfo.getPortraitUrl()));
                multiForwardModel.setSenderUserInfo(userInfo);

                multiForwardModelList.add(multiForwardModel);
            }
            message.setExtra("");
            message.setContents(multiForwardModelList);
            // Only the first message's conversation type picks the title. Private chats format
            // private_chat_record with the other party's name first and the current user's name
            // second; groups use the fixed group_chat_record string.
            if (!(forwardMessages.get(0).getConversationType() == Conversation.ConversationType.GROUP)) {
                String targetId = forwardMessages.get(0).getTargetId();//会话 id
                String selfId = RongIMClient.getInstance().getCurrentUserId();
                UserInfo targetUser = RongContext.getInstance().getUserInfoFromCache(targetId);
                UserInfo selfUser = RongContext.getInstance().getUserInfoFromCache(selfId);
                if (targetUser == null || selfUser == null) return null;
                message.setName(String.format(getString(R.string.private_chat_record), targetUser.getName(), selfUser.getName()));
            } else {
                message.setName(getString(R.string.group_chat_record));
            }
            return message;
        }
        return null;
    }
}
