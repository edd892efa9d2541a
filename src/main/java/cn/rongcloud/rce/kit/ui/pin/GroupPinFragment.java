package cn.rongcloud.rce.kit.ui.pin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.ITaskObserver;
import cn.rongcloud.rce.lib.PinTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.message.PinCommentMessage;
import cn.rongcloud.rce.lib.message.PinCommentReadMessage;
import cn.rongcloud.rce.lib.message.PinConfirmMessage;
import cn.rongcloud.rce.lib.message.PinDeletedMessage;
import cn.rongcloud.rce.lib.message.PinMessage;
import cn.rongcloud.rce.lib.message.PinNewReceiverMessage;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.PinMessageBoxInfo;
import cn.rongcloud.rce.lib.model.PinMessageInfo;

import io.rong.eventbus.EventBus;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 群 pin 消息页面
 */

public class GroupPinFragment extends Fragment implements View.OnClickListener {
    private final static String TAG = "PinFragment";
    private static final String ARG_PARAM1 = "groupId";
    private static final String ARG_PARAM2 = "groupName";
    // unReadPinMessageCount
    private int unConfirmedCount = 0;
    private int unReadCommentCount = 0;

    private String groupId;
    private String groupName;

    private int currentPinType = PinTask.PinBoxType.ALL.getValue();//default ALL
    private AutoRefreshListView listView;
    private PinMessageListAdapter pinAdapter;

    private TextView tvUnconfirmedCount;
    private TextView tvUnreadCommentCount;
    private View headDividerLine;

    private LinearLayout newCountTile;
    private LinearLayout noMessageView;
    private TextView tvNoMessage;
    private boolean isGroup = false;
    private NewPinCountObserver newPinCountObserver;

    public static GroupPinFragment getGroupPinInstance(String group_id, String group_name) {
        GroupPinFragment fragment = new GroupPinFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM1, group_id);
        bundle.putString(ARG_PARAM2, group_name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            groupId = getArguments().getString(ARG_PARAM1);
            groupName = getArguments().getString(ARG_PARAM2);
            isGroup = true;
        }
        PinTask.getInstance().addNewPinNotificationObserver(newPinNotificationObserver);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container);
    }

    @Override
    public void onDestroy() {
        PinTask.getInstance().removeNewPinNotificationObserver(newPinNotificationObserver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pin_tv_unconfirmed_count) {
            if (getActivity() == null) {
                return;
            }
            Intent intent = new Intent(getActivity(), PinUnconfirmedListActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.pin_tv_unread_comment_count) {
            if (getActivity() == null) {
                return;
            }
            Intent intent = new Intent(getActivity(), PinUnreadCommentListActivity.class);
            intent.putExtra("box", currentPinType);
            startActivity(intent);

        }
    }

    private View initView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.rce_fragment_pin_message, container, false);
        //AutoRefreshListView
        listView = (AutoRefreshListView) contentView.findViewById(R.id.pin_list);

        //title view
        View headView = inflater.inflate(R.layout.rce_pin_new_count_title, null);
        tvUnconfirmedCount = (TextView) headView.findViewById(R.id.pin_tv_unconfirmed_count);
        tvUnreadCommentCount = (TextView) headView.findViewById(R.id.pin_tv_unread_comment_count);
        headDividerLine = headView.findViewById(R.id.pin_head_divider_line);
        newCountTile = (LinearLayout) headView.findViewById(R.id.pin_ll_new_count);


        //使用固定的view
        noMessageView = (LinearLayout) contentView.findViewById(R.id.ll_pin_no_message_view);
        tvNoMessage = (TextView) contentView.findViewById(R.id.tv_pin_no_message);


        newCountTile.setVisibility(View.GONE);
        tvUnconfirmedCount.setVisibility(View.GONE);
        tvUnreadCommentCount.setVisibility(View.GONE);

        listView.addHeaderView(headView);


        initListener();
        initPinMessageData();
        return contentView;
    }


    private void initListener() {

        tvUnconfirmedCount.setOnClickListener(this);
        tvUnreadCommentCount.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //header
                if (position < listView.getHeaderViewsCount()) {
                    return;
                }

                Intent intent = new Intent(getActivity(), PinDetailActivity.class);
                Bundle bundle = new Bundle();
                PinMessageInfo pinMessageInfo = (PinMessageInfo) pinAdapter.getItem(position - listView.getHeaderViewsCount());
                bundle.putSerializable("messageInfo", pinMessageInfo);
                intent.putExtras(bundle);
                intent.putExtra("isFromGroup", true);
                startActivity(intent);
            }
        });

        listView.setMode(AutoRefreshListView.Mode.BOTH);
        listView.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
            @Override
            public void onRefreshFromStart() {
                listView.onRefreshComplete(1, 1, false);//屏蔽向下拉动加载最新数据
            }

            @Override
            public void onRefreshFromEnd() {
                loadHistoryPinMessages();
            }
        });

        //  当 listView 的 item 没有填满全屏时候，手指向上滑动不加载历史数据
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_MOVE &&
                        listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount() == 0;
            }
        });
    }

    private void initPinMessageData() {
        pinAdapter = new PinMessageListAdapter();
        pinAdapter.setFromGroup(true);
        pinAdapter.setContext(getActivity());
        listView.setAdapter(pinAdapter);
        refreshPinMessage(PinTask.PinBoxType.ALL.getValue(), true);
    }

    private void refreshPinMessage(int boxType, boolean isUpdateHeadViewUnreadCount) {
        PinTask.getInstance().getGroupPinFromServer(boxType, 1, 15, groupId, new SimpleResultCallback<PinMessageBoxInfo>() {
            @Override
            public void onSuccessOnUiThread(PinMessageBoxInfo result) {
                Activity timeOutActivity = getActivity();
                if (timeOutActivity != null && !timeOutActivity.isFinishing()) {
                    List<PinMessageInfo> pinMessageInfoList = result.getPinMessageInfos();
                    if (pinMessageInfoList.size() <= 0) {
                        pinAdapter.setMsgList(new ArrayList<PinMessageInfo>());
                        updateListView();
                        return;
                    }
                    if (result.isFromServer()) {
                        pinAdapter.setMsgList(pinMessageInfoList);
                        updateListView();
                        //当返回列表中最后一条消息的时间比本地的最新消息时间更新的话，
                        // 则清空本地该群该类型的 pin 消息，再重新添加
                        if (pinMessageInfoList.get(pinMessageInfoList.size() - 1).getSortTime() > PinTask.getInstance().getNewestPinTime()) {
                            PinTask.getInstance().clearGroupPinMessagesFromDb(boxType, groupId);
                            PinTask.getInstance().savePinMessageListToDb(boxType, pinMessageInfoList); //插入数据库
                        }
                        PinTask.getInstance().setNewestPinTime(pinMessageInfoList.get(0).getSortTime());
                    }else{
                        pinAdapter.setMsgList(pinMessageInfoList);
                        updateListView();
                    }
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode code) {
                if (!code.equals(RceErrorCode.PIN_GET_LIST_FROM_DB_ERROR)
                        && isAdded() && getActivity() != null && !getActivity().isFinishing()
                        && GroupPinFragment.this.isResumed()) {
                    Toast.makeText(getActivity(), (getString(R.string.rce_pin_get_pin_message_failed)), Toast.LENGTH_SHORT).show();
                }

            }
        });
        if (isUpdateHeadViewUnreadCount) {
            updateTitleByPinType(boxType);
        }

    }

    private void showDialog(int position) {
        final PinMessageInfo pinMessageInfo = pinAdapter.getMsgList().get(position - listView.getHeaderViewsCount());
        String options[] = {
                getActivity().getResources().getString(R.string.rce_pin_delete_action)
        };
        OptionsPopupDialog optionsPopupDialog = new OptionsPopupDialog(getActivity(), options);
        optionsPopupDialog.setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                PinTask.getInstance().deletePin(pinMessageInfo.getUid(), new BooleanResultCallback() {
                    @Override
                    public void onFalseOnUiThread(RceErrorCode code) {
                        super.onFalseOnUiThread(code);
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.rce_pin_delete_failed, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onTrueOnUiThread() {

                    }
                });
                PinTask.getInstance().cancelDelayedPin(pinMessageInfo.getUid(), new BooleanResultCallback() {
                    @Override
                    public void onTrueOnUiThread() {

                    }
                });
            }
        });
        optionsPopupDialog.show();
    }

    /**
     * 通过类型刷新Fragment
     *
     * @param type .
     */
    public void refreshFragmentByPinType(int type) {
        currentPinType = type;
        refreshPinMessage(type, true);
    }

    private PinTask.NewPinNotificationObserver newPinNotificationObserver = new PinTask.NewPinNotificationObserver() {
        @Override
        public void onReceiveNewPinNotification(io.rong.imlib.model.Message message) {
            if (message.getConversationType() == Conversation.ConversationType.GROUP
                    && TextUtils.equals(groupId, message.getTargetId())) {
                handlePinMessage(message);
            }
        }
    };


    private void updateListView() {
        if (pinAdapter.getMsgList().size() == 0) {
            noMessageView.setVisibility(View.VISIBLE);
            tvNoMessage.setText(String.format(getResources().getString(R.string.rce_pin_no_message), getResources().getString(R.string.rce_pin_title)));
            pinAdapter.notifyDataSetChanged();
        } else {
            listView.setVisibility(View.VISIBLE);
            noMessageView.setVisibility(View.GONE);
            pinAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 处理 pin 消息
     *
     * @param msg
     */
    private void handlePinMessage(io.rong.imlib.model.Message msg) {
        // 当前时间 - 消息发送时间 > 60秒 时，则直接返回，不处理消息
        if (System.currentTimeMillis() - RongIMClient.getInstance().getDeltaTime() - msg.getSentTime() > 1 * 60 * 1000) {
            return;
        }

        if (!PinTask.getInstance().isUpdateSuccess(currentPinType)) {
            refreshPinMessage(currentPinType, true);
        }
        if(getActivity() == null) {
            return;
        }
        final String pinMessageUid = getPinMessageUid(msg);
        if (TextUtils.isEmpty(pinMessageUid)) {
            return;
        }
        PinTask.getInstance().getPinByUidFromServer(pinMessageUid, new SimpleResultCallback<PinMessageInfo>() {
            @Override
            public void onSuccessOnUiThread(PinMessageInfo result) {
                updatePinMessage(result);
            }

        });
    }

    /**
     * 获取 pin 消息对应的 uid，删除消息在这里处理并返回空串
     *
     * @param msg
     * @return
     */
    private String getPinMessageUid(Message msg) {
        MessageContent content = msg.getContent();
        String pinUid;
        if (content instanceof PinMessage) {
            pinUid = ((PinMessage) content).getPinUid();
        } else if (content instanceof PinCommentMessage) {
            PinCommentMessage commentMessage = (PinCommentMessage) content;
            EventBus.getDefault().post(new PinEvent.PinCommentChangeEvent(commentMessage.getPinUid()));
            pinUid = commentMessage.getPinUid();
        } else if (content instanceof PinConfirmMessage) {
            pinUid = ((PinConfirmMessage) content).getPinUid();
        } else if (content instanceof PinNewReceiverMessage) {
            pinUid = ((PinNewReceiverMessage) content).getPinUid();
        } else {
            if (content instanceof PinDeletedMessage) {
                handleDeletePin((PinDeletedMessage) content);
            } else if (content instanceof PinCommentReadMessage) {
                return ((PinCommentReadMessage) content).getPinUid();
            }
            pinUid = "";
        }
        return pinUid;
    }

    /**
     * 更新视图
     *
     * @param pinMessageInfo
     */
    private void updatePinMessage(PinMessageInfo pinMessageInfo) {
        updateDatabase(pinMessageInfo);
        PinTask.getInstance().setNewestTimeGroup(currentPinType, pinMessageInfo);
        updatePin(pinMessageInfo);
        updateTitleByPinType(currentPinType);
    }


    /**
     * 通过PinMessage消息类型获取PinBoxType
     *
     * @param type
     * @return
     */
    private int convertPinMessageTypeToBoxType(int type) {
        int box = PinTask.PinBoxType.ALL.getValue();
        if (type == PinTask.PinMessageType.OUTGOING.getValue()) {
            box = PinTask.PinBoxType.OUTBOX.getValue();
        } else if (type == PinTask.PinMessageType.INCOMING.getValue()) {
            box = PinTask.PinBoxType.INBOX.getValue();
        }
        return box;
    }

    private void updateDatabase(PinMessageInfo pinMessageInfo) {
        //添加到消息所属类型
        int pinBoxType = convertPinMessageTypeToBoxType(pinMessageInfo.getType());
        PinTask.getInstance().savePinMessageToDb(pinBoxType, pinMessageInfo);
        //非 ALL 类型时同时添加到 ALL 里
        if (pinBoxType != PinTask.PinBoxType.ALL.getValue()) {
            PinTask.getInstance().savePinMessageToDb(PinTask.PinBoxType.ALL.getValue(), pinMessageInfo);
        }
    }

    private void updatePin(PinMessageInfo pinMessageInfo) {
        int pinBoxType = convertPinMessageTypeToBoxType(pinMessageInfo.getType());
        //如果是当前类型，则刷新当前类型 或者 ALL类型
        if (currentPinType == pinBoxType || currentPinType == PinTask.PinBoxType.ALL.getValue()) {
            if (pinAdapter != null && pinAdapter.getMsgList() != null) {
                boolean isAddPinMessage = true;
                for (int i = 0; i < pinAdapter.getMsgList().size(); i++) {
                    PinMessageInfo tempInfo = (PinMessageInfo) pinAdapter.getItem(i);
                    if (tempInfo.getUid().equals(pinMessageInfo.getUid())) {
                        //更新获取 pin 消息的发布者 name, 确保列表刷新显示的是最新的 name
                        pinMessageInfo.setCreator_name(tempInfo.getCreator_name());
                        pinAdapter.getMsgList().set(i, pinMessageInfo);
                        isAddPinMessage = false;
                        break;
                    }
                }
                if (isAddPinMessage) {
                    pinAdapter.getMsgList().add(0, pinMessageInfo);
                }
                updateListView();
            }
        }
    }

    private void loadHistoryPinMessages() {
        listView.onRefreshStart(AutoRefreshListView.Mode.END);
        int pageNum = pinAdapter.getCount() / 15 + 1;

        PinTask.getInstance().getGroupPinFromServer(currentPinType, pageNum, 15, groupId, new SimpleResultCallback<PinMessageBoxInfo>() {
            @Override
            public void onSuccessOnUiThread(PinMessageBoxInfo result) {
                List<PinMessageInfo> messageList = result.getPinMessageInfos();
                if (pinAdapter != null) {
                    pinAdapter.addItems(pinAdapter.getCount(), filterNewPin(pinAdapter, messageList));
                    updateListView();
                }
                listView.onRefreshComplete(1, 1, false);//屏蔽向下拉动加载最新数据
            }

            @Override
            public void onFailOnUiThread(RceErrorCode code) {
                listView.onRefreshComplete(1, 1, false);
            }
        });
    }


    /**
     * 过滤新加载的数据，去掉列表中已经存在的 pin 消息
     *
     * @param pinAdapter
     * @param newPins
     * @return
     */
    private List<PinMessageInfo> filterNewPin(PinMessageListAdapter pinAdapter, List<PinMessageInfo> newPins) {
        List<PinMessageInfo> result = new ArrayList<>();
        if (newPins != null && newPins.size() > 0) {
            for (PinMessageInfo pinMessageInfo : newPins) {
                if (pinAdapter.findPosition(pinMessageInfo.getUid()) >= 0) {
                    continue;
                }
                result.add(pinMessageInfo);
            }
        }
        return result;
    }


    private void updateListDeletedPin(String pinUid) {
        int index = pinAdapter.findPosition(pinUid);
        if (index >= 0) {
            pinAdapter.removeItem(index);
            updateListView();
        }
    }

    private void updateTitleByPinType(int currentPinType) {
        //这里不需要刷新title
    }

    public final void onEventMainThread(PinEvent.PinMessageInfoEvent event) {
        String uid = event.getPinUid();
        PinTask.getInstance().getPinByUidFromServer(uid, new SimpleResultCallback<PinMessageInfo>() {
            @Override
            public void onSuccessOnUiThread(PinMessageInfo result) {
                updatePinMessage(result);
            }
        });
    }

    public final void onEventMainThread(PinEvent.PinConfirmAllEvent event) {
        for (String uid : event.getPinUids()) {
            PinTask.getInstance().getPinByUidFromServer(uid, new SimpleResultCallback<PinMessageInfo>() {
                @Override
                public void onSuccessOnUiThread(PinMessageInfo result) {
                    updatePinMessage(result);
                }
            });
        }
    }


    public final void onEventMainThread(PinEvent.PinSentEvent event) {
        PinMessageInfo info = event.getPinMessageInfo();
        //如果是发件箱中的一个类型，则直接添加到第一个并且刷新
        if (currentPinType == PinTask.PinBoxType.OUTBOX.getValue()) {
            if (pinAdapter != null) {
                pinAdapter.addItem(0, info);
                updateListView();
            }
        }
        //当前类型添加到当前
        updatePinMessage(info);
    }

    public final void onEventMainThread(PinEvent.PinCancelEvent event) {
        String uid = event.getPinUid();
        PinTask.getInstance().deletePinMessageByUidFromDb(uid);
        int index = pinAdapter.findPosition(uid);
        if (index >= 0) {
            pinAdapter.removeItem(index);
            updateListView();
        }
    }

    public final void onEventMainThread(PinEvent.PinDeleteEvent event) {
        updateTitleByPinType(currentPinType);
        updateListDeletedPin(event.getPinUid());
    }

    public final void onEventMainThread(PinEvent.PinUserInfoChangeEvent event) {
        updateListView();
    }

    public final void onEventMainThread(Event.StaffInfoUpdateEvent event) {
        updateListView();
    }

    private void handleDeletePin(PinDeletedMessage pinMessage) {
        //删除数据库
        PinTask.getInstance().deletePinDataByUidFromDb(pinMessage.getPinUid());

        //删除内存
        EventBus.getDefault().post(new PinEvent.PinDeleteEvent(pinMessage.getPinUid()));

        //更新UI
        updateListDeletedPin(pinMessage.getPinUid());
        updateTitleByPinType(currentPinType);
    }


    /**
     * 更新 title 显示，控制各个 View 的显示/隐藏，及数值
     *
     * @param unConfirmedCount   未确认 消息的数目
     * @param unReadCommentCount 未读 评论的数目
     */
    private void updateTitleView(int unConfirmedCount, int unReadCommentCount) {
        if (unConfirmedCount == 0 && unReadCommentCount == 0) {
            newCountTile.setVisibility(View.GONE);
        } else if (unConfirmedCount == 0 && unReadCommentCount != 0) {
            newCountTile.setVisibility(View.VISIBLE);
            headDividerLine.setVisibility(View.GONE);
            tvUnconfirmedCount.setVisibility(View.GONE);
            tvUnreadCommentCount.setText(String.format(getResources().getString(R.string.rce_pin_unread_comment_count), unReadCommentCount));
        } else if (unConfirmedCount != 0 && unReadCommentCount == 0) {
            newCountTile.setVisibility(View.VISIBLE);
            headDividerLine.setVisibility(View.GONE);
            tvUnconfirmedCount.setVisibility(View.VISIBLE);
            tvUnreadCommentCount.setVisibility(View.GONE);
            tvUnconfirmedCount.setText(String.format(getResources().getString(R.string.rce_pin_unconfirmed_count), unConfirmedCount));
        } else {
            newCountTile.setVisibility(View.VISIBLE);
            tvUnconfirmedCount.setVisibility(View.VISIBLE);
            tvUnconfirmedCount.setText(String.format(getResources().getString(R.string.rce_pin_unconfirmed_count), unConfirmedCount));
            tvUnreadCommentCount.setText(String.format(getResources().getString(R.string.rce_pin_unread_comment_count), unReadCommentCount));
        }
    }

    /**
     * 获取未读评论
     *
     * @param type
     */
    private void getUnReadPinCommentCount(final int type) {
        PinTask.getInstance().getUnreadComment(type, new SimpleResultCallback<Integer>() {
            @Override
            public void onSuccessOnUiThread(Integer result) {
                if (tvUnconfirmedCount == null || tvUnreadCommentCount == null) {
                    return;
                }
                unReadCommentCount = result;
                updateTitleView(unConfirmedCount, unReadCommentCount);
                newPinCountObserver.onUpdateNewPinInfo(unConfirmedCount, unReadCommentCount);
            }
        });
    }

    /**
     * 获取未确认的 pin 消息
     */
    private void getUnconfirmedPinCount() {
        PinTask.getInstance().getUnconfirmedPinCount(new SimpleResultCallback<Integer>() {
            @Override
            public void onSuccessOnUiThread(Integer result) {
                if (tvUnconfirmedCount == null || tvUnreadCommentCount == null) {
                    return;
                }
                unConfirmedCount = result;
                updateTitleView(unConfirmedCount, unReadCommentCount);
                newPinCountObserver.onUpdateNewPinInfo(unConfirmedCount, unReadCommentCount);
            }
        });
    }


    /**
     * 快速排序 pin 消息时间
     *
     * @param pinMessageInfos
     * @param left
     * @param right
     */
    private void quickSort(List<PinMessageInfo> pinMessageInfos, int left, int right) {
        if (left < right) {
            LinkedList<Integer> stack = new LinkedList<Integer>();
            stack.push(right);
            stack.push(left);
            while (!stack.isEmpty()) {
                int begin = stack.pop();
                int end = stack.pop();
                int middle = partition(pinMessageInfos, begin, end);
                if (begin < middle - 1) {
                    stack.push(middle - 1);
                    stack.push(begin);
                }
                if (end > middle + 1) {
                    stack.push(end);
                    stack.push(middle + 1);
                }
            }
        }
    }

    private int partition(List<PinMessageInfo> pinMessageInfos, int left, int right) {
        // 以第一个元素为枢轴
        PinMessageInfo pivot = pinMessageInfos.get(left);
        while (left < right) {
            while (left < right && pinMessageInfos.get(right).getSortTime() <= pivot.getSortTime()) {
                // 枢轴前移
                right--;
            }
            pinMessageInfos.set(left, pinMessageInfos.get(right));
            while (left < right && pinMessageInfos.get(left).getSortTime() >= pivot.getSortTime()) {
                // 枢轴后移
                left++;
            }
            pinMessageInfos.set(right, pinMessageInfos.get(left));
        }
        pinMessageInfos.set(left, pivot);
        // 返回枢轴所在的位置
        return left;
    }


    public void setNewPinCountObserver(NewPinCountObserver newPinCountObserver) {
        this.newPinCountObserver = newPinCountObserver;
    }

    public interface NewPinCountObserver extends ITaskObserver {
        void onUpdateNewPinInfo(int unConfirmedCount, int unReadCommentCount);
    }

}
