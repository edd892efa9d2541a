/*
 * Composes and sends a pin, which is a text notice with an optional image attachment, a message or
 * phone delivery mode, an optional send time and custom reply options, either to a group or to
 * picked staff. onCreate builds the shared PinMessageInfo model, binds the views and attaches the
 * listeners, in that order. onResume reads targetId and isGroup from the launching intent; in
 * group mode it fills the receivers from the member list and locks the receiver row. Listeners and
 * activity results from the receiver picker, reply editor, camera and gallery each write into the
 * model, and any text or receiver change recomputes whether send is enabled. An attached picture
 * is compressed, copied into the attachment directory on a background thread and uploaded, and the
 * returned URL goes into the model. Send checks the delay time, text and receivers, then calls
 * createGroupPin or createGlobalPin; on success it posts an event, saves the result to the outbox
 * and all boxes, and finishes.
 */
package cn.rongcloud.rce.kit.ui.pin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.contact.UserDetailActivity;
import cn.rongcloud.rce.kit.ui.picker.BasePickActivity;
import cn.rongcloud.rce.kit.ui.pin.NewPin.ListViewNew;
import cn.rongcloud.rce.kit.ui.pin.NewPin.NumberInfo;
import cn.rongcloud.rce.kit.ui.pin.NewPin.PInCustomAdapter;
import cn.rongcloud.rce.kit.ui.pin.NewPin.PinOptionMsgReplyMenu;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.kit.ui.utils.FileUtils;
import cn.rongcloud.rce.kit.ui.utils.PhotoUtils;
import cn.rongcloud.rce.kit.ui.widget.BottomMenuDialog;
import cn.rongcloud.rce.kit.ui.widget.ListItemTextView;
import cn.rongcloud.rce.kit.ui.widget.LoadingDialog;
import cn.rongcloud.rce.kit.ui.widget.PinListItemSwitchButton;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.PinTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.ThemeTask;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.model.PinConfirmed;
import cn.rongcloud.rce.lib.model.PinMessageInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.DateUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.iflytek.compatible.DateTimePickerService;
import com.iflytek.compatible.TimeSelectListener;
import com.iflytek.idata.util.DeviceUtil;
import com.socks.library.KLog;

import io.rong.eventbus.EventBus;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class PinCreateActivity extends BaseActivity {
    /**
     * This code is used twice. onAttachClick uses it as the runtime permission request code, and
     * onActivityResult has a case for it, where a missing storage read permission closes the
     * screen.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 100; // 权限
    /**
     * Request code for gallery picks. setAttachment also takes it as a mode flag, meaning the URI
     * is a content URI that must be resolved to a file path.
     */
    private static final int PIN_SELECT_IMAGE = 1; // 选择图片
    /**
     * The receiver picker and the receiver list screen share this code, so both return through
     * setReceiverLayoutView.
     */
    private static final int REQUEST_SELECT_RECEIPT = 101; // 资讯选择
    private static final int REQUEST_CUSTOMIZE_REPLY = 102; // 定制回复
    /**
     * Request code for the camera intent. setAttachment also takes it as a mode flag, meaning the
     * URI already carries a plain file path.
     */
    private static final int REQUEST_CAMERA = 2; //相机
    /**
     * The text watcher trims only when an edit makes the length exactly this value. Typing the
     * 5001st character deletes it again and shows a toast, so typed text stops at 5000 characters.
     * The send click and setIsAllowedSendPinState compare against this same value.
     */
    private static final int PIN_CONTENT_MAX_CHARACTER_COUNT = 5001;
    /**
     * The avatar row shows at most this many receivers. The add-member button after them makes
     * seven slots, which is why the spacing math divides the width by seven.
     */
    private final int MAX_RECEIVER_SHOW = 6; // 收信人最大显示
    /**
     * Obtained through ARouter in initView and set up with initPicker in setListener, so
     * setListener must run after initView.
     */
    DateTimePickerService dateTimePickerService;
    private AsyncImageView iv_attach;
    private ImageView setAttachImageView;
    private TextView attachUploadStateTextView;
    private PinListItemSwitchButton extraNotification;
    private PinListItemSwitchButton scheduleSendButton;
    private ListItemTextView scheduleSendTime;
    private EditText contentEditText;
    private TextView receiptTextView;
    private TextView oneReceiptView;
    private TextView optionTextView;
    private RelativeLayout receiptView;
    private LinearLayout layoutReceiptList;
    /**
     * Staff chosen in the picker, with the current user removed. Only the first six of them get
     * avatars.
     */
    private ArrayList<StaffInfo> receiverArrayList;
    /**
     * Ids sent as receivers. In group mode they are all group members except the current user;
     * otherwise they are rebuilt from receiverArrayList each time the picker returns.
     */
    private ArrayList<String> receiverIds;
    /**
     * The one model that every listener, activity result and upload callback writes into. The send
     * click hands it to PinTask as it stands.
     */
    private PinMessageInfo pinMessageInfo; // 传递数据的模型
    private LoadingDialog loadingDialog;
    /**
     * Set by the group info callback in onResume and read by updateReceiveNum for the member
     * count.
     */
    private GroupInfo pinGroupInfo;
    private RelativeLayout rlay_add_customize_reply; // 定制回复
    /**
     * Reply texts last returned by the reply editor. They are passed back to the editor on its
     * next opening so it can show them.
     */
    private ArrayList<String> customizeReplyList;
    /**
     * Backing list for customAdapter. The add button counts items through customAdapter.list, not
     * through this field.
     */
    private List<NumberInfo> listCustom;
    private TextView tv_customizeOptions;
    private PinListItemSwitchButton customReply; // 定制回复
    private LinearLayout layouCustom;// 线性布局
    private TextView tvCustom;
    private ListViewNew rceCustomListView;
    private PInCustomAdapter customAdapter;// 定制回复的数字适配器
    /**
     * The activity itself, kept so anonymous listeners can create the loading dialog.
     */
    private Context context;
    private PhotoUtils photoUtils;
    /**
     * The compressed image currently being uploaded. Its absolute path is also the key used to
     * cancel the upload when the attachment is removed.
     */
    private File uploadFile;
    /**
     * Mirrors the schedule switch. The time row refuses to open the picker while this is false.
     */
    private boolean isSchedule;
    private boolean isCustom;
    /**
     * Read from the launching intent in onResume. It decides between group and global sending,
     * hides scheduling, and lets sending go ahead without picked receivers.
     */
    private boolean isGroup;
    /**
     * Latest editor text, set in afterTextChanged. It stays null until the first edit.
     */
    private String content;
    /**
     * Static, so it outlives an activity instance. onCreate resets it and then restores it from
     * saved state, so a capture started before the activity was recreated can still be attached.
     */
    private static Uri mTakePictureUri;
    private BottomMenuDialog dialog;
    String targetId; // 群id
    private LinearLayout layoutPinMsg;
    private LinearLayout layoutPinPhone;
    private TextView rce_pin_msg;
    private TextView rce_pin_msg_info;
    private TextView rce_pin_phone;
    private TextView rce_pin_phone_info;
    private RelativeLayout layout_msg_notify;
    private RelativeLayout layout_pin_msg_time_send;
    private TextView pin_tv_msg_time_send;
    private ImageView rce_pin_iv_receipt_expand;

    /**
     * True while an attachment thumbnail is shown. In that state onAttachClick removes the
     * attachment instead of offering to add one.
     */
    private boolean canBeDeleted = false;


    /**
     * This runs on every resume, not only the first, so returning from the picker or any other
     * child screen fetches group info and members again. Both calls are asynchronous and may
     * finish in either order. Nothing is fetched when the intent carries no targetId.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        targetId = intent.getStringExtra("targetId");
        isGroup = intent.getBooleanExtra("isGroup", false);
        if (!TextUtils.isEmpty(targetId)) {
            // 获取群基本信息
            GroupTask.getInstance().getGroupInfo(targetId, new SimpleResultCallback<GroupInfo>() {
                @Override
                public void onSuccessOnUiThread(GroupInfo groupInfo) {
                    KLog.e("==================群人数", groupInfo.getMemberCnt() + "");
                    pinGroupInfo = groupInfo;
                    updateReceiveNum(groupInfo);
                }
            });
            // 获取群成员
            GroupTask.getInstance().getGroupMemberList(targetId, new SimpleResultCallback<List<GroupMemberInfo>>() {
                @Override
                public void onSuccessOnUiThread(List<GroupMemberInfo> groupMemberInfos) {
                    // The member list is fetched whenever a targetId is present, but only group
                    // mode turns it into receivers.
                    if (isGroup) {
                        receiverIds.clear();
                        for (GroupMemberInfo groupMemberInfo : groupMemberInfos) {
                            // The sender is left out, matching the member-count-minus-one label in
                            // updateReceiveNum.
                            if (!groupMemberInfo.getMemberId().equals(RongIMClient.getInstance().getCurrentUserId())) {
                                receiverIds.add(groupMemberInfo.getMemberId());
                            }
                        }
                        pinMessageInfo.setReceiptIdList(receiverIds);
                    }
                }
            });
            KLog.e("==================", targetId);
        }
    }

    /**
     * Receives the just-fetched info, which the callback also stored in pinGroupInfo before this
     * call. The label shows the member count minus the sender, so a group of 12 reads as 11
     * receivers. In group mode the screen drops scheduling and the tappable receiver row, and the
     * model is tagged as a group pin with the group's name and id.
     */
    private void updateReceiveNum(GroupInfo groupInfo) {
        // 群人数目减 1，刨去自己
        if (groupInfo != null) {
            receiptTextView.setText(getString(R.string.rce_pin_receipt_count, (pinGroupInfo.getMemberCnt() - 1)));
        }
        if (isGroup) {
            scheduleSendButton.setVisibility(View.GONE);
            scheduleSendTime.setVisibility(View.GONE);
            rce_pin_iv_receipt_expand.setVisibility(View.INVISIBLE);
            oneReceiptView.setText(getString(R.string.rce_pin_receive_msg));
            receiptView.setEnabled(false);
            // sendGlobalPin writes 0 here before sending, so only the group path keeps this value.
            pinMessageInfo.setIs_group_pin(1); // 群消息置为1
            pinMessageInfo.setGroup_name(groupInfo.getName());
            pinMessageInfo.setGroup_uid(groupInfo.getId());
        }
    }

    /**
     * initData must run first, because initView already writes to pinMessageInfo and binds
     * customAdapter. setListener needs the views and the date picker service that initView
     * creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
        setListener();
        // The static URI may still hold a value from an earlier instance. Only a value saved in
        // this instance's state is restored.
        mTakePictureUri = null;
        if (savedInstanceState != null) {
            String imageUri = savedInstanceState.getString("imageUri");
            if (imageUri != null) {
                // The saved string is a bare file path. When parsed back, its getPath() returns
                // that same path, which is what setAttachment reads in REQUEST_CAMERA mode.
                // Restoring starts the compress, copy and upload again.
                mTakePictureUri = Uri.parse(imageUri);
                setAttachment(mTakePictureUri, REQUEST_CAMERA);
            }
        }
        // 30 minutes matches the thirty-minute entry of the SMS timing menu, which can change it
        // to 0, 15, 60, 90 or 120.
        pinMessageInfo.setSend_sms_dt(30);// 默认给30分钟
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        // Puts the title and a text-style send action into the action bar, and hides the icon
        // option button.
        View view = actionBar.setActionBar(R.layout.rce_actionbar_option_text);
        TextView titleTextView = (TextView) view.findViewById(R.id.tv_custom_nav_title);
        View optionButton = view.findViewById(R.id.imgbtn_custom_nav_option);
        optionButton.setVisibility(View.GONE);
        View backButton = view.findViewById(R.id.imgbtn_custom_nav_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden only when there is a focused view with a window token,
                // because hideSoftInputFromWindow needs that token.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive() && getCurrentFocus() != null) {
                    if (getCurrentFocus().getWindowToken() != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                finish();
            }
        });

        optionTextView = (TextView) view.findViewById(R.id.tv_custom_nav_option);
        optionTextView.setText(getString(R.string.rce_send));
        optionTextView.setTextColor(getResources().getColor(R.color.rce_pin_create_text_send_disable));
        // Send starts disabled and grey. setIsAllowedSendPinState and setReceiverLayoutView always
        // change the color and the enabled state together.
        optionTextView.setEnabled(false);

        titleTextView.setText(String.format(getResources().getString(R.string.rce_pin_create),
                getResources().getString(R.string.rce_pin_title)));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the camera target needs saving. onCreate restores it and reattaches the picture.
        super.onSaveInstanceState(outState);
        if (mTakePictureUri != null) {
            outState.putString("imageUri", mTakePictureUri.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PIN_SELECT_IMAGE:
                // Shows only the first returned URI as the thumbnail. Nothing is compressed or
                // uploaded on this path.
                if (resultCode == RESULT_OK && data != null) {
                    data.getBooleanExtra("sendOrigin", false);
                    final ArrayList<Uri> selectedFiles = data.getParcelableArrayListExtra(Intent.EXTRA_RETURN_RESULT);
                    Uri fileUri = selectedFiles.get(0);
                    iv_attach.setAvatar(fileUri.toString(), R.drawable.rc_default_portrait);
                }
                break;
            case REQUEST_SELECT_RECEIPT:
                if (resultCode == RESULT_OK && data != null) {
                    setReceiverLayoutView(data);
                }
                break;
            // Pick results are passed to PhotoUtils. Its listener then calls
            // setAttachment with PIN_SELECT_IMAGE.
            case PhotoUtils.REQUEST_PICK:
                // 交给 PhotoUtils 处理
                photoUtils.onActivityResult(this, requestCode, resultCode, data);
                break;
            case REQUEST_CAMERA:
                // A cancelled capture leaves the attachment untouched.
                if (resultCode == RESULT_CANCELED) {
                    return;
                }
                // requestCamera set mTakePictureUri just before opening the camera. It is null
                // when no capture was requested in this instance.
                if (mTakePictureUri != null) {
                    setAttachment(mTakePictureUri, REQUEST_CAMERA);
                }
                break;
            case REQUEST_CODE_ASK_PERMISSIONS:
                // The screen stays open only on Android M or later with storage read permission
                // granted. In every other case, including earlier Android versions, a toast is
                // shown and the screen closes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    break;
                }
                Toast.makeText(getApplicationContext(), getString(R.string.rc_permission_grant_needed), Toast.LENGTH_SHORT).show();
                finish();
                break;
            case REQUEST_CUSTOMIZE_REPLY:
                // A cancelled editor fails this check and leaves the current replies untouched.
                if (resultCode == RESULT_OK && data != null) {
                    setPinConfirmedList(data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Creates the lists and the model before any view exists. Confirmeds starts as an empty list,
     * so the model holds no replies until the reply editor returns some.
     */
    private void initData() {
        receiverArrayList = new ArrayList<>();
        receiverIds = new ArrayList<>();
        pinMessageInfo = new PinMessageInfo();
        pinMessageInfo.setConfirmeds(new ArrayList<PinConfirmed>());
        context = this;
        listCustom = new ArrayList<>();
        customAdapter = new PInCustomAdapter(listCustom, this);
        customizeReplyList = new ArrayList<>();
    }

    private void setPinConfirmedList(Intent data) {
        // Keys are assigned by position, from A for the first reply through E for the fifth, so
        // three replies become A, B and C with their texts as values. A sixth or later reply gets
        // no key. If the editor returns no list or an empty one, the model's replies and the
        // option label stay as they were, although this field is still overwritten.
        customizeReplyList = data.getStringArrayListExtra("customizeReplyList");
        List<PinConfirmed> list = new ArrayList<>();
        if (customizeReplyList != null && customizeReplyList.size() > 0) {
            for (int i = 0; i < customizeReplyList.size(); i++) {
                PinConfirmed pinConfirmed = new PinConfirmed();
                if (i == 0) {
                    pinConfirmed.setConfirmed_key("A");
                } else if (i == 1) {
                    pinConfirmed.setConfirmed_key("B");
                } else if (i == 2) {
                    pinConfirmed.setConfirmed_key("C");
                } else if (i == 3) {
                    pinConfirmed.setConfirmed_key("D");
                } else if (i == 4) {
                    pinConfirmed.setConfirmed_key("E");
                }
                pinConfirmed.setConfirmed_value(customizeReplyList.get(i));
                list.add(pinConfirmed);
            }
            pinMessageInfo.setConfirmeds(list);
            // The label is the count followed by the Chinese word for options, for example 3个选项.
            tv_customizeOptions.setText(customizeReplyList.size() + "个选项");
        }
    }


    private void initView() {
        // Binds every view, sets the starting tab backgrounds and connects the reply list to
        // customAdapter. It also builds PhotoUtils, whose result listener is how gallery picks
        // reach setAttachment.
        setContentView(R.layout.rce_activity_create_pin);

        iv_attach = (AsyncImageView) findViewById(R.id.rce_pin_iv_attach);
        attachUploadStateTextView = (TextView) findViewById(R.id.rce_pin_tv_attach_state);
        receiptView = (RelativeLayout) findViewById(R.id.rce_rl_pin_receipt);
        receiptTextView = (TextView) findViewById(R.id.rce_pin_tv_receipt);
        layoutReceiptList = (LinearLayout) findViewById(R.id.rce_ll_create_pin_receipt);
        extraNotification = (PinListItemSwitchButton) findViewById(R.id.rc_pin_tv_need_msg_send);
        scheduleSendButton = (PinListItemSwitchButton) findViewById(R.id.rc_pin_tv_schedule_send);
        contentEditText = (EditText) findViewById(R.id.rce_et_pin_create);
        contentEditText.setFocusable(true);
        contentEditText.setFocusableInTouchMode(true);
        scheduleSendTime = (ListItemTextView) findViewById(R.id.rc_pin_tv_schedule_send_time);
        oneReceiptView = (TextView) findViewById(R.id.rce_pin_tv_receipt_number_one);
        // The label shows the default schedule time, but the model's delay time is set to the
        // current moment below. Turning scheduling on and sending without picking a time therefore
        // fails the send check, because that moment has already passed.
        scheduleSendTime.setDetail(DateUtils.getDefaultScheduleTime());
        Calendar c = Calendar.getInstance();
        pinMessageInfo.setDelaySendTime(c.getTimeInMillis());
        setAttachImageView = (ImageView) findViewById(R.id.iv_set_pin_attach);
        receiptTextView.setText(getString(R.string.rce_pin_receipt));
        rlay_add_customize_reply = (RelativeLayout) findViewById(R.id.rlay_add_customize_reply);
        tv_customizeOptions = (TextView) findViewById(R.id.tv_customizeOptions);

        customReply = (PinListItemSwitchButton) findViewById(R.id.rc_group_pin_custom_reply);
        layouCustom = (LinearLayout) findViewById(R.id.layout_group_pin_custom_reply_list);
        tvCustom = (TextView) findViewById(R.id.rce_pin_group_add_custume);
        rceCustomListView = (ListViewNew) findViewById(R.id.rce_pin_listview);

        layoutPinMsg = (LinearLayout) findViewById(R.id.layout_pin_msg);
        layoutPinPhone = (LinearLayout) findViewById(R.id.layout_pin_phone);
        rce_pin_msg = (TextView) findViewById(R.id.rce_pin_msg);
        rce_pin_msg_info = (TextView) findViewById(R.id.rce_pin_msg_info);
        rce_pin_phone = (TextView) findViewById(R.id.rce_pin_phone);
        rce_pin_phone_info = (TextView) findViewById(R.id.rce_pin_phone_info);
        layout_msg_notify = (RelativeLayout) findViewById(R.id.layout_msg_notify);
        layout_pin_msg_time_send = (RelativeLayout) findViewById(R.id.layout_pin_msg_time_send);
        rce_pin_iv_receipt_expand = (ImageView) findViewById(R.id.rce_pin_iv_receipt_expand);
        pin_tv_msg_time_send = (TextView) findViewById(R.id.pin_tv_msg_time_send);

        // Message mode starts out selected, matching the highlighted shape that changeBackground
        // gives layout_pin_msg.
        layoutPinMsg.setBackgroundResource(R.drawable.rce_pin_msg_shape);
        layoutPinPhone.setBackgroundResource(R.drawable.rce_pin_phone_shape);
        rceCustomListView.setAdapter(customAdapter); // 设置自定义数量的适配器

        dateTimePickerService = (DateTimePickerService) ARouter.getInstance().build("/iflyapp/DateTimePickerService").navigation();
        // A finished pick goes to setAttachment in PIN_SELECT_IMAGE mode. A cancel hides the
        // upload state label.
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Uri uri, Uri thumbUri) {
                setAttachment(uri, PIN_SELECT_IMAGE);
            }

            @Override
            public void onPhotoCancel() {
                attachUploadStateTextView.setVisibility(View.GONE);
            }
        });
        photoUtils.setPinSelect(true);
    }

    /**
     * 短信和短信配置的切换
     */
    public void changeBackground(View view) {
        // Takes the tapped view. The message tab, layout_pin_msg, selects message delivery:
        // send_tel becomes 0 and the SMS timing settings are shown. Any other view selects phone
        // delivery: send_tel becomes 1 and those settings are hidden. At send time, needSendSms is
        // derived from whether send_tel is 0. Apart from that, only colors, the input hint and
        // visibility change.
        if (view.getId() == R.id.layout_pin_msg) {
            layoutPinMsg.setBackgroundResource(R.drawable.rce_pin_msg_shape);
            layoutPinPhone.setBackgroundResource(R.drawable.rce_pin_phone_shape);
            rce_pin_msg.setTextColor(getResources().getColor(R.color.color_white));
            rce_pin_msg_info.setTextColor(getResources().getColor(R.color.color_white));
            rce_pin_phone.setTextColor(getResources().getColor(R.color.color_black));
            rce_pin_phone_info.setTextColor(getResources().getColor(R.color.color_gray_text));
            // 显示短信发送配置
            layout_msg_notify.setVisibility(View.VISIBLE);
            pinMessageInfo.setSend_tel(0);
            contentEditText.setHint(R.string.rce_pin_press_to_input_text);

        } else {
            layoutPinMsg.setBackgroundResource(R.drawable.rce_pin_phone_shape);
            layoutPinPhone.setBackgroundResource(R.drawable.rce_pin_msg_shape);
            rce_pin_msg.setTextColor(getResources().getColor(R.color.color_black));
            rce_pin_msg_info.setTextColor(getResources().getColor(R.color.color_gray_text));
            rce_pin_phone.setTextColor(getResources().getColor(R.color.color_white));
            rce_pin_phone_info.setTextColor(getResources().getColor(R.color.color_white));
            // 隐藏短信发送配置
            layout_msg_notify.setVisibility(View.GONE);
            pinMessageInfo.setSend_tel(1);
            contentEditText.setHint(R.string.rce_pin_press_to_input_text_tel);

        }

    }

    private void setListener() {
        // Registers with EventBus here, matched by the unregister in onDestroy, and then attaches
        // every listener. initView must run first to provide the views and the date picker
        // service.
        EventBus.getDefault().register(this);

        /**
         * 日期初始化
         */
        dateTimePickerService.initPicker(this, DateUtils.getDefaultScheduleTime(), new TimeSelectListener() {
            @Override
            public void onTimeSelected(String time) {
                // A time earlier than now is rejected with a toast, leaving the previous label and
                // model value in place. Otherwise both the label and the model's delay time are
                // replaced.
                KLog.i(dateTimePickerService.getTime());
                // 当前选取的时间是否小于系统时间
                if (dateTimePickerService.getTime() < System.currentTimeMillis()) {
                    Toast.makeText(PinCreateActivity.this, getString(R.string.rce_pin_delayed_time_prompt), Toast.LENGTH_SHORT).show();
                } else {
                    scheduleSendTime.setDetail(time);
                    pinMessageInfo.setDelaySendTime(dateTimePickerService.getTime());
                }
            }
        });

        // 资讯列表事件
        receiptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no staff picked yet, a tap opens the multi-picker; once some are picked, it
                // opens the receiver list with the current ids instead. Both use
                // REQUEST_SELECT_RECEIPT, so their results pass through setReceiverLayoutView. In
                // group mode, updateReceiveNum disables this row.
                if (receiverArrayList.size() <= 0) {
                    // 资讯列表选择一对多
                    BasePickActivity.startPickActivityForResult(PinCreateActivity.this,
                            PinAddMemberSelectActivity.class, REQUEST_SELECT_RECEIPT, null, null,
                            PinConstant.getMaxSelectCount(), 0);
                } else {
                    Intent intent = new Intent(PinCreateActivity.this, PinReceiverListActivity.class);
                    intent.putStringArrayListExtra("receiver_id_list", receiverIds);
                    intent.putExtra("pinIsFromDetail", false);
                    startActivityForResult(intent, REQUEST_SELECT_RECEIPT);
                }
            }
        });
        // 短信提醒开关
        if (!FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_SMS_ENABLE)) {
            // When the SMS feature flag is off, the SMS switch is hidden entirely.
            extraNotification.setVisibility(View.GONE);
        }
        extraNotification.setSwitchButtonChangedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The send click sets this flag again from send_tel.
                pinMessageInfo.setNeedSendSms(b);
            }
        });

        // 是否定时发送
        scheduleSendButton.setSwitchButtonChangedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // isSchedule gates the time row, while the model's delayed flag is what the send
                // click checks.
                isSchedule = b;
                pinMessageInfo.setDelayed(b);
                scheduleSendTime.setVisibility(b ? View.VISIBLE : View.GONE);
            }
        });
        // 提醒时间选择弹框
        scheduleSendTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With scheduling off, tapping the time row only shows a toast.
                if (!isSchedule) {
                    Toast.makeText(PinCreateActivity.this, getString(R.string.rce_pin_open_schedule_button), Toast.LENGTH_SHORT).show();
                } else {
                    dateTimePickerService.showPicker();
                }
            }
        });

        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only an edit that lands exactly on the limit is trimmed. For example, typing one
                // character into 5000 gives 5001, the last character is deleted, and the length
                // returns to 5000.
                if (editable.length() == PIN_CONTENT_MAX_CHARACTER_COUNT) {
                    editable.delete(PIN_CONTENT_MAX_CHARACTER_COUNT - 1, PIN_CONTENT_MAX_CHARACTER_COUNT);
                    Toast.makeText(PinCreateActivity.this, getString(R.string.rce_pin_content_more_than_character_limit), Toast.LENGTH_SHORT).show();
                }
                // content is refreshed on every edit before the send state is recomputed from it.
                content = editable.toString();
                setIsAllowedSendPinState();
            }
        });
        // 发送通知
        optionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A scheduled pin whose delay time has already passed is refused with a toast, so
                // the user must pick a new time.
                if (pinMessageInfo.getDelayed()) {
                    if (pinMessageInfo.getDelaySendTime() < System.currentTimeMillis()) {
                        Toast.makeText(PinCreateActivity.this, getString(R.string.rce_pin_delayed_time_prompt), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // content is non-null from here on, because the button is enabled only by paths
                // that already checked it. Text over the limit, or a non-group pin without
                // receivers, returns without any message.
                if ((content.length() > PIN_CONTENT_MAX_CHARACTER_COUNT) ||
                        (!isGroup && (pinMessageInfo.getReceiptIdList() == null || pinMessageInfo.getReceiptIdList().size() <= 0))) {
                    return;
                }

                loadingDialog = LoadingDialog.create(context).setDetailLabel(getString(R.string.rce_pin_sending));
                loadingDialog.show();
                // SMS is requested exactly when message mode is selected (send_tel 0). Phone mode
                // (send_tel 1) turns it off, whatever the SMS switch says.
                pinMessageInfo.setNeedSendSms(pinMessageInfo.getSend_tel() == 0); // 默认是短信, send_tel字段返回0
                // The sender's display name comes from the local staff database, looked up by the
                // current user id.
                String senderName = UserTask.getInstance().getStaffInfoFromDB(RongIMClient.getInstance().getCurrentUserId()).getName();
                pinMessageInfo.setCreator_name(senderName);
                // Blocks repeat taps while the request runs. Both failure callbacks make the
                // button clickable again, and success closes the screen.
                optionTextView.setClickable(false);


                if (isGroup) {
                    sendGroupPin();
                } else {
                    sendGlobalPin();
                }
            }
        });

        // 定制回复开关
        customReply.setSwitchButtonChangedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch only toggles the visibility of the number list. The replies sent with
                // the pin come from the reply editor.
                isCustom = isChecked;
                layouCustom.setVisibility(isCustom ? View.VISIBLE : View.GONE);
            }
        });
        // 添加定制数字
        tvCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 添加之前listview对象有了内容，从List<Number>中取数据到listview 上
                NumberInfo numberInfo = new NumberInfo();
                // Caps the list at five entries, the same count as the keys A to E that
                // setPinConfirmedList assigns. Below the cap, each tap appends one empty
                // NumberInfo and refreshes the list.
                if (customAdapter.list.size() >= 5) {
                    Toast.makeText(PinCreateActivity.this, "最多可创建五个", Toast.LENGTH_SHORT).show();
                } else {
                    customAdapter.addItem(numberInfo);
                    customAdapter.notifyDataSetChanged();
                }
            }
        });


        // 短信提醒时间
        layout_pin_msg_time_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each menu item sets both the label and the SMS delay in minutes: right away is
                // 0, then 15, 30, 60, 90 and 120. Any click dismisses the popup, even one on a
                // view that matches none of the items.
                PinOptionMsgReplyMenu popupWindow = new PinOptionMsgReplyMenu(v.getContext());

                popupWindow.setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.pin_received_and_sent) {
                            pin_tv_msg_time_send.setText(getResources().getString(R.string.rce_pin_msg_right_now));
                            pinMessageInfo.setSend_sms_dt(0);
                        } else if (v.getId() == R.id.pin_received) {
                            pin_tv_msg_time_send.setText(getResources().getString(R.string.rce_pin_msg_fifteen));
                            pinMessageInfo.setSend_sms_dt(15);
                        } else if (v.getId() == R.id.pin_sent) {
                            pin_tv_msg_time_send.setText(getResources().getString(R.string.rce_pin_msg_thirty));
                            pinMessageInfo.setSend_sms_dt(30);
                        } else if (v.getId() == R.id.pin_one_hour) {
                            pin_tv_msg_time_send.setText(getResources().getString(R.string.rce_pin_msg_one_hour));
                            pinMessageInfo.setSend_sms_dt(60);
                        } else if (v.getId() == R.id.pin_90_minute) {
                            pin_tv_msg_time_send.setText(getResources().getString(R.string.rce_pin_90_minute));
                            pinMessageInfo.setSend_sms_dt(90);
                        } else if (v.getId() == R.id.pin_120_minute) {
                            pin_tv_msg_time_send.setText(getResources().getString(R.string.rce_pin_120_minute));
                            pinMessageInfo.setSend_sms_dt(120);
                        }
                        popupWindow.dismiss();
                    }
                });
                // Drops the menu below the time label, shifted right by the label's x position
                // within its parent.
                popupWindow.showAsDropDown(pin_tv_msg_time_send, (int) pin_tv_msg_time_send.getX(), 0);
            }
        });

        // 定制选项
        rlay_add_customize_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Existing replies are passed only when there are some, so the editor opens empty
                // the first time. Its result comes back under REQUEST_CUSTOMIZE_REPLY.
                Intent intent = new Intent(PinCreateActivity.this, PinCustomizeConfirmedsActivity.class);
                if (customizeReplyList != null && customizeReplyList.size() > 0) {
                    intent.putStringArrayListExtra("customizeReplyList", customizeReplyList);
                }
                startActivityForResult(intent, REQUEST_CUSTOMIZE_REPLY);
            }
        });
    }

    /**
     * 群发
     */
    private void sendGroupPin() {
        // On success, the loading dialog closes, a PinSentEvent is posted, and the result is saved
        // to both the outbox and the all box. The result is then returned to the caller under
        // Const.GROUP_PIN with RESULT_OK, and the screen finishes. On failure, the dialog closes,
        // send becomes clickable again and a generic failure toast is shown.
        PinTask.getInstance().createGroupPin(pinMessageInfo, new SimpleResultCallback<PinMessageInfo>() {
            @Override
            public void onSuccessOnUiThread(PinMessageInfo result) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(PinCreateActivity.this, getString(R.string.rce_pin_send_success), Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new PinEvent.PinSentEvent(result));
                PinTask.getInstance().savePinMessageToDb(PinTask.PinBoxType.OUTBOX.getValue(), result);
                PinTask.getInstance().savePinMessageToDb(PinTask.PinBoxType.ALL.getValue(), result);
                KLog.i(result);
                Intent intent = new Intent();
                // The result is put into the intent as a Parcelable so it can travel back to the
                // caller.
                intent.putExtra(Const.GROUP_PIN, (Parcelable) result);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                optionTextView.setClickable(true);
                Toast.makeText(PinCreateActivity.this, R.string.rce_pin_send_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 普通发送
     */
    private void sendGlobalPin() {
        // Written here so a global pin never keeps the group marker set by updateReceiveNum. The
        // success path matches sendGroupPin, except that it returns no result to the caller.
        pinMessageInfo.setIs_group_pin(0);// 发送是区分每个人
        PinTask.getInstance().createGlobalPin(pinMessageInfo, new SimpleResultCallback<PinMessageInfo>() {
            @Override
            public void onSuccessOnUiThread(PinMessageInfo result) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(PinCreateActivity.this, getString(R.string.rce_pin_send_success), Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new PinEvent.PinSentEvent(result));
                PinTask.getInstance().savePinMessageToDb(PinTask.PinBoxType.OUTBOX.getValue(), result);
                PinTask.getInstance().savePinMessageToDb(PinTask.PinBoxType.ALL.getValue(), result);
                finish();
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                optionTextView.setClickable(true);
                // For PIN_CREATE_REFUSED the error's own message is shown. Every other failure gets
                // the generic send-failed text.
                if (errorCode.getValue() == RceErrorCode.PIN_CREATE_REFUSED.getValue()) {
                    Toast.makeText(PinCreateActivity.this, errorCode.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PinCreateActivity.this, R.string.rce_pin_send_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void onAttachClick(View v) {
        // Acts as a toggle on the attach button: while an attachment is shown it removes it,
        // otherwise it asks for a new one. Removing zeroes the attachment count, hides the
        // thumbnail and state label, restores the add icon, clears the camera URI and cancels the
        // upload keyed by the compressed file's path.
        if (canBeDeleted) {
            pinMessageInfo.setAttachmentCount(0);
            iv_attach.setVisibility(View.GONE);
            attachUploadStateTextView.setVisibility(View.GONE);
            setAttachImageView.setImageResource(R.drawable.rce_pin_add_attach);
            canBeDeleted = false;
            mTakePictureUri = null;
            ThemeTask.getInstance().cancelRequest(uploadFile.getAbsolutePath());
        } else {
            // Both camera and storage write permission are needed before the photo menu appears.
            // When either is missing, the request is made and this tap ends, so the user must tap
            // again after granting.
            String[] permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (!PermissionCheckUtil.checkPermissions(PinCreateActivity.this, permissions)) {
                PermissionCheckUtil.requestPermissions(PinCreateActivity.this, permissions, REQUEST_CODE_ASK_PERMISSIONS);
                return;
            }
            showPhotoDialog();
        }
    }

    private void setReceiverLayoutView(Intent data) {
        // 拿到选择员工结合
        receiverArrayList = data.getParcelableArrayListExtra("selectedContacts");
        // When the intent's flags are anything other than 1, the list is reversed before use,
        // which reverses the avatar order.
        if (data.getFlags() != 1) {
            Collections.reverse(receiverArrayList);
        }

        // Only the first entry matching the current user is removed, so a sender who picked
        // themselves is neither counted nor shown.
        String currentId = IMTask.IMKitApi.getCurrentUserId();
        StaffInfo info = null;
        for (StaffInfo staffInfo : receiverArrayList) {
            if (staffInfo.getUserId().equals(currentId)) {
                info = staffInfo;
                break;
            }
        }
        if (info != null) {
            receiverArrayList.remove(info);
        }

        // A change of receivers does not fire the text watcher, so the send rule is applied here
        // with the new list: text must be present and within the limit, and either group mode is
        // on or there is at least one receiver. When these conditions hold, the text is also
        // copied into the model.
        if (null != content && !content.equals("") && content.length() <= PIN_CONTENT_MAX_CHARACTER_COUNT &&
                (isGroup || receiverArrayList.size() > 0)) {
            optionTextView.setTextColor(getResources().getColor(R.color.rce_pin_create_text_send_enable));
            optionTextView.setEnabled(true);
            pinMessageInfo.setContent(content);
        } else {
            optionTextView.setTextColor(getResources().getColor(R.color.rce_pin_create_text_send_disable));
            optionTextView.setEnabled(false);
        }

        // receiverIds is emptied and set on the model before it is refilled below, so an empty
        // pick leaves the model with no receivers.
        receiverIds.clear();
        pinMessageInfo.setReceiptIdList(receiverIds);

        if (receiverArrayList.size() == 0) {
            oneReceiptView.setVisibility(View.GONE);
            layoutReceiptList.setVisibility(View.GONE);
            receiptTextView.setText(getString(R.string.rce_pin_receipt));
        } else {
            oneReceiptView.setVisibility(View.GONE);
            layoutReceiptList.setVisibility(View.VISIBLE);

            // The spacing spreads seven slots, six avatars plus the add button, across the screen
            // width minus padding on both sides. For a 1080-pixel screen with avatarPadding 42 and
            // avatarSize 108: (1080 − 84) / 7 = 142 in integer division, and 142 − 108 gives a
            // 34-pixel left margin per item.
            int avatarSize = (int) getResources().getDimension(R.dimen.rce_dimen_size_36);
            int avatarPadding = (int) getResources().getDimension(R.dimen.rce_dimen_size_14);
            int internalPadding = (RongUtils.getScreenWidth() - avatarPadding * 2) / 7 - avatarSize;
            // The count label shows every receiver, even when only six avatars fit in the row.
            receiptTextView.setText(getString(R.string.rce_pin_receipt_count, receiverArrayList.size()));
            layoutReceiptList.removeAllViews();

            // Every receiver id is kept, not only those that get an avatar.
            for (StaffInfo c : receiverArrayList) {
                receiverIds.add(c.getUserId());
            }
            // One params object is shared by every avatar and by the add button.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(avatarSize, avatarSize);
            params.setMargins(internalPadding, 0, 0, 0);

            for (final StaffInfo staffInfo : receiverArrayList) {
                // 头像
                AsyncImageView asyncImageView = new AsyncImageView(this);
                asyncImageView.setCornerRadius(4);
                asyncImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                asyncImageView.setLayoutParams(params);

                String url = staffInfo.getPortraitUrl();
                if (TextUtils.isEmpty(url)) {
                    // Without a portrait URL, the avatar is drawn from the user's id and name.
                    asyncImageView.setAvatar(staffInfo.getUserId(), staffInfo.getName(), R.drawable.rc_default_portrait);
                } else {
                    asyncImageView.setAvatar(url, R.drawable.rc_default_portrait);
                }

                asyncImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PinCreateActivity.this, UserDetailActivity.class);
                        intent.putExtra(Const.USER_ID, staffInfo.getUserId());
                        startActivity(intent);
                    }
                });

                // The limit is checked after the view is built, so at most six avatars are added
                // and the loop stops at the seventh receiver.
                if (layoutReceiptList.getChildCount() >= MAX_RECEIVER_SHOW) {
                    break;
                }
                layoutReceiptList.addView(asyncImageView);
            }

            // Added after the avatars so it always sits last. Tapping it reopens the picker with
            // the current ids passed in.
            AsyncImageView addMemberImg = new AsyncImageView(this);
            addMemberImg.setLayoutParams(params);
            addMemberImg.setImageResource(R.drawable.rce_ic_add_group_member);
            layoutReceiptList.addView(addMemberImg);
            addMemberImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePickActivity.startPickActivityForResult(PinCreateActivity.this, PinAddMemberSelectActivity.class,
                            REQUEST_SELECT_RECEIPT, receiverIds, receiverIds, PinConstant.getMaxSelectCount(), 0);
                }
            });
        }
    }

    // 定时提醒弹框
    private void showScheduleDialog() {
        // Offers a dialog-based way to pick the send time. A past time shows a toast and keeps the
        // dialog open. An accepted time updates the label and the model's delay time, recolors the
        // send text and closes the dialog.
        final PinScheduleTimeDialog pinScheduleTimeDialog = new PinScheduleTimeDialog(this);
        pinScheduleTimeDialog.setDialogButtonClickListener(new PinScheduleTimeDialog.DialogButtonClickListener() {
            @Override
            public void onOKClick() {
                if (pinScheduleTimeDialog.getScheduleDelayedTime() < System.currentTimeMillis()) {
                    Toast.makeText(PinCreateActivity.this, getString(R.string.rce_pin_delayed_time_prompt), Toast.LENGTH_SHORT).show();
                } else {
                    scheduleSendTime.setDetail(pinScheduleTimeDialog.getScheduleTime());
                    pinMessageInfo.setDelaySendTime(pinScheduleTimeDialog.getScheduleDelayedTime());
                    // Only the color changes here; the enabled state is left to
                    // setIsAllowedSendPinState.
                    if (pinMessageInfo.getDelaySendTime() < System.currentTimeMillis()) {
                        optionTextView.setTextColor(getResources().getColor(R.color.rce_pin_create_text_send_disable));
                    } else {
                        optionTextView.setTextColor(getResources().getColor(R.color.rce_pin_create_text_send_enable));
                    }
                    pinScheduleTimeDialog.dismiss();
                }
            }

            @Override
            public void onCancelClick() {

            }
        });
        pinScheduleTimeDialog.show();
    }

    private void setIsAllowedSendPinState() {
        // Decides the send button from content and receivers. Text that is empty after trimming
        // disables it. Text within the limit, with group mode on or at least one receiver, enables
        // it. Anything else disables it. For example, three spaces disable it even when receivers
        // are chosen. The content is written to the model in every case, and callers must set
        // content first because it is dereferenced here.
        if (TextUtils.isEmpty(content.trim())) {
            optionTextView.setTextColor(getResources().getColor(R.color.rce_pin_create_text_send_disable));
            optionTextView.setEnabled(false);
        } else if (content.length() <= PIN_CONTENT_MAX_CHARACTER_COUNT && (isGroup ||
                (pinMessageInfo.getReceiptIdList() != null && pinMessageInfo.getReceiptIdList().size() > 0))) {
            optionTextView.setTextColor(getResources().getColor(R.color.rce_pin_create_text_send_enable));
            optionTextView.setEnabled(true);
        } else {
            optionTextView.setTextColor(getResources().getColor(R.color.rce_pin_create_text_send_disable));
            optionTextView.setEnabled(false);
        }

        pinMessageInfo.setContent(content);
    }

    // Attach操作
    private void setAttachment(Uri uri, int requestCode) {
        // Shows the picture immediately, marks the attachment as uploading and turns the attach
        // button into delete, before preparing the file. The thumbnail comes from
        // PhotoUtils.getRotateBitmap, and the default portrait is shown when that returns no
        // bitmap.
        iv_attach.setVisibility(View.VISIBLE);
        Bitmap bitmap= PhotoUtils.getRotateBitmap(uri,this);
        if (bitmap != null) {
            iv_attach.setImageBitmap(bitmap);
        } else {
            iv_attach.setImageResource(R.drawable.rc_default_portrait);
        }
        attachUploadStateTextView.setVisibility(View.VISIBLE);
        attachUploadStateTextView.setText(getString(R.string.rce_pin_uploading));
        setAttachImageView.setImageResource(R.drawable.rce_pin_delete_attach);
        canBeDeleted = true;
        // With an empty path, the thumbnail and delete state remain, but nothing is compressed or
        // uploaded.
        if (TextUtils.isEmpty(uri.getPath())) {
            return;
        }
        uploadFile = null;
        String filePath = null;
        // Gallery URIs are content URIs, resolved to a path through the content resolver. Camera
        // URIs already carry the file path.
        switch (requestCode) {
            case PIN_SELECT_IMAGE:
                filePath = FileUtils.getFilePathFromContentUri(uri, getContentResolver());
                break;
            case REQUEST_CAMERA:
                filePath = uri.getPath();
                break;
            default:
                break;
        }
        String fileUri = photoUtils.compressImageFromUri(PinCreateActivity.this, Uri.parse("file://" + filePath));
        uploadFile = new File(fileUri);
        if (uploadFile == null || !uploadFile.exists()) {
            return;
        }
        // Name, size and MIME type describe the compressed file, not the source picture.
        pinMessageInfo.setAttachmentName(uploadFile.getName());
        pinMessageInfo.setAttachmentSize(uploadFile.length());
        String fileType = FileUtils.getMimeTypeByFileType(uploadFile.getName());
        pinMessageInfo.setAttachmentType(fileType);

        // 11: 拷贝进行中
        EventBus.getDefault().post(new PinEvent.PinFileCopyEvent(11));

        // The copy into the attachment download directory runs on its own thread, so reading the
        // file happens off the UI thread. The copy is skipped when a file of that name already
        // exists there, and errors are only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String fileName = pinMessageInfo.getAttachmentName();
                File file = null;
                try {
                    file = new File(FileUtils.getAttachDownloadDir(PinCreateActivity.this), fileName);
                    if (!file.exists()) {
                        copyImageFile(fileName, uploadFile);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        // 上传文件
        ThemeTask.getInstance().uploadFile(uploadFile, fileType, new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(String result) {
                // On success, the returned URL and a count of one mark the model as having an
                // attachment, and the compressed file is deleted.
                attachUploadStateTextView.setText(getString(R.string.rce_pin_attach_uploaded));
                pinMessageInfo.setAttachmentUrl(result);
                pinMessageInfo.setAttachmentCount(1);
                if (uploadFile.isFile() && uploadFile.exists()) {
                    uploadFile.delete();
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                // Failure leaves the delete option available so the user can remove the
                // attachment. The count drops to zero, the label reports the failure and the
                // compressed file is deleted.
                canBeDeleted = true;
                pinMessageInfo.setAttachmentCount(0);
                attachUploadStateTextView.setText(getString(R.string.rce_pin_attach_upload_fail));
                if (uploadFile.isFile() && uploadFile.exists()) {
                    uploadFile.delete();
                }
            }
        });
    }

    /**
     * 拷贝文件
     */
    private void copyImageFile(String fileName, File fromFile) {
        // Copies in 1024-byte chunks and posts progress event 11 after each chunk, so a
        // 10,240-byte file posts ten of them followed by 12. On any error, both streams are closed
        // quietly, the partial copy is deleted and 12 is still posted, so listeners see an end
        // event either way.
        String toPath = FileUtils.getAttachDownloadDir(PinCreateActivity.this);
        FileInputStream in = null;
        FileOutputStream out = null;
        File outFile = null;
        try {
            int byteRead;
            in = new FileInputStream(fromFile);
            outFile = new File(toPath, fileName);
            out = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            while ((byteRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, byteRead);
                // 11: 拷贝进行中
                EventBus.getDefault().post(new PinEvent.PinFileCopyEvent(11));
            }
            in.close();
            out.close();
            // 12: 拷贝完成
            EventBus.getDefault().post(new PinEvent.PinFileCopyEvent(12));
        } catch (Exception e) {
            e.printStackTrace();
            DeviceUtil.closeQuietly(in);
            DeviceUtil.closeQuietly(out);
            if (outFile != null) {
                outFile.delete();
            }
            EventBus.getDefault().post(new PinEvent.PinFileCopyEvent(12));
        }
    }

    public void showPhotoDialog() {
        // Any menu still showing is dismissed before a new one is built, so only one is open at a
        // time. The confirm item opens the camera. The middle item opens the gallery through
        // PhotoUtils, whose result arrives as PhotoUtils.REQUEST_PICK.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new BottomMenuDialog(this);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                requestCamera();
            }
        });

        dialog.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                photoUtils.selectPicture(PinCreateActivity.this);
            }
        });

        dialog.show();
    }

    protected void requestCamera() {
        // Targets a new JPEG in the public Pictures directory, named by the current millisecond
        // count. If the directory cannot be created, nothing opens.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            boolean mkdirs = dir.mkdirs();
            if (!mkdirs) {
                return;
            }
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File saveFile = new File(dir, fileName);
        // The file URI is kept for onActivityResult and onSaveInstanceState, while the camera app
        // itself receives a content URI.
        mTakePictureUri = Uri.fromFile(saveFile);

        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> resolveActivities = getPackageManager().queryIntentActivities(openCameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
        Uri fileUri = null;
        try {
            // The authority is the package name plus .FileProvider. Any failure is rethrown as a
            // RuntimeException, which stops the capture.
            fileUri = FileProvider.getUriForFile(this, getPackageName() + ".FileProvider", saveFile);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Please check IMKit Manifest FileProvider config.");
        }
        // Read and write access is granted to every activity that can handle the capture intent,
        // because whichever camera app is chosen writes through the content URI.
        for (ResolveInfo resolveActivity : resolveActivities) {
            String packageName = resolveActivity.activityInfo.packageName;
            grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        openCameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(openCameraIntent, REQUEST_CAMERA);
    }

    public void onEventMainThread(Event.BackToConversationListEvent event) {
        // Closes this screen when a BackToConversationListEvent is posted. The subscription comes
        // from the register call in setListener.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in setListener, so the destroyed activity stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }

}
