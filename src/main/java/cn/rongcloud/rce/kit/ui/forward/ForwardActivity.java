/*
 * Lets the user pick recent conversations or search results and forward to them one message, a
 * list of messages sent one by one, or a single merged bundle of those messages. On create, the
 * screen builds a list with two header rows and a divider, then fills in recent conversations
 * through a chain of callbacks: conversation list, then group info, then staff info.
 * handleConversations sorts those conversations newest first and turns them into rows whose click
 * listeners depend on the current single or multi mode. Selections live in the static
 * selectedContactInfoMap, which the child screens started for a result read and onActivityResult
 * merges back. Searches are debounced on a private HandlerThread, and sends to several targets are
 * staggered on the shared background handler.
 */
package cn.rongcloud.rce.kit.ui.forward;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.group.SelectedContactInfo;
import cn.rongcloud.rce.kit.ui.utils.Utils;
import cn.rongcloud.rce.kit.ui.widget.WaterMark;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.message.RCEMultiForwardMessage;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.SearchGroupInfo;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.rce.lib.utils.PortraitUtils;

import com.socks.library.KLog;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongContext;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.model.Event;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RecallNotificationMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Screen controller whose selection state is split between instance fields and two static
 * collections, so a second instance created by initData replaces what the first one sees.
 */
public class ForwardActivity extends BaseActivity {

    /**
     * Gap in milliseconds between queued sends: message i is posted at i * 300 ms, so three
     * messages go out at 0, 300 and 600 ms.
     */
    private final static int TIME_DELAY = 300;

    /**
     * True while the list is in multi-select mode; the action bar toggle flips it, and
     * handleConversations reads it when it builds listeners for newly loaded or searched rows.
     */
    private boolean isMulti = false;

    /**
     * Row models checked in multi mode; the request-60 result walks this set to uncheck the rows
     * whose ids were removed on the detail screen.
     */
    private HashSet<ForwardAdapter.ListItemModel> selectedItems;

    /**
     * Ids of checked rows, added and removed alongside selectedContactInfoMap; initData replaces
     * it with a new set on every create.
     */
    private static HashSet<String> selectedItemIds;

    private ForwardAdapter adapter;

    /**
     * Keyed by target id, so selecting the same id twice replaces its entry, and iteration follows
     * selection order. Static like selectedItemIds; onDestroy clears it and sets it to null when
     * this instance created it.
     */
    private static LinkedHashMap<String, SelectedContactInfo> selectedContactInfoMap;

    /**
     * The exact map instance this activity put into the static field; onDestroy compares by
     * identity so it only clears its own map.
     */
    private LinkedHashMap<String, SelectedContactInfo> createdContactInfoMap;

    /**
     * Bottom-bar label showing the selection count; tapping it opens the selected-detail screen
     * with request code 60.
     */
    private TextView selectedShowTextView;
    /**
     * Bottom-bar confirm button; it opens the single or multi confirmation dialog depending on how
     * many targets are selected.
     */
    private TextView selectedConfirmTextView;

    /**
     * Bottom bar that holds the two labels above; it is shown only while multi mode is on.
     */
    private LinearLayout summaryLinearLayout;

    // 默认最大的转发数量
    private final static int DEFAULT_MAX_FORWARD_COUNT = 10;

    /**
     * The list first handed to the adapter in initRecyclerView; the asynchronous loading chain
     * later appends recent conversations to this same list object.
     */
    private List<ForwardAdapter.ListItemModel> defaultModelList;

    // 是否是从我的动态列表中转发的图片
    private boolean isFromMoment;

    /**
     * Group models and private models collected by the loading chain; handleConversations sorts it
     * in place by sent time.
     */
    private List<ConversationModel> recentConversations;
    /**
     * The single message forwarded when isSingleForward is set; its content also decides the
     * recall shortcut and the send route in startForwardMessage.
     */
    private Message forwardMessage;
    // 是否是从群二维码中转发的图片
    private boolean isFromGroupQRCode;

    /**
     * Search box in the custom action bar; the keyboard is closed against it before finishing or
     * before opening a row's dialog.
     */
    private EditText searchEditText;

    /**
     * Root layout of the screen; it receives the watermark background when that feature is on.
     */
    private RelativeLayout containerView;

    /**
     * Defaults to true when the intent lacks the extra; when true the send paths use
     * forwardMessage, otherwise they use forwardMessages.
     */
    private boolean isSingleForward;

    /**
     * Replaced in initData by the intent's message-list extra, so the empty list here is only the
     * value before onCreate.
     */
    private ArrayList<Message> forwardMessages = new ArrayList<>();

    /**
     * Used only when isSingleForward is false: true sends one RCEMultiForwardMessage per target,
     * false sends every message of forwardMessages separately.
     */
    private boolean isMergeForward = false;

    // <editor-fold desc="profession search">

    private Handler workHandler;

    /**
     * The pending debounced search; each text change removes it and posts a new one.
     */
    private Runnable searchKeyRunnable;

    /**
     * Pending conversion of group search results on the work thread, kept so a newer result can
     * cancel an older one not yet run.
     */
    private Runnable onSearchGroupSuccessRunnable;

    /**
     * Pending conversion of staff search results, cancelled the same way as the group one.
     */
    private Runnable onSearchStaffSuccessRunnable;

    /**
     * Pending conversion of robot search results, cancelled the same way.
     */
    private Runnable onSearchRobotSuccessRunnable;

    /**
     * Background looper named forwardSearch behind workHandler; onDestroy quits it and sets it to
     * null.
     */
    HandlerThread handlerThread;

    /**
     * Set by refreshSelectRecyclerView when the adapter's current list holds any SelectModel
     * header; it decides whether index 0 is removed when entering multi mode and re-added when
     * leaving it.
     */
    boolean isExistSelectModel = false;

    // </editor-fold>

    public boolean isMulti() {
        return isMulti;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initRecyclerView because it creates the adapter and the
        // selection map that the list rows read.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_select_forward_contact);
        initData();
        initRecyclerView();
        // Registration lets onEventMainThread receive recall events until onDestroy unregisters.
        EventBus.getDefault().register(this);
        initWorkHandler();
    }

    private void initWorkHandler() {
        // The thread must be started before getLooper is called so the handler can be bound to its
        // looper.
        handlerThread = new HandlerThread("forwardSearch");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Fresh selection containers on every create; the static ones are shared with any other
        // live instance.
        selectedItems = new HashSet<>();
        selectedItemIds = new HashSet<>();
        selectedContactInfoMap = new LinkedHashMap<>();
        // Remembers this map's identity for the check in onDestroy.
        createdContactInfoMap = selectedContactInfoMap;
        recentConversations = new ArrayList<>();

        containerView = findViewById(R.id.layout_select_forward_contact);
        RecyclerView forwardRecyclerView =
                findViewById(R.id.rv_select_forward_contact);
        summaryLinearLayout =
                findViewById(R.id.ll_selected_show_view);
        selectedShowTextView =
                findViewById(R.id.tv_selected_show_view);
        selectedConfirmTextView =
                findViewById(R.id.tv_selected_confirm);

        // The adapter starts without a model list; initRecyclerView sets one.
        adapter = new ForwardAdapter(this);
        forwardRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        forwardRecyclerView.setAdapter(adapter);

        // With the empty map the count is zero, so both bottom labels turn gray and unclickable
        // before their listeners are attached.
        setSelectedContactViewProperty();

        // 点击已选数量的时候查看选中的列表
        selectedShowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the map values in selection order, since the map is a LinkedHashMap, into
                // a list that can travel as a parcelable extra.
                ArrayList<SelectedContactInfo> selectedContactInfoList = new ArrayList<>();

                selectedContactInfoList.addAll(ForwardActivity.selectedContactInfoMap.values());
                // 打开新的界面
                Intent intent = new Intent(ForwardActivity.this, ForwardSelectedDetailActivity.class);
                intent.putExtra(ForwardConst.FROM_FORWARD_GROUP, false);
                intent.putParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS, selectedContactInfoList);

                // The detail screen returns removed ids under request code 60, which
                // onActivityResult handles only with RESULT_OK.
                startActivityForResult(intent, 60);
            }
        });
        selectedConfirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly one target gets the single-recipient dialog; any other count goes to the
                // multi dialog.
                if (selectedContactInfoMap.size() == 1) {
                    // A map has no index, so the first key is taken from its key array; with one
                    // entry that is the only key.
                    String key = (String) selectedContactInfoMap.keySet().toArray()[0];
                    SelectedContactInfo selectedContactInfo = selectedContactInfoMap.get(key);
                    showSingleForwardDialog(selectedContactInfo);
                } else {
                    showMultiForwardMessageDialog();
                }
            }
        });
        Intent fromIntent = getIntent();
        if (fromIntent != null) {
            // All flags default to false except SINGLE_FORWARD and IS_MERGE_FORWARD, which default
            // to true when the caller does not set them.
            isFromMoment = fromIntent.getBooleanExtra(ForwardConst.IS_FROM_MOMENT, false);
            isFromGroupQRCode = fromIntent.getBooleanExtra(ForwardConst.IS_FROM_QRCODE_GROUP, false);
            isSingleForward = fromIntent.getBooleanExtra(ForwardConst.SINGLE_FORWARD, true);
            isMergeForward = fromIntent.getBooleanExtra(ForwardConst.IS_MERGE_FORWARD, true);
            forwardMessage = fromIntent.getParcelableExtra(ForwardConst.FORWARD_MESSAGE);
            forwardMessages = fromIntent.getParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST);
        }
        // Runs after containerView is found, because the watermark is set as that view's
        // background.
        setForwardWaterMark();
    }

    /**
     * 生成 actionbar
     *
     * @param actionBar actionbar
     */
    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        // Builds the custom title bar with three controls: cancel, the single/multi toggle and the
        // search box.
        View customContent = actionBar.setActionBar(R.layout.rce_activity_select_forward_contact_title_bar);

        customContent.findViewById(R.id.tv_select_forward_contact_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the keyboard first so it does not stay up over the screen that is shown
                // after finish.
                Utils.closeKeyBoard(ForwardActivity.this, searchEditText);
                finish();
            }
        });

        final TextView multiSelect = customContent.findViewById(R.id.tv_select_forward_contact_multi);

        multiSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label always names the mode the next tap switches to; leaving multi mode
                // restores single-mode listeners and the header row and hides the bottom bar.
                if (isMulti) {
                    multiSelect.setText(getString(R.string.rce_select_forward_contact_multi));
                    isMulti = false;
                    refreshSelectRecyclerView(false);
                    summaryLinearLayout.setVisibility(View.GONE);
                } else {
                    // Entering multi mode rewires every row to toggle selection and clears any
                    // earlier selection inside refreshSelectRecyclerView.
                    multiSelect.setText(getString(R.string.rce_select_forward_contact_single));
                    isMulti = true;
                    refreshSelectRecyclerView(true);
                    summaryLinearLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        searchEditText = customContent.findViewById(R.id.ac_et_search);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty keyword schedules nothing and cancels nothing, so the list keeps
                // whatever it last showed.
                final String keyword = searchEditText.getText().toString();

                if (!TextUtils.isEmpty(keyword)) {
                    // Drops the previous keyword's search and any conversions still queued, so
                    // results for an older keyword are not published after a newer search starts.
                    workHandler.removeCallbacks(searchKeyRunnable);

                    workHandler.removeCallbacks(onSearchRobotSuccessRunnable);
                    workHandler.removeCallbacks(onSearchGroupSuccessRunnable);
                    workHandler.removeCallbacks(onSearchStaffSuccessRunnable);

                    searchKeyRunnable = new Runnable() {
                        @Override
                        public void run() {
                            searchConversation(keyword);
                        }
                    };
                    // One-second debounce: typing a then b quickly cancels the search for a, and
                    // only the search for ab runs, one second after the last key.
                    workHandler.postDelayed(searchKeyRunnable, 1000);
                }
            }
        });
    }

    // 搜索指定关键字
    private void searchConversation(String keyword) {
        // One accumulator is shared by the three result callbacks; each appends on the single work
        // thread and publishes a copy of everything gathered so far, so with 2 robots, 3 groups
        // and 4 staff arriving in that order the list shows 2, then 5, then 9 rows.
        final List<ConversationModel> searchResultConversations = new ArrayList<>();

        /**
         * 搜索本地机器人
         */
        UserTask.getInstance().searchRobotFromDB(keyword, new SimpleResultCallback<List<UserBasicInfo>>() {
            @Override
            public void onSuccessOnUiThread(final List<UserBasicInfo> userBasicInfos) {
                // A null list is ignored; workHandler is null after onDestroy, so results that
                // arrive late stop here instead of posting to a dead handler.
                if (userBasicInfos == null) {
                    return;
                }
                if (workHandler == null) {
                    return;
                }
                // Cancels an earlier robot conversion that has not run yet, so only the latest
                // robot result list is appended.
                workHandler.removeCallbacks(onSearchRobotSuccessRunnable);
                onSearchRobotSuccessRunnable = new Runnable() {
                    @Override
                    public void run() {
                        for (UserBasicInfo users : userBasicInfos) {
                            ConversationModel privateModel = new ConversationModel();
                            privateModel.setName(users.getName());
                            // The file transfer robot is shown under the localized file-transfer
                            // name instead of its stored name.
                            if (users.getId().equals(FeatureConfigManager.getInstance().getFileTransferRobotId())) {
                                privateModel.setName(getResources().getString(R.string.rce_file_transfer));
                            }
                            // A null or empty portrait is stored as an empty string.
                            privateModel.setPortraitUrl(!TextUtils.isEmpty(users.getPortraitUrl()) ?
                                    users.getPortraitUrl() : "");
                            privateModel.setConversationType(Conversation.ConversationType.PRIVATE);
                            privateModel.setTargetId(users.getId());
                            searchResultConversations.add(privateModel);
                        }
                        // The copy keeps later appends on the work thread from changing a list the
                        // UI thread is already showing.
                        final List<ConversationModel> resultSnapshot = new ArrayList<>(searchResultConversations);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                searchSuccess(resultSnapshot);
                            }
                        });
                    }
                };
                workHandler.post(onSearchRobotSuccessRunnable);

            }
        });

        /**
         * 搜索群
         */
        GroupTask.getInstance().searchGroupFromDb(keyword, new SimpleResultCallback<List<SearchGroupInfo>>() {
            @Override
            public void onSuccessOnUiThread(final List<SearchGroupInfo> searchGroupInfos) {
                // Null group results add nothing, but the staff search below still starts, and it
                // starts only after the group lookup has answered.
                if (searchGroupInfos != null) {
                    if (workHandler == null) {
                        return;
                    }
                    // Cancels an earlier group conversion that has not run yet, as for robots.
                    workHandler.removeCallbacks(onSearchGroupSuccessRunnable);
                    onSearchGroupSuccessRunnable = new Runnable() {
                        @Override
                        public void run() {
                            for (SearchGroupInfo groupInfo : searchGroupInfos) {
                                ConversationModel conversationModel = new ConversationModel();
                                conversationModel.setName(groupInfo.getGroupName());
                                conversationModel.setPortraitUrl(groupInfo.getGroupPortraitUrl());
                                conversationModel.setMemberCnt(groupInfo.getMemberCnt());
                                conversationModel.setGroupType(GroupInfo.GroupType.valueOf(groupInfo.getType()));
                                conversationModel.setConversationType(Conversation.ConversationType.GROUP);
                                conversationModel.setTargetId(groupInfo.getId());
                                searchResultConversations.add(conversationModel);
                            }
                            final List<ConversationModel> resultSnapshot = new ArrayList<>(searchResultConversations);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    searchSuccess(resultSnapshot);
                                }
                            });
                        }
                    };
                    workHandler.post(onSearchGroupSuccessRunnable);
                }

                /**
                 * 搜索员工
                 */
                UserTask.getInstance().searchStaff(keyword, -1, -1, new SimpleResultCallback<List<SearchStaffInfo>>() {
                    @Override
                    public void onSuccessOnUiThread(final List<SearchStaffInfo> searchStaffInfos) {
                        if (searchStaffInfos == null) {
                            return;
                        }
                        if (workHandler == null) {
                            return;
                        }
                        // Cancels an earlier staff conversion that has not run yet.
                        workHandler.removeCallbacks(onSearchStaffSuccessRunnable);
                        onSearchStaffSuccessRunnable = new Runnable() {
                            @Override
                            public void run() {
                                for (SearchStaffInfo staffInfo : searchStaffInfos) {
                                    ConversationModel privateModel = new ConversationModel();
                                    privateModel.setName(staffInfo.getName());
                                    // An empty staff portrait is stored as an empty string,
                                    // matching the robot branch.
                                    privateModel.setPortraitUrl(!TextUtils.isEmpty(staffInfo.getPortraitUrl()) ?
                                            staffInfo.getPortraitUrl() : "");
                                    privateModel.setConversationType(Conversation.ConversationType.PRIVATE);
                                    privateModel.setTargetId(staffInfo.getId());
                                    searchResultConversations.add(privateModel);
                                }
                                final List<ConversationModel> resultSnapshot = new ArrayList<>(searchResultConversations);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        searchSuccess(resultSnapshot);
                                    }
                                });
                            }
                        };
                        workHandler.post(onSearchStaffSuccessRunnable);

                    }
                });
            }
        });
    }

    /**
     * Turns search models into rows, marks rows already in the selection as checked, and replaces
     * the adapter's whole list, so search results show without the header rows.
     */
    private void searchSuccess(List<ConversationModel> conversationModelList) {
        /**
         * 处理会话匹配结果
         */
        List<ForwardAdapter.ListItemModel> forwardSearchList = handleConversations(conversationModelList);

        // 重新加载搜索页面时，原选中联系人依然选中（搜索时增加原选中项）
        if (null != selectedContactInfoMap && selectedContactInfoMap.size() > 0 && forwardSearchList != null && forwardSearchList.size() > 0) {
            // For each selected entry the whole result list is scanned; the cast is sound because
            // handleConversations creates only RecentContactModel rows.
            for (SelectedContactInfo listItemModel : selectedContactInfoMap.values()) {
                for (int j = 0; j < forwardSearchList.size(); j++) {
                    if (forwardSearchList.get(j).getId().equals(listItemModel.getId())) {
                        ((ForwardAdapter.RecentContactModel) forwardSearchList.get(j)).setChecked(true);
                    }
                }
            }
        }
        // After this, the adapter list has no SelectModel, so a later mode toggle finds no header
        // to remove or re-add.
        adapter.setModelList(forwardSearchList);
        adapter.notifyDataSetChanged();
    }

    /**
     * 构建列表数据
     */
    private void initRecyclerView() {
        // The adapter gets this list right away at the end of the method, so the header rows show
        // first and the recent conversations appear once the callback chain below appends them and
        // notifies.
        final List<ForwardAdapter.ListItemModel> modelList = new ArrayList<>();

        // The order is create-new-chat, select-group, divider; refreshSelectRecyclerView relies on
        // create-new-chat being at index 0.
        final ForwardAdapter.DividerModel dividerModel = new ForwardAdapter.DividerModel();
        ForwardAdapter.SelectModel selectModel = new ForwardAdapter.SelectModel(getString(R.string.rce_select_forward_create_new_chat),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ForwardActivity.this, ForwardSelectContactActivity.class);
                        intent.putExtra(ForwardConst.IS_FORWARD, true);
                        intent.putExtra(ForwardConst.SINGLE_FORWARD, isSingleForward);
                        intent.putExtra(ForwardConst.CREATE_NEW_CHAT, true);
                        intent.putExtra(ForwardConst.FORWARD_MESSAGE, forwardMessage);
                        intent.putExtra(ForwardConst.IS_MERGE_FORWARD, isMergeForward);
                        intent.putExtra(ForwardConst.FORWARD_MESSAGE_LIST, forwardMessages);
                        // Caps the new-chat picker at the configured maximum group member count.
                        intent.putExtra("limit", FeatureConfigManager.getInstance().getMaxGroupMemberCount());
                        intent.putExtra("selfCheckFlag", 1);
                        // The picker's result is handled by its result code: 86 relays 82 up and
                        // 83 relays RESULT_OK, and both finish this screen.
                        startActivityForResult(intent, 74);
                    }
                });
        ForwardAdapter.SelectModel selectGroupModel = new ForwardAdapter.SelectModel(getString(R.string.rce_select_forward_select_group),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ForwardActivity.this, ForwardSelectGroupActivity.class);
                        intent.putExtra(ForwardConst.IS_FORWARD, true);
                        intent.putExtra(ForwardConst.SINGLE_FORWARD, isSingleForward);
                        intent.putExtra(ForwardConst.FORWARD_MESSAGE, forwardMessage);
                        intent.putExtra(ForwardConst.FORWARD_MESSAGE_LIST, forwardMessages);
                        intent.putExtra(ForwardConst.IS_MERGE_FORWARD, isMergeForward);
                        // Group picker under request code 70; its result also goes through the
                        // result-code switch in onActivityResult.
                        startActivityForResult(intent, 70);
                    }
                });
        modelList.add(selectModel);
        modelList.add(selectGroupModel);
        modelList.add(dividerModel);

        // Step one of the loading chain: split conversations into group ids and other target ids,
        // leaving out private chats with the approval robot.
        IMTask.IMKitApi.getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(final List<Conversation> conversations) {
                List<String> groupIds = new ArrayList<>();
                final List<String> userIds = new ArrayList<>();
                for (Conversation conversation : conversations) {
                    if (conversation.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                        groupIds.add(conversation.getTargetId());
                    // 审批机器人不提供转发操作
                    } else if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE && conversation.getTargetId().equals(FeatureConfigManager.getInstance().getApprovalRobotId())) {
                        continue;
                    } else {
                        userIds.add(conversation.getTargetId());
                    }
                }
                final List<Conversation> finalConversations = conversations;
                // 获取群组基础信息
                GroupTask.getInstance().getGroupBaseInfosFromDb(groupIds, new SimpleResultCallback<List<GroupInfo>>() {
                    @Override
                    public void onSuccessOnUiThread(final List<GroupInfo> groupInfos) {

                        for (Conversation conversation : finalConversations) {
                            ConversationModel conversationModel = new ConversationModel();
                            conversationModel.setConversation(conversation);
                            if (conversation.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                                conversationModel.setSentTime(conversation.getSentTime());
                                // A group missing from groupInfos gets 0 members and a null name
                                // from the lookup helpers, so it is dropped below.
                                conversationModel.setMemberCnt(getMemberCount(conversation.getTargetId(), groupInfos));
                                conversationModel.setName(getGroupName(conversation.getTargetId(), groupInfos));
                                String groupPortraitUrl = getGroupPortraitUrl(conversation.getTargetId(), groupInfos);
                                // With no stored portrait, a generated group portrait URI is used
                                // and written back through updateLocalGroupPortrait so later loads
                                // find it.
                                if (TextUtils.isEmpty(groupPortraitUrl)) {
                                    Uri portraitUri = PortraitUtils.getGroupPortraitUri(conversation.getTargetId());
                                    groupPortraitUrl = portraitUri != null ? portraitUri.toString() : null;
                                    if (groupPortraitUrl != null) {
                                        GroupTask.getInstance().updateLocalGroupPortrait(conversation.getTargetId(), groupPortraitUrl);
                                    }
                                }
                                conversationModel.setPortraitUrl(groupPortraitUrl);
                                conversationModel.setConversationType(Conversation.ConversationType.GROUP);
                                conversationModel.setTargetId(conversation.getTargetId());
                                // Group type is taken only when the group info exists; otherwise
                                // it stays null.
                                if (getGroupInfoById(conversation.getTargetId(), groupInfos) != null) {
                                    conversationModel.setGroupType(getGroupInfoById(conversation.getTargetId(), groupInfos).getType());
                                }
                                // A group without a name is not listed.
                                if (conversationModel.getConversationType() == Conversation.ConversationType.GROUP &&
                                        TextUtils.isEmpty(conversationModel.getName())) {
                                    continue;
                                }
                                recentConversations.add(conversationModel);
                            }
                        }
                        // Step three, nested so it runs after the group pass: staff info for the
                        // other targets, after which the private models are built and the full
                        // list is sorted and appended.
                        UserTask.getInstance().getStaffInfoList(userIds, new SimpleResultCallback<List<StaffInfo>>() {
                            @Override
                            public void onSuccessOnUiThread(List<StaffInfo> staffInfoList) {
                                String fileHelperId = FeatureConfigManager.getInstance().getFileTransferRobotId();
                                for (Conversation conversation : finalConversations) {
                                    // The robot record is read for every conversation, groups
                                    // included, before the filter decides to skip it.
                                    UserBasicInfo robotUserInfo = UserTask.getInstance().getRobotUserInfoFromDb(conversation.getTargetId());
                                    // 审批机器人以及除文件助手外的机器人、应用不提供转发操作
                                    if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE && (
                                        conversation.getTargetId().equals(FeatureConfigManager.getInstance().getApprovalRobotId()) ||
                                        (robotUserInfo != null && (robotUserInfo.getUserType() == UserType.ROBOT || robotUserInfo.getUserType() == UserType.APPLICATION) && !robotUserInfo.getId().equals(fileHelperId))
                                    )) {
                                        continue;
                                    }
                                    ConversationModel conversationModel = new ConversationModel();
                                    conversationModel.setConversation(conversation);
                                    // Only private conversations are added here; groups were added
                                    // in the previous pass, and other conversation types are built
                                    // but never added.
                                    if (conversation.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
                                        conversationModel.setSentTime(conversation.getSentTime());
                                        conversationModel.setConversationType(Conversation.ConversationType.PRIVATE);
                                        conversationModel.setTargetId(conversation.getTargetId());
                                        // The file helper takes its name and portrait from its
                                        // robot record; without that record the name stays null
                                        // and the row is dropped below.
                                        if (conversation.getTargetId().equals(fileHelperId)) {
                                            if (robotUserInfo != null && robotUserInfo.getId().equals(fileHelperId)) {
                                                conversationModel.setName(robotUserInfo.getName());
                                                conversationModel.setPortraitUrl(robotUserInfo.getPortraitUrl());
                                            }
                                        } else {
                                            // Name resolution goes through the fetched staff list
                                            // first, then the local staff database; the portrait
                                            // follows the same order and finally falls back to an
                                            // avatar generated from the name and id.
                                            String userName = getUserName(conversation.getTargetId(), staffInfoList);
                                            StaffInfo staffInfoFromDB = UserTask.getInstance().getStaffInfoFromDB(conversation.getTargetId());
                                            if (TextUtils.isEmpty(userName) && staffInfoFromDB != null) {
                                                userName = staffInfoFromDB.getName();
                                            }
                                            conversationModel.setName(userName);
                                            String userPortraitUrl = getUserPortraitUrl(conversation.getTargetId(), staffInfoList);
                                            if (TextUtils.isEmpty(userPortraitUrl) && staffInfoFromDB != null) {
                                                userPortraitUrl = staffInfoFromDB.getPortraitUrl();
                                            }
                                            if (TextUtils.isEmpty(userPortraitUrl)) {
                                                userPortraitUrl = DefaultPortraitGenerate.generateDefaultAvatar(userName, conversation.getTargetId());
                                            }
                                            conversationModel.setPortraitUrl(userPortraitUrl);
                                        }
                                        // A private chat whose name could not be resolved is not
                                        // listed.
                                        if (conversationModel.getConversationType() == Conversation.ConversationType.PRIVATE &&
                                                TextUtils.isEmpty(conversationModel.getName())) {
                                            continue;
                                        }
                                        // 排除名为“办公助手”的单聊
                                        if (conversationModel.getConversationType() == Conversation.ConversationType.PRIVATE &&
                                                !TextUtils.isEmpty(conversationModel.getName()) && "\u529e\u516c\u52a9\u624b".equals(
                                                conversationModel.getName())) {
                                            continue;
                                        }
                                        recentConversations.add(conversationModel);
                                    }
                                }
                                // Sorts newest first and builds rows whose listeners match the
                                // mode at this moment.
                                List<ForwardAdapter.ListItemModel> recentConversationList = handleConversations(recentConversations);
                                if (recentConversationList != null) {
                                    modelList.addAll(recentConversationList);
                                }

                                // Appends to the list captured at the start of this method and
                                // refreshes the view.
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }

            // On error nothing is loaded, and the list keeps only the header rows and the divider.
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
        // Set synchronously, before any callback has run.
        defaultModelList = modelList;
        adapter.setModelList(modelList);
        adapter.notifyDataSetChanged();
    }

    /**
     * 排序
     *
     * @param list 会话列表
     */
    private void sortConversationList(List<ConversationModel> list) {
        // Lists of size 0 or 1 give end <= start, so nothing is sorted.
        quickSort(list, 0, list.size() - 1);
    }

    /**
     * Iterative quicksort with an explicit stack of (left, right) pairs instead of recursion;
     * right is pushed before left so each pop yields left first.
     */
    private void quickSort(List<ConversationModel> list, int start, int end) {
        LinkedList<Integer> stack = new LinkedList<>();
        if (start < end) {
            stack.push(end);
            stack.push(start);
            while (!stack.isEmpty()) {
                int left = stack.pop();
                int right = stack.pop();
                // partition returns the pivot's final index; only sides with at least two elements
                // are pushed back for sorting.
                int middle = partition(list, left, right); //找主元
                if (left < middle - 1) {
                    stack.push(middle - 1);
                    stack.push(left);
                }
                if (right > middle + 1) {
                    stack.push(right);
                    stack.push(middle + 1);
                }
            }
        }
    }

    /**
     * 设置转发页面的水印
     */
    private void setForwardWaterMark() {
        // The watermark is drawn only when the feature flag is on; otherwise the layout keeps its
        // own background.
        if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE)) {
            WaterMark waterMark = new WaterMark.Builder(this).build();
            containerView.setBackground(waterMark.getBitmapDrawable());
        }
    }

    /**
     * 找主元，按发送时间从晚到早划分
     */
    private int partition(List<ConversationModel> list, int low, int high) {
        // Hole-filling partition with the first element as pivot, sorting in descending sent time;
        // for [5, 9, 1], high stops at 9, which fills slot 0; low moves to 1 and meets high; 5
        // goes to slot 1, giving [9, 5, 1] and returning 1.
        ConversationModel key = list.get(low);
        while (low < high) {
            //从区间的后半部向前寻找发送时间晚于主元的元素
            while (low < high && list.get(high).getSentTime() <= key.getSentTime()) {
                high--;
            }
            //将该元素放到主元左边
            list.set(low, list.get(high));
            //从区间的前半部向后寻找发送时间早于主元的元素
            while (low < high && list.get(low).getSentTime() >= key.getSentTime()) {
                low++;
            }
            //将该元素放到主元右边
            list.set(high, list.get(low));
        }
        //最后把主元放到中轴
        list.set(low, key);
        return low;
    }

    /**
     * Returns an empty list, never null, for null or empty input, and sorts the given list in
     * place before building rows.
     */
    private List<ForwardAdapter.ListItemModel> handleConversations(List<ConversationModel> conversations) {
        List<ForwardAdapter.ListItemModel> modelList = new ArrayList<>();
        if (conversations == null) {
            return modelList;
        }
        if (conversations.size() == 0) {
            return modelList;
        }

        sortConversationList(conversations);

        for (final ConversationModel model : conversations) {
            final String name = model.getName();
            final String portraitUrl = model.getPortraitUrl();

            final ForwardAdapter.RecentContactModel recentContactModel = new ForwardAdapter.RecentContactModel();
            final GroupInfo.GroupType groupType = model.getGroupType();
            recentContactModel.setConversationType(model.getConversationType());
            recentContactModel.setName(name);
            recentContactModel.setId(model.getTargetId());
            recentContactModel.setPortraitUri(portraitUrl);
            recentContactModel.setGroupType(groupType);
            // In multi mode a tap toggles the row in the selection map, and the other selection
            // sets and the bottom bar follow.
            if (isMulti) {
                recentContactModel.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectedContactInfoMap.keySet().contains(recentContactModel.getId())) {
                            selectedItemIds.remove(recentContactModel.getId());
                            selectedItems.remove(recentContactModel);
                            selectedContactInfoMap.remove(recentContactModel.getId());
                            setSelectedContactViewProperty();
                            recentContactModel.setChecked(false);
                            adapter.notifyDataSetChanged();
                        } else if (selectedContactInfoMap.size() < DEFAULT_MAX_FORWARD_COUNT) {
                            selectedItemIds.add(recentContactModel.getId());
                            selectedItems.add(recentContactModel);
                            recentContactModel.setChecked(true);
                            // The stored entry copies the row's display data, so the bottom bar
                            // and dialogs do not need the row itself.
                            ForwardContactInfo forwardContactInfo = new ForwardContactInfo();
                            forwardContactInfo.setId(recentContactModel.getId());
                            forwardContactInfo.setPortraitUrl(recentContactModel.getPortraitUri());
                            forwardContactInfo.setName(recentContactModel.getName());
                            forwardContactInfo.setConversationType(recentContactModel.getConversationType());
                            forwardContactInfo.setDefaultIcon(recentContactModel.getDefaultIcon());
                            forwardContactInfo.setGroupType(recentContactModel.getGroupType());

                            selectedContactInfoMap.put(recentContactModel.getId(), forwardContactInfo);
                            setSelectedContactViewProperty();
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(ForwardActivity.this
                                    , getString(R.string.rce_forward_message_exceed_max_limit
                                            , DEFAULT_MAX_FORWARD_COUNT)
                                    , Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                // In single mode a tap asks for confirmation and then sends to that one target.
                recentContactModel.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.closeKeyBoard(ForwardActivity.this, searchEditText);
                        final ForwardMessageDialog dialog = new ForwardMessageDialog(ForwardActivity.this);
                        dialog.setTitle(getString(R.string.rce_selected_contact_title));
                        dialog.setName(name);
                        dialog.setPortraitUri(portraitUrl);
                        dialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
                        dialog.setDefaultPortraitIcon(recentContactModel.getDefaultIcon());
                        dialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
                            @Override
                            public void onPositiveButtonClicked() {
                                // A muted group stops here with the dialog closed and the screen
                                // still open.
                                if (refusedAsMuted(model.getConversationType(), model.getTargetId(), dialog)) {
                                    return;
                                }
                                // For a recall notification nothing is sent; the screen only
                                // returns 82 and closes.
                                if (forwardMessage != null
                                    && forwardMessage.getContent() instanceof RecallNotificationMessage) {
                                    setResult(82);
                                    finish();
                                } else {
                                    if (isSingleForward) {
                                        startForwardMessage(model.getTargetId(),
                                            model.getConversationType(),
                                            forwardMessage);
                                    } else {
                                        if (isMergeForward) {
                                            // A null bundle means some sender or chat-name info
                                            // was missing, so nothing is sent and the screen stays
                                            // open.
                                            RCEMultiForwardMessage multiForwardMessage = getMergeForwardMessage();
                                            if (multiForwardMessage == null) {
                                                dialog.dismiss();
                                                return;
                                            }
                                            // The bundle is wrapped in a new Message addressed to
                                            // the chosen target.
                                            Message mergeClonedMessage = Message.obtain(model.getTargetId(), model.getConversationType(), multiForwardMessage);
                                            startForwardMessage(model.getTargetId()
                                                , model.getConversationType()
                                                , mergeClonedMessage);
                                            KLog.e(TAG,"onPositiveButtonClicked: ");
                                        } else {
                                            // Each message goes out 300 ms after the one before:
                                            // three messages at 0, 300 and 600 ms; the runnables
                                            // keep running on the background handler after this
                                            // screen finishes.
                                            for (int i = 0; i < forwardMessages.size(); i++) {
                                                final int finalI = i;
                                                TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        startForwardMessage(model.getTargetId()
                                                            , model.getConversationType(), forwardMessages.get(finalI));
                                                    }
                                                }, i * TIME_DELAY);
                                            }

                                        }
                                    }
                                    // The success toast and finish happen right after scheduling,
                                    // before the delayed sends have run.
                                    Toast.makeText(ForwardActivity.this
                                        , getString(R.string.rce_select_forward_message_success)
                                        , Toast.LENGTH_SHORT).show();
                                    // Result 82 tells the caller the forward went through this
                                    // screen.
                                    setResult(82);
                                    finish();
                                }


                            }

                            @Override
                            public void onNegativeButtonClicked() {

                            }
                        });
                        dialog.show();
                    }
                });
            }
            modelList.add(recentContactModel);
        }
        return modelList;
    }

    /**
     * 切换单选或者多选列表刷新列表
     */
    private void refreshSelectRecyclerView(boolean isSelectAll) {
        // Works on whatever list the adapter holds now, either the default list or the last search
        // results.
        isExistSelectModel = false;
        List<ForwardAdapter.ListItemModel> modelList = adapter.getModelList();
        if (modelList == null) {
            return;
        }

        for (ForwardAdapter.ListItemModel listItemModel : modelList) {
            if (listItemModel instanceof ForwardAdapter.SelectModel) {
                isExistSelectModel = true;
            }
        }
        if (isSelectAll) {
            // 多选没有全部选中转发，移除原有添加的Header
            if (isExistSelectModel) {
                // Drops the create-new-chat header at index 0, leaving select-group as the only
                // SelectModel, which is relabeled below.
                modelList.remove(0);
            }
            for (final ForwardAdapter.ListItemModel listItemModel : modelList) {
                if (listItemModel instanceof ForwardAdapter.SelectModel) {
                    ForwardAdapter.SelectModel temp = (ForwardAdapter.SelectModel) listItemModel;
                    // In multi mode the remaining header opens the contact picker to add more
                    // targets.
                    temp.setName(getString(R.string.rce_select_forward_more_contact));
                    temp.setListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ArrayList<SelectedContactInfo> selectedContactInfoList = new ArrayList<>();
                            // The picker receives copies with name, id, portrait and type only;
                            // default icon and group type are not carried over.
                            for (SelectedContactInfo selectedContactInfo : ForwardActivity.selectedContactInfoMap.values()) {
                                SelectedContactInfo saveSelected = new SelectedContactInfo();
                                saveSelected.setName(selectedContactInfo.getName());
                                saveSelected.setId(selectedContactInfo.getId());
                                saveSelected.setPortraitUrl(selectedContactInfo.getPortraitUrl());
                                saveSelected.setConversationType(selectedContactInfo.getConversationType());

                                selectedContactInfoList.add(saveSelected);
                            }
                            // 转发多选添加其他联系人
                            Intent intent = new Intent(ForwardActivity.this, ForwardSelectContactActivity.class);
                            intent.putExtra(ForwardConst.IS_MULTI_SELECT, true);
                            intent.putExtra(ForwardConst.CREATE_NEW_CHAT, false);
                            intent.putExtra(ForwardConst.SINGLE_FORWARD, isSingleForward);
                            intent.putExtra(ForwardConst.FORWARD_MESSAGE, forwardMessage);
                            intent.putExtra(ForwardConst.IS_MERGE_FORWARD, isMergeForward);
                            intent.putParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST, forwardMessages);
                            // The picker is capped at the same 10 targets as tapping rows.
                            intent.putExtra("limit", DEFAULT_MAX_FORWARD_COUNT);
                            intent.putExtra("selfCheckFlag", 2);
                            intent.putParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS, selectedContactInfoList);
                            // The picker answers request 84 with result code 80, which merges its
                            // picks into the map.
                            startActivityForResult(intent, 84);
                        }
                    });
                } else if (listItemModel instanceof ForwardAdapter.RecentContactModel) {
                    // Every row is unchecked and the map is emptied, so entering multi mode always
                    // starts with no selection; selectedItems and selectedItemIds are not cleared
                    // here.
                    final ForwardAdapter.RecentContactModel temp = (ForwardAdapter.RecentContactModel) listItemModel;
                    // 设置未选中状态
                    temp.setChecked(false);
                    // 清除已选中的联系人缓存
                    if (selectedContactInfoMap != null) {
                        selectedContactInfoMap.clear();
                    }
                    setSelectedContactViewProperty();
                    // Same toggle rules as the multi listener in handleConversations, applied to
                    // rows that already exist.
                    temp.setListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (selectedContactInfoMap.keySet().contains(listItemModel.getId())) {
                                selectedItemIds.remove(listItemModel.getId());
                                selectedItems.remove(listItemModel);
                                selectedContactInfoMap.remove(listItemModel.getId());
                                setSelectedContactViewProperty();
                                ((ForwardAdapter.RecentContactModel) listItemModel).setChecked(false);
                                adapter.notifyDataSetChanged();
                            } else if (selectedContactInfoMap.size() < DEFAULT_MAX_FORWARD_COUNT) {
                                selectedItemIds.add(listItemModel.getId());
                                selectedItems.add(listItemModel);
                                ((ForwardAdapter.RecentContactModel) listItemModel).setChecked(true);
                                ForwardContactInfo forwardContactInfo = new ForwardContactInfo();
                                forwardContactInfo.setId(listItemModel.getId());
                                forwardContactInfo.setPortraitUrl(((ForwardAdapter.RecentContactModel) listItemModel).getPortraitUri());
                                forwardContactInfo.setName(((ForwardAdapter.RecentContactModel) listItemModel).getName());
                                forwardContactInfo.setConversationType(((ForwardAdapter.RecentContactModel) listItemModel).getConversationType());
                                forwardContactInfo.setDefaultIcon(((ForwardAdapter.RecentContactModel) listItemModel).getDefaultIcon());
                                forwardContactInfo.setGroupType(((ForwardAdapter.RecentContactModel) listItemModel).getGroupType());

                                selectedContactInfoMap.put(listItemModel.getId(), forwardContactInfo);
                                setSelectedContactViewProperty();
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(ForwardActivity.this
                                        , getString(R.string.rce_forward_message_exceed_max_limit
                                                , DEFAULT_MAX_FORWARD_COUNT)
                                        , Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        } else {
            // Leaving multi mode keeps the map and check flags as they are, and only rewires
            // headers and rows for single sends.
            for (ForwardAdapter.ListItemModel listItemModel : modelList) {
                if (listItemModel instanceof ForwardAdapter.SelectModel) {
                    ForwardAdapter.SelectModel temp = (ForwardAdapter.SelectModel) listItemModel;
                    // The header goes back to the select-group label and opens the group picker
                    // under request 70.
                    temp.setName(getString(R.string.rce_select_forward_select_group));
                    temp.setListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(ForwardActivity.this, ForwardSelectGroupActivity.class);
                            intent.putExtra(ForwardConst.IS_FORWARD, true);
                            intent.putExtra(ForwardConst.SINGLE_FORWARD, isSingleForward);
                            intent.putExtra(ForwardConst.FORWARD_MESSAGE, forwardMessage);
                            intent.putParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST, forwardMessages);
                            intent.putExtra(ForwardConst.IS_MERGE_FORWARD, isMergeForward);
                            startActivityForResult(intent, 70);
                        }
                    });
                } else if (listItemModel instanceof ForwardAdapter.RecentContactModel) {
                    final ForwardAdapter.RecentContactModel temp = (ForwardAdapter.RecentContactModel) listItemModel;
                    // Single-mode row tap: confirm in a dialog, then send using the same three
                    // routes as handleConversations.
                    temp.setListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final ForwardMessageDialog dialog = new ForwardMessageDialog(ForwardActivity.this);
                            dialog.setTitle(getString(R.string.rce_selected_contact_title));
                            dialog.setName(temp.getName());
                            dialog.setPortraitUri(temp.getPortraitUri());
                            dialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
                            dialog.setDefaultPortraitIcon(temp.getDefaultIcon());
                            dialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
                                @Override
                                public void onPositiveButtonClicked() {
                                    if (refusedAsMuted(temp.getConversationType(), temp.getId(), dialog)) {
                                        return;
                                    }
                                    // A recall notification only returns 82 and closes, with
                                    // nothing sent.
                                    if (forwardMessage != null
                                        && forwardMessage.getContent() instanceof RecallNotificationMessage) {
                                        setResult(82);
                                        finish();
                                        return;
                                    }
                                    if (isSingleForward) {
                                        startForwardMessage(temp.getId(), temp.getConversationType(),
                                            forwardMessage);
                                    } else {
                                        if (isMergeForward) {
                                            RCEMultiForwardMessage multiForwardMessage = getMergeForwardMessage();
                                            if (multiForwardMessage == null) {
                                                dialog.dismiss();
                                                return;
                                            }
                                            Message mergeClonedMessage = Message.obtain(temp.getId(), temp.getConversationType(), multiForwardMessage);
                                            startForwardMessage(temp.getId()
                                                , temp.getConversationType()
                                                , mergeClonedMessage);
                                        } else {
                                            // Separate messages are staggered by 300 ms each, as
                                            // in handleConversations.
                                            for (int i = 0; i < forwardMessages.size(); i++) {
                                                final int finalI = i;
                                                TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        startForwardMessage(temp.getId()
                                                            , temp.getConversationType(), forwardMessages.get(finalI));
                                                    }
                                                }, i * TIME_DELAY);
                                            }

                                        }
                                    }
                                    Toast.makeText(ForwardActivity.this
                                            , getString(R.string.rce_select_forward_message_success)
                                            , Toast.LENGTH_SHORT).show();
                                    setResult(82);
                                    finish();
                                }

                                @Override
                                public void onNegativeButtonClicked() {

                                }
                            });
                            dialog.show();

                        }
                    });
                }
            }
            /**
             * 如果 list原有选择转发项，则需要在头部重新添加“创建新的聊天”数据
             */
            ForwardAdapter.SelectModel selectModel = new ForwardAdapter.SelectModel(getString(R.string.rce_select_forward_create_new_chat),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(ForwardActivity.this, ForwardSelectContactActivity.class);
                            intent.putExtra(ForwardConst.IS_FORWARD, true);
                            intent.putExtra(ForwardConst.CREATE_NEW_CHAT, true);
                            intent.putExtra(ForwardConst.SINGLE_FORWARD, isSingleForward);
                            intent.putExtra(ForwardConst.FORWARD_MESSAGE, forwardMessage);
                            intent.putExtra(ForwardConst.IS_MERGE_FORWARD, isMergeForward);
                            intent.putExtra("limit", DEFAULT_MAX_FORWARD_COUNT);
                            intent.putExtra("selfCheckFlag", 1);
                            intent.putExtra(ForwardConst.FORWARD_MESSAGE_LIST, forwardMessages);
                            startActivityForResult(intent, 74);
                        }
                    });
            // Re-added at index 0 only when the list had a header before, which is never true for
            // search results.
            if (isExistSelectModel) {
                modelList.add(0, selectModel);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A muted group is refused before anything is sent: the dialog closes and the screen stays
     * open.
     */
    private boolean refusedAsMuted(Conversation.ConversationType conversationType, String targetId, ForwardMessageDialog dialog) {
        if (conversationType == Conversation.ConversationType.GROUP
                && GroupTask.getInstance().getGroupMuteStatus(targetId) == GroupTask.GroupMuteStatus.MUTE_ON) {
            // The caller returns right after this, so no message is queued.
            Toast.makeText(ForwardActivity.this, R.string.group_mute_dialog_text, Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * 弹出多选确定转发的弹框
     */
    private void showMultiForwardMessageDialog() {
        // Lists recipients in the order they were picked, because selectedContactInfoMap is a
        // LinkedHashMap.
        final ForwardMessageDialog dialog = new ForwardMessageDialog(this);
        dialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
        dialog.setTitle(getString(R.string.rce_multi_selected_contact_title));

        List<String> selectedUserId = new ArrayList<>();
        // The list starts with the current user's id, followed by the selected keys in selection
        // order.
        selectedUserId.add(IMTask.IMLibApi.getCurrentUserId());
        selectedUserId.addAll(selectedContactInfoMap.keySet());
        final List<SelectedContactInfo> selectedContactList = new ArrayList<>();
        // Recipients are captured when the dialog is built; later changes to the map do not affect
        // this send.
        selectedContactList.addAll(selectedContactInfoMap.values());
        dialog.setSelectedContactInfoList(selectedContactList);

        dialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
            @Override
            public void onPositiveButtonClicked() {
                // When a merged bundle can't be built, nothing is sent and the screen stays open.
                if (!isSingleForward && isMergeForward && getMergeForwardMessage() == null) {
                    return;
                }
                int i = 0;
                // Recipient i is scheduled at a delay that grows with i, so sends to different
                // targets are spread out instead of fired at once.
                for (final SelectedContactInfo selectedContactInfo : selectedContactList) {
                    final String id;
                    final Conversation.ConversationType conversationType;
                    if (selectedContactInfo instanceof ForwardContactInfo) {
                        ForwardContactInfo forwardContactInfo = (ForwardContactInfo) selectedContactInfo;
                        conversationType = forwardContactInfo.getConversationType();
                        id = forwardContactInfo.getId();
                    } else {
                        conversationType = selectedContactInfo.getConversationType();
                        id = selectedContactInfo.getId();
                    }

                    // Single forward: recipient i gets forwardMessage at i * 300 ms, so three
                    // recipients get it at 0, 300 and 600 ms.
                    if (isSingleForward) {
                        TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startForwardMessage(id, conversationType,
                                    forwardMessage);
                            }
                        }, i * TIME_DELAY);
                    } else {

                        // Recipient i starts at i * 300 * n ms, where n is the number of messages,
                        // and its own messages follow at 300 ms steps, so windows don't overlap:
                        // with n = 3 and two recipients, sends go at 0, 300, 600, then 900, 1200,
                        // 1500.
                        TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isMergeForward) {
                                    // In merge mode the bundle is rebuilt for each recipient when
                                    // its runnable runs.
                                    RCEMultiForwardMessage multiForwardMessage = getMergeForwardMessage();
                                    Message mergeClonedMessage = Message.obtain(id, conversationType, multiForwardMessage);
                                    startForwardMessage(id, conversationType, mergeClonedMessage);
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
                        }, i * TIME_DELAY * forwardMessages.size());
                    }
                    ++i;
                }
                // The toast and finish come before the queued sends have run; they keep running on
                // the background handler.
                Toast.makeText(ForwardActivity.this
                        , getString(R.string.rce_select_forward_message_success)
                        , Toast.LENGTH_LONG).show();
                setResult(82);
                finish();
            }

            @Override
            public void onNegativeButtonClicked() {
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Dispatch is by result code first and request code second.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 60:
                        // Each id removed on the detail screen leaves the map and selectedItemIds,
                        // and the matching rows kept in selectedItems are unchecked; ids not in
                        // the map are ignored.
                        for (String userid : intent.getStringArrayListExtra(ForwardConst.REMOVED)) {
                            if (selectedContactInfoMap.keySet().contains(userid)) {
                                selectedItemIds.remove(userid);
                                selectedContactInfoMap.remove(userid);
                                setSelectedContactViewProperty();
                                for (ForwardAdapter.ListItemModel listItemModel : selectedItems) {
                                    if (listItemModel.getId().equals(userid)) {
                                        ((ForwardAdapter.RecentContactModel) listItemModel).setChecked(false);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                        break;
                }
                break;
            case 80:
                switch (requestCode) {
                    case 84:
                        // Picker ids are first stored as private placeholders holding only the id,
                        // so targets with no visible row still count as selected.
                        ArrayList<String> selectedUserId = intent.getStringArrayListExtra(ForwardConst.SELECTED_BACK);
                        for (String userId : selectedUserId) {
                            SelectedContactInfo selectedContactInfo = new SelectedContactInfo();
                            selectedContactInfo.setId(userId);
                            selectedContactInfo.setConversationType(Conversation.ConversationType.PRIVATE);
                            selectedContactInfoMap.put(userId, selectedContactInfo);
                        }
                        /**
                         * 处理单选转多选新获取的联系人
                         */
                        for (ForwardAdapter.ListItemModel listItemModel : adapter.getModelList()) {
                            if (listItemModel instanceof ForwardAdapter.RecentContactModel) {
                                ForwardAdapter.RecentContactModel recentContactModel = (ForwardAdapter.RecentContactModel) listItemModel;
                                if (recentContactModel.getConversationType() == Conversation.ConversationType.PRIVATE) {
                                    if (selectedUserId.contains(listItemModel.getId())) {
                                        recentContactModel.setChecked(true);
                                        selectedItemIds.add(recentContactModel.getId());
                                        ForwardContactInfo forwardContactInfo = new ForwardContactInfo();
                                        forwardContactInfo.setId(recentContactModel.getId());
                                        forwardContactInfo.setPortraitUrl(recentContactModel.getPortraitUri());
                                        forwardContactInfo.setName(recentContactModel.getName());
                                        forwardContactInfo.setConversationType(recentContactModel.getConversationType());
                                        forwardContactInfo.setDefaultIcon(recentContactModel.getDefaultIcon());
                                        forwardContactInfo.setGroupType(recentContactModel.getGroupType());
                                        selectedContactInfoMap.put(recentContactModel.getId(), forwardContactInfo);
                                    } else {
                                        recentContactModel.setChecked(false);
                                        selectedItemIds.remove(recentContactModel.getId());
                                        selectedContactInfoMap.remove(recentContactModel.getId());
                                    }
                                }
                            }
                        }
                        // The bottom bar is not refreshed here; onResume, which runs after this,
                        // updates it.
                        adapter.notifyDataSetChanged();
                }
                break;
            case 86:
                // Code 86 from a child screen is passed up as 82, and this screen closes.
                setResult(82);
                finish();
                break;
            case 83:
                // Code 83 from a child screen is passed up as RESULT_OK.
                setResult(RESULT_OK);
                finish();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }

    }

    @Override
    protected void onResume() {
        // Child screens can change the shared map, so every row's check mark is re-derived from it
        // when the screen comes back.
        super.onResume();
        // 根据已选联系人刷新列表的选中状态
        for (ForwardAdapter.ListItemModel listItemModel : adapter.getModelList()) {
            if (listItemModel instanceof ForwardAdapter.RecentContactModel) {
                ForwardAdapter.RecentContactModel recentContactModel = (ForwardAdapter.RecentContactModel) listItemModel;
                if (selectedContactInfoMap.keySet().contains(listItemModel.getId())) {
                    recentContactModel.setChecked(true);
                } else {
                    recentContactModel.setChecked(false);
                }
            }
        }
        adapter.notifyDataSetChanged();
        // 刷新底部已选联系人
        setSelectedContactViewProperty();
    }

    @Override
    protected void onDestroy() {
        // selectedContactInfoMap is static, so it is cleared and nulled here when this instance
        // created it; a newer instance's map is left in place.
        super.onDestroy();
        if (selectedContactInfoMap != null && selectedContactInfoMap == createdContactInfoMap) {
            selectedContactInfoMap.clear();
            selectedContactInfoMap = null;
        }
        EventBus.getDefault().unregister(this);
        if (null != handlerThread) {
            // Pending search work is removed before the thread quits; nulling the fields makes
            // late callbacks stop at their null checks.
            workHandler.removeCallbacks(searchKeyRunnable);
            workHandler.removeCallbacks(onSearchRobotSuccessRunnable);
            workHandler.removeCallbacks(onSearchGroupSuccessRunnable);
            workHandler.removeCallbacks(onSearchStaffSuccessRunnable);
            // 释放搜索线程
            handlerThread.quit();
            handlerThread = null;
        }
        if (workHandler != null) {
            workHandler = null;
        }
    }

    /**
     * Holds one target while the list is built: identity, display data and the sent time that
     * orders the list; search-built models leave the sent time at 0 and the member count at its
     * default 0.
     */
    private class ConversationModel {
        private long sentTime;
        private String name;

        private String portraitUrl;
        private Conversation.ConversationType conversationType;
        private String targetId;
        private Conversation conversation;
        private int memberCnt = 0;
        private GroupInfo.GroupType groupType;

        public ConversationModel() {
        }

        public long getSentTime() {
            return sentTime;
        }

        public void setSentTime(long sentTime) {
            this.sentTime = sentTime;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public Conversation.ConversationType getConversationType() {
            return conversationType;
        }

        public void setConversationType(Conversation.ConversationType conversationType) {
            this.conversationType = conversationType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPortraitUrl() {
            return portraitUrl;
        }

        public void setPortraitUrl(String portraitUrl) {
            this.portraitUrl = portraitUrl;
        }

        public Conversation getConversation() {
            return conversation;
        }

        public void setConversation(Conversation conversation) {
            this.conversation = conversation;
        }

        public String getTargetId() {
            return targetId;
        }

        public int getMemberCnt() {
            return memberCnt;
        }

        public void setMemberCnt(int memberCnt) {
            this.memberCnt = memberCnt;
        }

        public GroupInfo.GroupType getGroupType() {
            return groupType;
        }

        public void setGroupType(GroupInfo.GroupType groupType) {
            this.groupType = groupType;
        }
    }

    /**
     * Linear scan returning the first matching staff member's name, or null when none matches.
     */
    private String getUserName(String userId, List<StaffInfo> staffInfoList) {
        for (StaffInfo staffInfo : staffInfoList) {
            if (staffInfo.getUserId().equals(userId)) {
                return staffInfo.getName();
            }
        }
        return null;
    }

    /**
     * Same scan as getUserName, returning the portrait URL or null.
     */
    private String getUserPortraitUrl(String userId, List<StaffInfo> staffInfoList) {
        for (StaffInfo staffInfo : staffInfoList) {
            if (staffInfo.getUserId().equals(userId)) {
                return staffInfo.getPortraitUrl();
            }
        }
        return null;
    }

    /**
     * Returns the first matching group's member count, or 0 when the group is absent.
     */
    private int getMemberCount(String groupId, List<GroupInfo> groupInfoList) {
        for (GroupInfo groupInfo : groupInfoList) {
            if (groupInfo.getId().equals(groupId)) {
                return groupInfo.getMemberCnt();
            }
        }
        return 0;
    }

    /**
     * Returns the first matching group's name, or null; a null here makes the caller drop the
     * group.
     */
    private String getGroupName(String groupId, List<GroupInfo> groupInfoList) {
        for (GroupInfo groupInfo : groupInfoList) {
            if (groupInfo.getId().equals(groupId)) {
                return groupInfo.getName();
            }
        }
        return null;
    }

    /**
     * Returns the matching group object, or null when none matches.
     */
    private GroupInfo getGroupInfoById(String groupId, List<GroupInfo> groupInfoList) {
        for (GroupInfo groupInfo : groupInfoList) {
            if (groupInfo.getId().equals(groupId)) {
                return groupInfo;
            }
        }
        return null;
    }

    /**
     * Returns the stored portrait URL, or null, which sends the caller to the generated portrait.
     */
    private String getGroupPortraitUrl(String groupId, List<GroupInfo> groupInfoList) {
        for (GroupInfo groupInfo : groupInfoList) {
            if (groupInfo.getId().equals(groupId)) {
                return groupInfo.getPortraitUrl();
            }
        }
        return null;
    }

    /**
     * Clears the content's attached user info, then picks a route: location content goes through
     * sendLocationMessage, moment images are resent from their local URI, and everything else is
     * copied into a new Message for the target.
     */
    private void startForwardMessage(String id, Conversation.ConversationType conversationType, Message forwardMessage) {
        if (forwardMessage != null && forwardMessage.getContent() != null) {
            // This changes the content object itself, so every message that shares it loses its
            // user info too.
            forwardMessage.getContent().setUserInfo(null);
        }
        if (forwardMessage.getContent() != null && forwardMessage.getContent() instanceof LocationMessage) {
            final Message clonedMessage = Message.obtain(id, conversationType, forwardMessage.getContent());
            IMTask.IMKitApi.sendLocationMessage(clonedMessage, null, null, null);
        } else if (isFromMoment) {
            // The moment route assumes the content is an ImageMessage and sends its local file
            // through SendImageManager as a new image.
            ImageMessage imageMessage = (ImageMessage) forwardMessage.getContent();
            List<Uri> uris = new ArrayList<>();
            uris.add(imageMessage.getLocalUri());
            SendImageManager.getInstance().sendImages(conversationType, id, uris, false);
        } else {
            final Message clonedMessage = Message.obtain(id, conversationType, forwardMessage.getContent());
            // Group QR code images go through the image-send API; other content goes through the
            // generic send; no send callbacks are attached.
            if (isFromGroupQRCode) {
                IMTask.IMKitApi.sendImageMessage(clonedMessage, null, null, (RongIMClient.SendImageMessageCallback) null);
            } else {
                IMTask.IMKitApi.sendMessage(clonedMessage, null, null, (IRongCallback.ISendMediaMessageCallback) null);
            }
        }
    }

    /**
     * Counts only checkable entries to decide whether both bottom labels are enabled and colored,
     * while the label text from setSelectedShowText counts every entry.
     */
    protected void setSelectedContactViewProperty() {
        int selectedCount = 0;
        for (SelectedContactInfo selectedContact : selectedContactInfoMap.values()) {
            if (selectedContact.isCheckable()) {
                selectedCount++;
            }
        }

        selectedShowTextView.setClickable(selectedCount > 0);
        selectedShowTextView.setTextColor(selectedCount > 0 ? getResources().getColor(R.color.color_primary) : getResources().getColor(R.color.color_gray_text));
        setSelectedShowText();

        selectedConfirmTextView.setClickable(selectedCount > 0);
        selectedConfirmTextView.setTextColor(selectedCount > 0 ? getResources().getColor(R.color.color_primary) : getResources().getColor(R.color.color_gray_text));
    }

    /**
     * 显示已选组织架构联系人和群组的信息
     * 注意：
     * 如果只有群组，显示为xx个群组
     * 如果只有联系人，显示为xx个联系人
     * 如果联系人和群组都选择，则为xx个联系人，xx个群组
     */
    private void setSelectedShowText() {
        // The map is null after onDestroy, so a late call stops here.
        if (selectedContactInfoMap == null || selectedShowTextView == null) {
            return;
        }

        int groupCount = 0;
        int personCount = 0;
        for (SelectedContactInfo selectedContactInfo : selectedContactInfoMap.values()) {
            // An entry with a null type counts as a person.
            if (selectedContactInfo.getConversationType() != null && selectedContactInfo.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                groupCount++;
            } else {
                personCount++;
            }
        }

        // With no groups the label shows the whole map size as contacts; with both kinds the two
        // formatted strings are joined, for example 2 contacts followed by 1 group.
        if (groupCount == 0) {
            selectedShowTextView.setText(getString(R.string.rce_selected_contacts_count, selectedContactInfoMap.size()));
        } else if (personCount == 0) {
            selectedShowTextView.setText(getString(R.string.rce_selected_only_group, groupCount));
        } else {
            selectedShowTextView.setText(getString(R.string.rce_selected_contacts_count, personCount) +
                    getString(R.string.rce_selected_groups_count, groupCount));
        }
    }

    /**
     * Delivered on the main thread through EventBus when a message is recalled; a single forward
     * closes without a result, while a multi forward returns RESULT_OK.
     */
    public void onEventMainThread(Event.RemoteMessageRecallEvent event) {
        if (isSingleForward) {
            finish();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Used by the confirm button when exactly one target is selected; this path goes straight to
     * sending, without the mute or recall checks the row dialogs make.
     */
    private void showSingleForwardDialog(final SelectedContactInfo selectedContactInfo) {
        final ForwardMessageDialog dialog = new ForwardMessageDialog(ForwardActivity.this);
        dialog.setTitle(getString(R.string.rce_selected_contact_title));
        dialog.setName(selectedContactInfo.getName());
        dialog.setPortraitUri(selectedContactInfo.getPortraitUrl());
        dialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
        dialog.setDefaultPortraitIcon(selectedContactInfo.getDefaultIcon());
        dialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
            @Override
            public void onPositiveButtonClicked() {
                if (isSingleForward) {
                    startForwardMessage(selectedContactInfo.getId(), selectedContactInfo.getConversationType(),
                        forwardMessage);
                } else {
                    if (isMergeForward) {
                        RCEMultiForwardMessage multiForwardMessage = getMergeForwardMessage();
                        // A null bundle means sender or chat-name info was missing, so the dialog
                        // closes and nothing is sent.
                        if (multiForwardMessage == null) {
                            dialog.dismiss();
                            return;
                        }
                        Message mergeClonedMessage = Message.obtain(selectedContactInfo.getId(), selectedContactInfo.getConversationType(), multiForwardMessage);
                        startForwardMessage(selectedContactInfo.getId()
                            , selectedContactInfo.getConversationType()
                            , mergeClonedMessage);
                    } else {
                        // Separate messages are staggered by 300 ms each, as in the row dialogs.
                        for (int i = 0; i < forwardMessages.size(); i++) {
                            final int finalI = i;
                            TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startForwardMessage(selectedContactInfo.getId()
                                        , selectedContactInfo.getConversationType(), forwardMessages.get(finalI));
                                }
                            }, i * TIME_DELAY);
                        }

                    }
                }

                Toast.makeText(ForwardActivity.this
                    , getString(R.string.rce_select_forward_message_success)
                    , Toast.LENGTH_SHORT).show();
                setResult(82);
                finish();
            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });
        dialog.show();
    }

    /**
     * Builds one bundle from forwardMessages, copying each message's content, time, type, ids and
     * sender info; it returns null for an empty or null list, or when any needed user info is
     * missing.
     */
    private RCEMultiForwardMessage getMergeForwardMessage() {
        RCEMultiForwardMessage multiForwardMessage = new RCEMultiForwardMessage();
        List<RCEMultiForwardMessage.MultiForwardModel> multiForwardModels = new ArrayList<>();
        if (forwardMessages != null && forwardMessages.size() > 0) {
            for (int i = 0; i < forwardMessages.size(); i++) {
                Message forwardMessage = forwardMessages.get(i);
                RCEMultiForwardMessage.MultiForwardModel multiForwardModel = new RCEMultiForwardMessage.MultiForwardModel();
                multiForwardModel.setData(forwardMessage.getContent());
                multiForwardModel.setSentTime(forwardMessage.getSentTime());
                multiForwardModel.setObjectName(forwardMessage.getObjectName());
                multiForwardModel.setTargetId(forwardMessage.getTargetId());
                multiForwardModel.setSenderId(forwardMessage.getSenderUserId());
                multiForwardModel.setConversationType(forwardMessage.getConversationType());
                multiForwardModel.setMessageUId(forwardMessage.getUId());
                StaffInfo staffInfo = UserTask.getInstance().getStaffInfoFromDB(forwardMessage.getSenderUserId());
                // One sender missing from the local staff database makes the whole bundle null, so
                // a mixed list with one unknown sender sends nothing.
                if (staffInfo == null) {

                    return null;
                }
                // The portrait Uri is parsed only when a URL exists; otherwise the sender info has
                // no portrait.
                UserInfo userInfo = new UserInfo(staffInfo.getUserId(), staffInfo.getName(), staffInfo.getPortraitUrl() == null ? null : Uri.parse(staffInfo.getPortraitUrl()));

                multiForwardModel.setSenderUserInfo(userInfo);
                multiForwardModels.add(multiForwardModel);
            }
            multiForwardMessage.setExtra("");
            multiForwardMessage.setContents(multiForwardModels);
            // The first message's conversation type decides the title: a group-record title, or a
            // private-record title built from both people's names.
            if (forwardMessages.get(0).getConversationType() == Conversation.ConversationType.GROUP) {
                multiForwardMessage.setName(getString(R.string.group_chat_record));
            } else {
                String friendId = forwardMessages.get(0).getTargetId();
                String localUserId = RongIMClient.getInstance().getCurrentUserId();

                final UserInfo friendInfo = RongContext.getInstance().getUserInfoFromCache(friendId);
                final UserInfo userInfo = RongContext.getInstance().getUserInfoFromCache(localUserId);

                // Both names must be in the user-info cache; if either is missing the whole bundle
                // is dropped.
                if (friendInfo == null || userInfo == null) {
                    return null;
                }

                // 双人“chatName”
                String chatName = String.format(getString(R.string.private_chat_record)
                    , friendInfo.getName(), userInfo.getName());
                multiForwardMessage.setName(chatName);
            }
            return multiForwardMessage;
        }
        return null;
    }
}
