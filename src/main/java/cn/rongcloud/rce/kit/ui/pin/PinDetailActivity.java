/*
 * Shows the detail screen for one pin message and lets the user delete it, confirm it, comment on
 * it, add receivers and view its attachment. onCreate takes a pin uid from the intent and fetches
 * the pin from the server. Only when that fetch succeeds do initData, initViews and initPinDetail
 * run, in that order; initPinDetail then starts several independent server requests, and each
 * UI-thread callback fills its own section. pinMessageInfo, receiverIds, pinReceiverList,
 * sendNewReceiverList, attachmentInfo and isDownloaded are shared between those callbacks, the
 * click handlers and the EventBus handlers. EventBus registration in initData is paired with
 * unregistration in onDestroy.
 */
package cn.rongcloud.rce.kit.ui.pin;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.contact.UserDetailActivity;
import cn.rongcloud.rce.kit.ui.picker.BasePickActivity;
import cn.rongcloud.rce.kit.ui.pin.customizereply.SelectReplyAdapter;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.kit.ui.utils.FileUtils;
import cn.rongcloud.rce.kit.ui.utils.PhotoUtils;
import cn.rongcloud.rce.kit.ui.utils.RceDateUtils;
import cn.rongcloud.rce.kit.ui.widget.LoadingDialog;
import cn.rongcloud.rce.kit.ui.widget.OptionMenu;
import cn.rongcloud.rce.kit.ui.widget.PinScrollView;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.PinTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.ThemeTask;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.PinAttachmentInfo;
import cn.rongcloud.rce.lib.model.PinCommentInfo;
import cn.rongcloud.rce.lib.model.PinConfirmed;
import cn.rongcloud.rce.lib.model.PinMessageInfo;
import cn.rongcloud.rce.lib.model.PinReceiverInfo;
import cn.rongcloud.rce.lib.model.PinResultCallBack;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;

import com.socks.library.KLog;

import io.rong.eventbus.EventBus;
import io.rong.imkit.IExtensionClickListener;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.emoticon.EmojiTab;
import io.rong.imkit.emoticon.IEmojiItemClickListener;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.ILinkClickListener;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.filetransfer.FtConst;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 钉消息详情
 */
public class PinDetailActivity extends BaseActivity {

    /**
     * Most receiver avatars drawn in the receipt row; both addReceiverViews and updateReceiverView
     * stop there, and the add button comes after them.
     */
    private final int MAX_RECEIVER_SHOW_COUNT = 6;
    /**
     * Intent extra key under which receiverIds is handed to PinReceiverListActivity when the
     * receipt title is tapped.
     */
    public static final String RECEIVER_ID_LIST = "receiver_id_list";
    private AsyncImageView ivSenderImage, ivAttach;
    private TextView tvName, tvContent, tvTime, receiptTextView, oneReceiptView, tvCommentTitle, tvConfirm;
    private EditText pinEditText;
    private RelativeLayout layoutAttach, layoutReceiptsTitle, layoutDelayed, confirmContainer;
    private LinearLayout layoutReceiptList, commentLayout;
    private Button btnConfirm;
    private Context context;
    private View commentTitleDivider;
    private View actionBarView;
    private BaseActivity.ActionBar parentActionBar;
    private TextView attachFileName;
    private TextView attachFileSize;
    private PinAttachmentInfo attachmentInfo;
    /**
     * StaffInfo for the receivers, filled by getStaffInfoList in getReceiverList and extended by
     * updateReceiverView; updateReceiverView redraws the avatar row from this list after a pick.
     */
    private ArrayList<StaffInfo> pinReceiverList;
    /**
     * Uids of the current receivers, first filled from the server list in getReceiverList. It is
     * passed to the picker as both preselected lists and is checked to reject duplicate picks.
     */
    private ArrayList<String> receiverIds;
    private AsyncImageView addImageView;
    private LinearLayout receiptContainer;
    /**
     * Request code shared by the add-receiver picker and the receiver list screen;
     * onActivityResult sends both results through updateReceiverView.
     */
    private static final int REQUEST_SELECT_RECEIPT = 101;
    /**
     * Request code used when asking for storage permission before an attachment image is read or
     * downloaded.
     */
    private static final int REQUEST_CODE_PERMISSION = 102;
    private TextView optionsTextView;
    /**
     * Overflow button in the custom action bar; it starts hidden and, when shown, opens the delete
     * menu.
     */
    private ImageView imageOption;//顶部导航栏imageOption按钮
    /**
     * The pin being shown. It is replaced by the server copy in onCreate and again after a
     * successful confirm, so handlers always read the field rather than a captured copy.
     */
    private PinMessageInfo pinMessageInfo;
    private LinearLayout detailContainer;
    private PinScrollView pinScrollView;
    private RelativeLayout contentContainer, attachMoreContainer;
    private TextView attachFileCountView;
    private FrameLayout bottomContainer;
    private LoadingDialog loadingDialog;
    private StaffInfo creatorInfo;
    /**
     * Zoom animation in progress. It is cancelled before a new zoom starts and cleared by the end
     * and cancel listeners.
     */
    private Animator currentAnimator;
    /**
     * Full-screen image overlay used by zoomImageFromThumb; while it is visible, back and taps
     * close it.
     */
    private SubsamplingScaleImageView expandedImageView;
    private RelativeLayout groupPinContainer;
    private TextView groupPinNameText;
    private RongExtension pinExtension;
    private String pinUid;
    private RecyclerView pinConfirmedsOption_rv;

    /**
     * Uids picked but not yet acknowledged by the server. Both callbacks of sendNewReceiver clear
     * it, and updateReceiverView checks it so a user is not queued twice while a send is pending.
     */
    final List<String> sendNewReceiverList = new ArrayList<>();
    /**
     * Set once the attachment image has been decoded from disk; it changes the attachment click
     * from opening the preview screen to zooming in place.
     */
    private boolean isDownloaded = false;
    /**
     * True when the screen was opened from the group itself; initGroupPin then leaves the "from
     * group" banner hidden.
     */
    private boolean isFromGroup = false;
    /**
     * Guard so addLayoutListener registers its global layout listener only once.
     */
    private boolean layoutListenerAdded = false;

    /**
     * Builds nothing until the server returns the pin; the content view is set later, in
     * initViews.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extra means false, so the group banner can appear.
        isFromGroup = getIntent().getBooleanExtra("isFromGroup", false);
        // A PinMessageInfo extra supplies the uid; otherwise the plain "pinUid" string extra is
        // used. In both cases the object shown is the one fetched from the server.
        if (getIntent().hasExtra("messageInfo")) {
            pinMessageInfo = (PinMessageInfo) getIntent().getSerializableExtra("messageInfo");
            pinUid = pinMessageInfo.getUid();
            KLog.i(pinMessageInfo);
        } else {
            pinUid = getIntent().getStringExtra("pinUid");
        }
        // With an empty uid no request is made and the screen stays without content.
        if (!pinUid.isEmpty()) {
            PinTask.getInstance().getPinByUidFromServer(pinUid, new SimpleResultCallback<PinMessageInfo>() {
                @Override public void onSuccessOnUiThread(PinMessageInfo info) {
                    pinMessageInfo = info;
                    // The order matters: initData sets context and the receiver lists that the
                    // callbacks started by initPinDetail write into, and initViews binds the views
                    // those callbacks fill.
                    initData();
                    initViews();
                    initPinDetail();
                }
            });
        }
    }

    /**
     * Handles only successful results that carry data under REQUEST_SELECT_RECEIPT; any other
     * result is ignored.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_RECEIPT && resultCode == RESULT_OK && data != null) {
            updateReceiverView(data);
        }
    }

    /**
     * Reloads an image attachment from the download directory each time the screen comes back, so
     * the thumbnail matches whatever file is on disk. attachmentInfo is only set after the
     * attachment list returns, so this does nothing until then.
     */
    @Override protected void onResume() {
        super.onResume();
        if (attachmentInfo != null && FtConst.MimeType.FILE_IMAGE.equals(attachmentInfo.getMimeType())) {
            loadAttachFromFile(attachmentInfo);
        }
    }

    /**
     * Inflates the custom action bar. parentActionBar and actionBarView are kept so the zoom view
     * can hide them and back or a tap can restore them.
     */
    @Override public void onCreateActionBar(BaseActivity.ActionBar parentActionBar) {
        this.parentActionBar = parentActionBar;
        actionBarView = parentActionBar.setActionBar(R.layout.rce_actionbar_option_text);
        TextView titleTextView = (TextView) actionBarView.findViewById(R.id.tv_custom_nav_title);
        imageOption = (ImageView) actionBarView.findViewById(R.id.imgbtn_custom_nav_option);
        imageOption.setVisibility(View.GONE);
        imageOption.setImageResource(R.drawable.rce_ic_nav_option_more);
        // The overflow menu offers deletion. Only a click on the item with id menuItemCreateGroup
        // deletes; every item click dismisses the menu.
        imageOption.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                hideSoftInputIfNeeded();
                final OptionMenu optionMenu = new OptionMenu(PinDetailActivity.this);
                optionMenu.configPinDeleteMenu();
                optionMenu.setOnItemClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        if (view.getId() == R.id.menuItemCreateGroup) {
                            // The pin is deleted on the server first; the local cleanup, toast and
                            // finish happen only in the success callback.
                            PinTask.getInstance()
                                .deletePin(pinMessageInfo.getUid(), new BooleanResultCallback() {
                                    @Override public void onTrueOnUiThread() {
                                        // A delayed outgoing pin whose send time is still in the
                                        // future is also cancelled on the server, which posts
                                        // PinCancelEvent on success.
                                        if (pinMessageInfo.getDelaySendTime()
                                            > System.currentTimeMillis()
                                            && pinMessageInfo.getType()
                                            == PinTask.PinMessageType.OUTGOING.getValue()) {
                                            if (pinMessageInfo.getDelayed()) {
                                                cancelDelayedPin();
                                            }
                                        }
                                        // Removes the local database copy so the deleted pin is
                                        // not read back from the database.
                                        PinTask.getInstance()
                                            .deletePinDataByUidFromDb(pinMessageInfo.getUid());
                                        hideSoftInputIfNeeded();
                                        // The toast text is the delete prompt format filled with
                                        // the pin title string.
                                        Toast.makeText(PinDetailActivity.this,
                                            String.format(getResources().getString(
                                                R.string.rce_pin_delete_prompt),
                                                getResources()
                                                    .getString(R.string.rce_pin_title)),
                                            Toast.LENGTH_SHORT).show();
                                        // finish comes before the PinDeleteEvent post;
                                        // pinMessageInfo is still readable because the field is
                                        // not cleared.
                                        finish();
                                        EventBus.getDefault().post(
                                            new PinEvent.PinDeleteEvent(pinMessageInfo.getUid()));
                                    }

                                    @Override
                                    public void onFalseOnUiThread(RceErrorCode errorCode) {
                                        // On failure the screen stays open and only a toast is
                                        // shown.
                                        Toast.makeText(PinDetailActivity.this,
                                            R.string.rce_pin_delete_failed, Toast.LENGTH_SHORT)
                                            .show();
                                    }
                                });
                        }
                        // Dismissed right after the click; the delete result arrives later on the
                        // UI thread.
                        optionMenu.dismiss();
                    }
                });
                // Drops the menu below the overflow button, shifted horizontally by the button's x
                // position.
                optionMenu.showAsDropDown(imageOption, (int) imageOption.getX(), 0);
            }
        });
        final ImageButton leftBtn =
            (ImageButton) actionBarView.findViewById(R.id.imgbtn_custom_nav_back);
        // Back arrow: hides the soft keyboard when a focused view with a window token exists, then
        // finishes in every case.
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
                if (imm.isActive() && getCurrentFocus() != null) {
                    if (getCurrentFocus().getWindowToken() != null) {
                        imm.hideSoftInputFromWindow(PinDetailActivity.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                finish();
            }
        });
        optionsTextView = (TextView) actionBarView.findViewById(R.id.tv_custom_nav_option);
        optionsTextView.setVisibility(View.GONE);
        // The title is the detail format string with the pin title substituted.
        titleTextView.setText(String.format(getResources().getString(R.string.rce_pin_detail),
            getResources().getString(R.string.rce_pin_title)));
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInputIfNeeded() {
        // Hides the keyboard only when the input method is active and a focused view with a window
        // token exists; otherwise it does nothing.
        InputMethodManager imm = (InputMethodManager) getSystemService(
            INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(
                    PinDetailActivity.this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void initData() {
        // context is used by toasts, dialogs and adapters later on, so initData must run before
        // initPinContent, which reads it.
        context = this;
        pinReceiverList = new ArrayList<>();
        receiverIds = new ArrayList<>();
        // Subscribes the onEventMainThread handlers below; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        // Caches the creator's StaffInfo for the attachment list intent. Until this returns,
        // creatorInfo is null and that intent carries no creatorName.
        UserTask.getInstance()
            .getStaffInfo(pinMessageInfo.getCreatorId(), new SimpleResultCallback<StaffInfo>() {
                @Override public void onSuccessOnUiThread(StaffInfo staffInfo) {
                    creatorInfo = staffInfo;
                }
            });
    }

    private void initViews() {
        // The layout is set here rather than in onCreate, so no view exists until the pin has been
        // fetched.
        setContentView(R.layout.rce_activity_pin_detail);
        tvContent = (TextView) findViewById(R.id.tv_pin_detail_msg);
        ivSenderImage = (AsyncImageView) findViewById(R.id.iv_pin_detail);
        tvName = (TextView) findViewById(R.id.tv_pin_detail_name);
        tvTime = (TextView) findViewById(R.id.tv_pin_detail_time);
        layoutAttach = (RelativeLayout) findViewById(R.id.ll_pin_attach);
        ivAttach = (AsyncImageView) findViewById(R.id.iv_pin_attach);
        layoutReceiptList = (LinearLayout) findViewById(R.id.rce_ll_pin_receivers);
        tvCommentTitle = (TextView) findViewById(R.id.pin_tv_comment_title);
        btnConfirm = (Button) findViewById(R.id.confirm_bar);
        layoutReceiptsTitle = (RelativeLayout) findViewById(R.id.ll_pin_receipts_tile);
        receiptTextView = (TextView) findViewById(R.id.rce_pin_tv_receipt);
        oneReceiptView = (TextView) findViewById(R.id.rce_pin_tv_receipt_number_one);
        commentTitleDivider = findViewById(R.id.pin_comment_title_divider);
        attachFileName = (TextView) findViewById(R.id.tv_attach_detail_file_name);
        attachFileSize = (TextView) findViewById(R.id.tv_attach_detail_file_size);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        tvConfirm = (TextView) findViewById(R.id.tv_pin_view_confirm_detail);
        confirmContainer = (RelativeLayout) findViewById(R.id.rl_pin_view_confirm_detail);
        layoutDelayed = (RelativeLayout) findViewById(R.id.ll_pin_delay);
        receiptContainer = (LinearLayout) findViewById(R.id.ll_pin_receipts);
        contentContainer = (RelativeLayout) findViewById(R.id.rc_rl_pin_detail_content_container);
        detailContainer = (LinearLayout) findViewById(R.id.pin_ll_content);
        pinScrollView = (PinScrollView) findViewById(R.id.pin_scroll_detail);
        attachMoreContainer = (RelativeLayout) findViewById(R.id.rl_pin_attach_more);
        attachFileCountView = (TextView) findViewById(R.id.tv_attach_detail_file_count);
        bottomContainer = (FrameLayout) findViewById(R.id.pin_ll_bottom);
        expandedImageView = (SubsamplingScaleImageView) findViewById(R.id.iv_expanded_image);
        groupPinContainer = (RelativeLayout) findViewById(R.id.ll_pin_group);
        groupPinNameText = (TextView) findViewById(R.id.tv_pin_group);
        pinConfirmedsOption_rv = findViewById(R.id.pinConfirmedsOption_rv);

        // Any scroll of the detail collapses the input extension panel.
        pinScrollView.setOnScrollListener(new PinScrollView.OnScrollListener() {
            @Override public void onScroll(int y) {
                if (pinExtension != null) {
                    pinExtension.collapseExtension();
                }
            }
        });
        // initPinExtension must run before setListener, because addLayoutListener's callback reads
        // pinExtension's height.
        initPinExtension();
        setListener();
    }

    /**
     * 初始化钉扩展
     */
    private void initPinExtension() {
        // Group pins get no comment input: the extension is hidden and no listener or emoji tab is
        // set, so pinEditText stays null for them.
        pinExtension = (RongExtension) findViewById(R.id.rce_pin_extension);
        if (pinMessageInfo.getIs_group_pin() == 1) {
            pinExtension.setVisibility(View.GONE);
            return;
        }
        pinExtension.setEmoticonTabBarEnable(false);
        // Binds the extension to a PRIVATE conversation with an empty target id; text from its
        // send button goes to sendPinComment.
        pinExtension.setConversation(Conversation.ConversationType.PRIVATE, "");
        KLog.i(pinExtension.getTargetId());
        KLog.i(pinExtension.getConversationType());
        pinExtension.setBackgroundColor(
            getResources().getColor(R.color.rce_pin_extension_color));
        // Only the emoticon toggle and the send button do anything; every other callback is left
        // empty.
        pinExtension.setExtensionClickListener(new IExtensionClickListener() {
            @Override
            public void onSwitchToggleClick(View v, ViewGroup container) {
            }

            // The layout listener is registered at most once, however often this is toggled.
            @Override public void onEmoticonToggleClick(View v, ViewGroup container) {
                // Opening the emoji panel changes the extension's height, which the global layout
                // listener compares against 900 pixels to hide the detail and receipt sections.
                addLayoutListener();
            }

            @Override public void onPluginToggleClick(View v, ViewGroup container) {
            }

            @Override public void onVoiceInputToggleTouch(View v, MotionEvent event) {
            }

            @Override public void onSendToggleClick(View v, String contentText) {
                // Posts the text as a pin comment; the comment list refreshes through the
                // PinCommentChangeEvent handler.
                sendPinComment(contentText);
            }

            @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false leaves key events to normal handling.
                return false;
            }

            @Override public void onExtensionCollapsed() {
            }

            @Override public void onExtensionExpanded(int h) {
            }

            @Override
            public void onEditTextClick(EditText editText) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onImageResult(LinkedHashMap<String, Integer> destImageKeyMap, boolean isOriginalImage) {

            }

            @Override
            public void onLocationResult(double lat, double lng, String poi, Uri mapUrl) {

            }

            @Override
            public void onPluginClicked(IPluginModule pluginModule, int position) {

            }

            @Override
            public void onPhrasesClicked(String phrases, int type) {

            }

            @Override
            public void onMenuClick(int displayMode, int menuId) {

            }
        });
        pinEditText = pinExtension.getInputEditText();
        pinEditText.setHint(R.string.rce_pin_input_hint);
        pinEditText.setHintTextColor(
            getResources().getColor(R.color.color_text_operation_disable));
        // Custom emoji tab: a click inserts the emoji at the cursor, and delete behaves like a
        // backspace press.
        EmojiTab emojiTab = new EmojiTab();
        emojiTab.setOnItemClickListener(new IEmojiItemClickListener() {
            @Override public void onEmojiClick(String emoji) {
                // getSelectionStart is the cursor position, so the emoji goes where the caret is
                // rather than at the end.
                int index = pinEditText.getSelectionStart();
                Editable editable = pinEditText.getText();
                editable.insert(index, emoji);
            }

            @Override public void onDeleteClick() {
                // A synthetic DEL key-down makes the edit text delete the same way a hardware
                // backspace would.
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                pinEditText.dispatchKeyEvent(event);
            }
        });

        // Installs the tab first, at index 0, under the tag "pinEmoji".
        pinExtension.addEmoticonTab(0, emojiTab, "pinEmoji");
    }

    private void setListener() {
        // Opens the confirmation detail screen, passing the pin uid under the bundle key "uid".
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent intent = new Intent(PinDetailActivity.this, PinConfirmDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("uid", pinMessageInfo.getUid());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        layoutAttach.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Debounce: the row stops accepting clicks for 500 ms after a click, so a double
                // tap opens only one preview or zoom. The handling below still runs for this
                // click.
                if (v.isClickable()) {
                    v.setClickable(false);
                    TaskManager.getInstance().getUiHandler().postDelayed(new Runnable() {
                        @Override public void run() {
                            layoutAttach.setClickable(true);
                        }
                    }, 500L);
                }
                // A downloaded image zooms in place; otherwise the preview screen opens with the
                // attachment and pin uid. Before the attachment list returns, attachmentInfo is
                // null and the click does nothing.
                if (isDownloaded) {
                    zoomImageFromThumb(ivAttach, expandedImageView);
                } else if (attachmentInfo != null) {
                    Intent intent = new Intent(PinDetailActivity.this, PinAttachPreviewActivity.class);
                    intent.putExtra("pinAttachInfo", attachmentInfo);
                    intent.putExtra("pinUid", pinMessageInfo.getUid());
                    startActivity(intent);
                }
            }
        });
        // Shown for pins with more than one attachment. It opens the full list, passing the
        // creator's alias, or the name when the alias is empty; no name is sent while creatorInfo
        // is still null.
        attachMoreContainer.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent intent = new Intent(PinDetailActivity.this, PinAttachmentListActivity.class);
                intent.putExtra("pinUid", pinMessageInfo.getUid());
                if (creatorInfo != null) {
                    if (!TextUtils.isEmpty(creatorInfo.getAlias())) {
                        intent.putExtra("creatorName", creatorInfo.getAlias());
                    } else {
                        intent.putExtra("creatorName", creatorInfo.getName());
                    }
                }
                startActivity(intent);
            }
        });
        // Registered at view setup; the flag keeps the emoji toggle from adding a second listener.
        addLayoutListener();
    }

    /**
     * Recomputes section visibility on every global layout. Only the first call registers the
     * listener; later calls do nothing.
     */
    private void addLayoutListener() {
        if (layoutListenerAdded) {
            return;
        }
        layoutListenerAdded = true;
        contentContainer.getViewTreeObserver()
            .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override public void onGlobalLayout() {
                    // An extension taller than 900 pixels (getHeight is in pixels) hides both the
                    // detail and receipt sections; otherwise both are decided below.
                    int pinExtensionHeight = pinExtension.getHeight();
                    Rect rect = new Rect();
                    contentContainer.getWindowVisibleDisplayFrame(rect);
                    int screenHeight = contentContainer.getRootView().getHeight();
                    int heightDiff = rect.bottom;
                    if (pinExtensionHeight > 900) {
                        detailContainer.setVisibility(View.GONE);
                        receiptContainer.setVisibility(View.GONE);
                    } else {
                        // Incoming pins show the receipt section only when they are group pins
                        // created by the current user; outgoing pins always show it. Because this
                        // runs on every layout pass, it overrides the GONE that initPinContent
                        // sets for incoming pins.
                        if (pinMessageInfo.getType()
                            == PinTask.PinMessageType.INCOMING.getValue()) {
                            if (pinMessageInfo.getIs_group_pin() == 1
                                && RongIMClient.getInstance()
                                .getCurrentUserId()
                                .equals(pinMessageInfo.getCreatorId())) {
                                receiptContainer.setVisibility(View.VISIBLE);
                            } else {
                                receiptContainer.setVisibility(View.GONE);
                            }
                        } else {
                            receiptContainer.setVisibility(View.VISIBLE);
                        }
                        detailContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
    }

    private void initPinDetail() {
        // cancelDelayedPinIfNeeded uses the action bar views, and initBottomPanelView uses
        // pinExtension, so both rely on onCreateActionBar and initViews having run.
        cancelDelayedPinIfNeeded();
        initBottomPanelView();
        initPinContent();
        // The attachment, comment and receiver requests run independently, and their callbacks may
        // arrive in any order.
        getAttachmentListIfNeeded();
        getCommentListIfNeeded(pinMessageInfo.getUid());
        getReceiverList();
        initGroupPin();
    }

    private void initGroupPin() {
        // The banner appears only for group pins opened from outside the group.
        if (!isFromGroup && pinMessageInfo.getIs_group_pin() == 1) {
            groupPinContainer.setVisibility(View.VISIBLE);
            String name = pinMessageInfo.getGroup_name();
            // Names longer than 9 characters are cut to their first 9 plus "..."; for example, a
            // 12-character name shows 9 characters and the dots.
            if (name.length() > 9) {
                name = name.substring(0, 9) + "...";
            }
            groupPinNameText.setText("来自" + name + "的群PIN");

            // Tapping the banner opens the group conversation with the pin's group uid and name.
            groupPinContainer.setOnClickListener(v -> RongIM.getInstance()
                .startConversation(this, Conversation.ConversationType.GROUP,
                    pinMessageInfo.getGroup_uid(), pinMessageInfo.getGroup_name()));
        } else {
            groupPinContainer.setVisibility(View.GONE);
        }
    }

    private void initBottomPanelView() {
        // Three cases. A delayed outgoing pin still waiting to send shows neither input nor
        // confirm. An unconfirmed pin that is not outgoing shows only the confirm button. Every
        // other pin hides confirm and shows the input, for private pins only.
        if (pinMessageInfo.getDelayed()
            && pinMessageInfo.getDelaySendTime() > System.currentTimeMillis()
            && pinMessageInfo.getType() == PinTask.PinMessageType.OUTGOING.getValue()) {
            pinExtension.setVisibility(View.GONE);
            btnConfirm.setVisibility(View.GONE);
        } else if (!pinMessageInfo.getConfirmed()
            && pinMessageInfo.getType() != PinTask.PinMessageType.OUTGOING.getValue()) {
            pinExtension.setVisibility(View.GONE);
            btnConfirm.setVisibility(View.VISIBLE);
        } else {
            // Group pins keep the extension GONE from initPinExtension.
            if (pinMessageInfo.getIs_group_pin() == 0) {
                pinExtension.setVisibility(View.VISIBLE);
            }
            btnConfirm.setVisibility(View.GONE);
        }
    }

    private void initPinContent() {
        String confirmPrefix = getString(R.string.rc_pin_confirmed_detail);
        // Shows confirmed count over receiver count; for example, 3 confirmations of 5 receivers
        // reads "prefix (3/5)".
        tvConfirm.setText(confirmPrefix
            + " ("
            + pinMessageInfo.getConfirmed_count()
            + "/"
            + pinMessageInfo.getReceiver_count()
            + ")");
        // A null content leaves the text view empty; AndroidEmoji.ensure converts the emoji in the
        // builder before it is shown.
        if (pinMessageInfo.getContent() != null) {
            SpannableStringBuilder spannableStringBuilder =
                new SpannableStringBuilder(pinMessageInfo.getContent());
            AndroidEmoji.ensure(spannableStringBuilder);
            tvContent.setText(spannableStringBuilder);
        }
        // Only links starting with "http" open the in-app webview action with the url; all others
        // return false and are not handled here.
        tvContent.setMovementMethod(new LinkTextViewMovementMethod(new ILinkClickListener() {
            @Override public boolean onLinkClick(String link) {
                String lowerCaseLink = link.toLowerCase();
                if (lowerCaseLink.startsWith("http") || lowerCaseLink.startsWith("https")) {
                    Intent intent = new Intent("io.rong.imkit.intent.action.webview");
                    // setPackage limits the webview intent to this app's own package.
                    intent.setPackage(tvContent.getContext().getPackageName());
                    intent.putExtra("url", link);
                    tvContent.getContext().startActivity(intent);
                    return true;
                }
                return false;
            }
        }));

        ivSenderImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent intent = new Intent(PinDetailActivity.this, UserDetailActivity.class);
                intent.putExtra(Const.USER_ID, pinMessageInfo.getCreatorId());
                startActivity(intent);
            }
        });
        // Fetches the creator again for name and avatar. The alias is preferred over the name, and
        // with no portrait url the avatar is drawn from the user id and name with the default
        // portrait. A null result leaves both unchanged.
        UserTask.getInstance()
            .getStaffInfo(pinMessageInfo.getCreatorId(), new SimpleResultCallback<StaffInfo>() {
                @Override public void onSuccessOnUiThread(StaffInfo staffInfo) {
                    if (staffInfo != null) {
                        if (!TextUtils.isEmpty(staffInfo.getAlias())) {
                            tvName.setText(staffInfo.getAlias());
                        } else if (!TextUtils.isEmpty(staffInfo.getName())) {
                            tvName.setText(staffInfo.getName());
                        }

                        String portraitUrl = staffInfo.getPortraitUrl();
                        if (TextUtils.isEmpty(portraitUrl)) {
                            ivSenderImage.setAvatar(staffInfo.getUserId(), staffInfo.getName(),
                                R.drawable.rce_default_portrait);
                        } else {
                            ivSenderImage.setAvatar(Uri.parse(portraitUrl));
                        }
                    }
                }
            });
        String date = null;
        // Outgoing pins show send_dt, falling back to createTime when send_dt is 0; incoming pins
        // show sendTime.
        if (pinMessageInfo.getType() == PinTask.PinMessageType.OUTGOING.getValue()) {
            date = RceDateUtils.getConversationFormatDate(
                (pinMessageInfo.getSend_dt() == 0) ? pinMessageInfo.getCreateTime()
                    : pinMessageInfo.getSend_dt(), this);
        } else {
            date = RceDateUtils.getConversationFormatDate(pinMessageInfo.getSendTime(), this);
        }
        tvTime.setText(date);

        TextView delayedTextView = (TextView) findViewById(R.id.tv_pin_delayed_time);
        // An outgoing delayed pin still in the future shows its scheduled time in place of the
        // confirm row. Any other outgoing pin shows the confirm row with counts in the primary
        // color.
        if (pinMessageInfo.getType() == PinTask.PinMessageType.OUTGOING.getValue()) {
            if (pinMessageInfo.getDelayed()
                && pinMessageInfo.getDelaySendTime() > System.currentTimeMillis()) {
                layoutDelayed.setVisibility(View.VISIBLE);
                confirmContainer.setVisibility(View.GONE);
                delayedTextView.setText(RceDateUtils.getConversationFormatDate(
                    pinMessageInfo.getDelaySendTime(), this));
            } else {
                confirmContainer.setVisibility(View.VISIBLE);
                tvConfirm.setText(confirmPrefix
                    + " ("
                    + pinMessageInfo.getConfirmed_count()
                    + "/"
                    + pinMessageInfo.getReceiver_count()
                    + ")");
                tvConfirm.setTextColor(context.getResources().getColor(R.color.color_primary));
            }
        } else {
            //如果是接收的钉消息,隐藏回执区域
            receiptContainer.setVisibility(View.GONE);
        }
        showCustomizeReply();
    }

    /**
     * 自定义回执
     */
    private void showCustomizeReply() {
        // The option list appears only when the pin defines custom reply options; the adapter
        // receives the whole pin.
        List<PinConfirmed> pinConfirmeds = pinMessageInfo.getConfirmeds();
        if (pinConfirmeds != null && pinConfirmeds.size() > 0) {
            // A new layout manager and adapter are set on each call, so the refresh after confirm
            // rebuilds the list from the new pin.
            pinConfirmedsOption_rv.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            SelectReplyAdapter selectReplyAdapter =
                new SelectReplyAdapter(context, pinMessageInfo);
            selectReplyAdapter.setSelectedListener(new SelectReplyAdapter.OnReplyOptionSelected() {
                // A choice is stored on pinMessageInfo only while the pin is unconfirmed;
                // onConfirmClick later sends confirmed_key and confirmed_value from there.
                @Override public void onSelect(PinConfirmed confirmed) {
                    if (!pinMessageInfo.getConfirmed()) {
                        pinMessageInfo.setConfirmed_key(confirmed.getConfirmed_key());
                        pinMessageInfo.setConfirmed_value(confirmed.getConfirmed_value());
                    }
                }
            });
            pinConfirmedsOption_rv.setAdapter(selectReplyAdapter);
            selectReplyAdapter.notifyDataSetChanged();

            pinConfirmedsOption_rv.setVisibility(View.VISIBLE);
        } else {
            pinConfirmedsOption_rv.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false only when the current user is not the creator, the pin has reply options, and
     * both confirmed_key and confirmed_value are empty. For example, options present with key "a"
     * chosen gives true, and with nothing chosen gives false.
     */
    private boolean isSelectCustomizeReply(PinMessageInfo pinMessageInfo) {
        //创建者本人无需选择自定义回执
        if (pinMessageInfo.getCreatorId().equals(IMTask.IMLibApi.getCurrentUserId())) {
            return true;
        }
        boolean isSelected = true;
        List<PinConfirmed> pinConfirmeds = pinMessageInfo.getConfirmeds();
        String confirmed_key = pinMessageInfo.getConfirmed_key();
        String confirmed_value = pinMessageInfo.getConfirmed_value();
        if (pinConfirmeds != null && pinConfirmeds.size() > 0) {
            if (TextUtils.isEmpty(confirmed_key) && TextUtils.isEmpty(confirmed_value)) {//没有选择自定义回执的选项
                isSelected = false;
            }
        }
        return isSelected;
    }

    /**
     * Its public signature with a single View parameter is the form a layout android:onClick
     * attribute requires.
     */
    public void onConfirmClick(View v) {
        //点击confirm前需要选择选项(如果设置了自定义回执)
        boolean isSelected = isSelectCustomizeReply(pinMessageInfo);
        if (!isSelected) {
            Toast.makeText(v.getContext(), "请选择您要回执的选项", Toast.LENGTH_SHORT).show();
            return;
        }
        // The stored key and value are sent unchanged; they may be empty when the pin has no
        // custom options. The 0 argument is passed as is.
        String keyUrlEncode = pinMessageInfo.getConfirmed_key();
        String valueUrlEncode = pinMessageInfo.getConfirmed_value();
        String pinUid = pinMessageInfo.getUid();
        PinTask.getInstance()
            .pinConfirm2(pinUid, keyUrlEncode, valueUrlEncode, 0, new BooleanResultCallback() {
                // On success: post a PinMessageInfoEvent, show the input for private pins, hide
                // confirm, then refetch the pin for fresh counts and confirmed state. On failure
                // nothing changes here, so the confirm button stays.
                @Override public void onTrueOnUiThread() {
                    EventBus.getDefault()
                        .post(new PinEvent.PinMessageInfoEvent(pinMessageInfo.getUid()));
                    if (pinMessageInfo.getIs_group_pin() == 0) {
                        pinExtension.setVisibility(View.VISIBLE);
                    }
                    btnConfirm.setVisibility(View.GONE);
                    //成功后获取最新的钉消息对象
                    PinTask.getInstance().getPinByUidFromServer(pinUid, new SimpleResultCallback<PinMessageInfo>() {
                        @Override
                        public void onSuccessOnUiThread(PinMessageInfo result) {
                            // Replacing pinMessageInfo makes showCustomizeReply rebuild the
                            // adapter from the confirmed server copy.
                            pinMessageInfo = result;
                            //刷新自定义回执选项并更新回执计数
                            showCustomizeReply();
                            String confirmPrefix = getString(R.string.rc_pin_confirmed_detail);
                            tvConfirm.setText(confirmPrefix +
                                    " (" +
                                    pinMessageInfo.getConfirmed_count() +
                                    "/" +
                                    pinMessageInfo.getReceiver_count() + ")");
                        }
                    });

                }
            });
    }

    /**
     * Draws the receipt row from the server's receiver array: up to MAX_RECEIVER_SHOW_COUNT
     * avatars, then an optional add button.
     */
    private void addReceiverViews(LinearLayout linearLayout, PinReceiverInfo[] pinReceiverInfoArray) {
        // With no receivers, the container passed in (receiptContainer) is hidden and nothing is
        // drawn.
        if (pinReceiverInfoArray == null || pinReceiverInfoArray.length <= 0) {
            linearLayout.setVisibility(View.GONE);
            return;
        }
        // The title counts every receiver, even when fewer avatars fit; 10 receivers show 6
        // avatars under a title of 10.
        receiptTextView.setText(
            getString(R.string.rce_pin_receipt_count, pinReceiverInfoArray.length));
        layoutReceiptList.removeAllViews();
        // receiverCount is min(length, 6).
        int receiverCount = MAX_RECEIVER_SHOW_COUNT;
        if (pinReceiverInfoArray.length <= MAX_RECEIVER_SHOW_COUNT) {
            receiverCount = pinReceiverInfoArray.length;
        }
        if (receiverCount <= 0) {
            layoutReceiptList.setVisibility(View.GONE);
            return;
        } else {
            layoutReceiptList.setVisibility(View.VISIBLE);
        }
        int size = (int) getResources().getDimension(R.dimen.rce_dimen_size_36);
        int margin = (int) getResources().getDimension(R.dimen.rce_dimen_size_14);
        // The screen width minus both side margins is split into 7 slots (6 avatars plus the add
        // button), and the gap is one slot minus an icon. For example, width 1080, margin 42 and
        // size 108 give (1080-84)/7 = 142 with integer division, so the gap is 142-108 = 34.
        int margin_space = (RongUtils.getScreenWidth() - margin * 2) / 7 - size;
        for (int i = 0; i < receiverCount; i++) {
            final PinReceiverInfo pinReceiverInfo = pinReceiverInfoArray[i];
            AsyncImageView receiverImageView = new AsyncImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            // The first avatar sits flush left; later ones get the computed gap.
            if (i == 0) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                layoutParams.setMargins(margin_space, 0, 0, 0);
            }
            receiverImageView.setCornerRadius(4);
            receiverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            receiverImageView.setLayoutParams(layoutParams);
            String portraitUrl = pinReceiverInfo.getPortraitUrl();
            // With no portrait url, the avatar is drawn from the local staff database; if that has
            // no entry, the image view stays empty.
            if (TextUtils.isEmpty(portraitUrl)) {
                StaffInfo staffInfo =
                    UserTask.getInstance().getStaffInfoFromDB(pinReceiverInfo.getReceiverUid());
                if (staffInfo != null) {
                    receiverImageView.setAvatar(staffInfo.getUserId(), staffInfo.getName(),
                        R.drawable.rc_default_portrait);
                }
            } else {
                receiverImageView.setAvatar(portraitUrl, R.drawable.rc_default_portrait);
            }

            layoutReceiptList.addView(receiverImageView);
        }
        // The add button is for outgoing pins only, and is also omitted for group pins created by
        // the current user.
        boolean showAddImageView =
            pinMessageInfo.getType() == PinTask.PinMessageType.OUTGOING.getValue();
        if (showAddImageView) {
            if (pinMessageInfo.getIs_group_pin() == 1
                && pinMessageInfo.getCreatorId()
                .equals(RongIMClient.getInstance().getCurrentUserId())) {
                showAddImageView = false;
            }
        }
        if (showAddImageView) {
            AsyncImageView receiverImageView = new AsyncImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            layoutParams.setMargins(margin_space, 0, 0, 0);
            receiverImageView.setLayoutParams(layoutParams);
            receiverImageView.setImageResource(R.drawable.rce_ic_add_group_member);
            layoutReceiptList.addView(receiverImageView);
            receiverImageView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    ArrayList<String> list = new ArrayList<String>();
                    // Gathers the uids of all receivers, not only the shown ones, for the limit
                    // check and preselection.
                    for (int i = 0; i < pinReceiverInfoArray.length; i++) {
                        list.add(pinReceiverInfoArray[i].getReceiverUid());
                    }
                    // At or above the maximum, a toast is shown and the picker is not opened.
                    if (list.size() >= PinConstant.getMaxSelectCount()) {
                        Toast.makeText(context, getString(R.string.rce_pick_max_number,
                                PinConstant.getMaxSelectCount()), Toast.LENGTH_SHORT)
                            .show();
                        return;
                    }
                    // The same uid list is passed for both list arguments, with the max count and
                    // 0.
                    BasePickActivity.startPickActivityForResult(PinDetailActivity.this,
                        PinAddMemberSelectActivity.class, REQUEST_SELECT_RECEIPT, list, list,
                        PinConstant.getMaxSelectCount(), 0);
                }
            });
        }
    }

    /**
     * Merges picked contacts into the receivers, sends the new ones to the server, and rebuilds
     * the avatar row from pinReceiverList.
     */
    private void updateReceiverView(Intent data) {
        List<StaffInfo> newReceivers = new ArrayList<>();
        String userUid = IMTask.IMKitApi.getCurrentUserId();
        ArrayList<StaffInfo> selectContacts =
            data.getParcelableArrayListExtra("selectedContacts");
        // Skips the current user, existing receivers, staff already in pinReceiverList and uids
        // already pending. For example, picking an existing receiver A, a new user B and yourself
        // adds only B.
        for (StaffInfo selectContact : selectContacts) {
            if (!selectContact.getUserId().equals(userUid)
                && !receiverIds.contains(selectContact.getUserId())) {
                if (!pinReceiverList.contains(selectContact)
                    && !sendNewReceiverList.contains(selectContact.getUserId())) {
                    pinReceiverList.add(selectContact);
                    newReceivers.add(selectContact);
                    sendNewReceiverList.add(selectContact.getUserId());
                }
            }
        }
        // With nothing new there is no request, no dialog and no redraw.
        if (newReceivers.size() <= 0) {
            return;
        }
        // The loading dialog is dismissed by either callback of sendNewReceiver.
        loadingDialog = LoadingDialog.create(context)
            .setDetailLabel(getString(R.string.rce_pin_sending));
        loadingDialog.show();

        // Sends the whole pending list. This equals the new picks unless an earlier send has not
        // returned, in which case its uids go again.
        sendNewReceiver(sendNewReceiverList);

        // The row is rebuilt from scratch rather than appended to; the single-receipt text is
        // hidden.
        oneReceiptView.setVisibility(View.GONE);
        layoutReceiptList.setVisibility(View.VISIBLE);
        int iconSize = (int) getResources().getDimension(R.dimen.rce_dimen_size_36);
        int margin = (int) getResources().getDimension(R.dimen.rce_dimen_size_14);
        int leftMargin = (RongUtils.getScreenWidth() - margin * 2) / 7 - iconSize;
        // The title now counts pinReceiverList, which includes staff loaded by getReceiverList
        // plus the new picks.
        receiptTextView.setText(getString(R.string.rce_pin_receipt_count, pinReceiverList.size()));
        layoutReceiptList.removeAllViews();
        // New uids join receiverIds only after filtering, so the next pick rejects them as
        // duplicates.
        for (StaffInfo staffInfo : newReceivers) {
            receiverIds.add(staffInfo.getUserId());
        }
        // One params object is changed on each pass; each avatar gets a copy through the copy
        // constructor, so margins set earlier are not overwritten.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        for (int i = 0; i < pinReceiverList.size(); i++) {
            StaffInfo staffInfo = pinReceiverList.get(i);
            if (i == 0) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                layoutParams.setMargins(leftMargin, 0, 0, 0);
            }
            AsyncImageView receiverImageView = new AsyncImageView(this);
            receiverImageView.setCornerRadius(4);
            receiverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            receiverImageView.setLayoutParams(new LinearLayout.LayoutParams(layoutParams));
            String portraitUrl = staffInfo.getPortraitUrl();
            if (TextUtils.isEmpty(portraitUrl)) {
                receiverImageView.setAvatar(staffInfo.getUserId(), staffInfo.getName(),
                    R.drawable.rc_default_portrait);
            } else {
                receiverImageView.setAvatar(portraitUrl, R.drawable.rc_default_portrait);
            }
            receiverImageView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    Intent intent = new Intent(PinDetailActivity.this, UserDetailActivity.class);
                    intent.putExtra(Const.USER_ID, staffInfo.getUserId());
                    startActivity(intent);
                }
            });

            layoutReceiptList.addView(receiverImageView);
            // Stops once 6 children are in the row.
            if (layoutReceiptList.getChildCount() >= MAX_RECEIVER_SHOW_COUNT) {
                break;
            }
        }

        // The add button reappears for outgoing pins using the shared params, so it takes the
        // margin set on the last pass.
        if (pinMessageInfo.getType() == PinTask.PinMessageType.OUTGOING.getValue()) {
            addImageView = new AsyncImageView(this);
            addImageView.setLayoutParams(layoutParams);
            addImageView.setImageResource(R.drawable.rce_ic_add_group_member);
            layoutReceiptList.addView(addImageView);
            // At the maximum, a toast is shown and the method returns before a click listener is
            // attached, so this add button does nothing.
            if (receiverIds.size() >= PinConstant.getMaxSelectCount()) {
                Toast.makeText(context, getString(R.string.rce_pick_max_number,
                        PinConstant.getMaxSelectCount()), Toast.LENGTH_SHORT)
                    .show();
                return;
            }
            addImageView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // The picker receives receiverIds for both lists, so every current receiver is
                    // preselected.
                    BasePickActivity.startPickActivityForResult(PinDetailActivity.this,
                        PinAddMemberSelectActivity.class, REQUEST_SELECT_RECEIPT, receiverIds,
                        receiverIds, PinConstant.getMaxSelectCount(), 0);
                }
            });
        }
    }

    /**
     * Tells the server about added receivers; an empty or null list sends nothing.
     */
    private void sendNewReceiver(List<String> newReceiverList) {
        if (newReceiverList == null || newReceiverList.size() <= 0) {
            return;
        }
        PinTask.getInstance()
            .addPinNewReceivers(pinMessageInfo.getUid(), newReceiverList,
                new BooleanResultCallback() {
                    // On success: post a PinMessageInfoEvent, then toast, dismiss the dialog and
                    // clear the pending list, but only while context is set.
                    @Override public void onTrueOnUiThread() {
                        EventBus.getDefault()
                            .post(new PinEvent.PinMessageInfoEvent(pinMessageInfo.getUid()));
                        if (context != null) {
                            Toast.makeText(context, R.string.rce_pin_send_success,
                                Toast.LENGTH_SHORT).show();
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            sendNewReceiverList.clear();
                        }
                    }

                    // On failure the dialog is dismissed and the pending list cleared whatever
                    // context is, so the next pick starts a fresh batch.
                    @Override public void onFalseOnUiThread(RceErrorCode errorCode) {
                        super.onFalseOnUiThread(errorCode);
                        if (context != null) {
                            Toast.makeText(context, R.string.rce_pin_send_failed, Toast.LENGTH_SHORT)
                                .show();
                        }
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        sendNewReceiverList.clear();
                    }
                });
    }

    /**
     * Inflates one comment row with content, time, publisher name and avatar; the publisher is
     * resolved from the user info cache or, failing that, from the staff service.
     */
    private View setCommentItem(PinCommentInfo pinCommentInfo) {
        View replyItem = View.inflate(context, R.layout.rce_item_pin_reply, null);
        final AsyncImageView portraitImageView =
            (AsyncImageView) replyItem.findViewById(R.id.iv_pin_reply);
        final TextView nameTextView = (TextView) replyItem.findViewById(R.id.tv_pin_reply_name);
        TextView timeTextView = (TextView) replyItem.findViewById(R.id.tv_pin_reply_time);
        TextView contentTextView = (TextView) replyItem.findViewById(R.id.tv_pin_reply_content);
        SpannableStringBuilder spannableStringBuilder =
            new SpannableStringBuilder(pinCommentInfo.getContent());
        AndroidEmoji.ensure(spannableStringBuilder);
        contentTextView.setText(spannableStringBuilder);
        // The divider under the comment title becomes visible as soon as any row is built.
        commentTitleDivider.setVisibility(View.VISIBLE);
        // A cached UserInfo fills the row at once. On a miss, staff info is fetched, its alias or
        // name is shown, and a generated default avatar is built and refreshed into the cache
        // through IMTask.
        final UserInfo userInfo =
            RongUserInfoManager.getInstance().getUserInfo(pinCommentInfo.getPublisherUid());
        if (userInfo == null) {
            UserTask.getInstance().getStaffInfo(pinCommentInfo.getPublisherUid(),
                new SimpleResultCallback<StaffInfo>() {
                    @Override public void onSuccessOnUiThread(final StaffInfo staffInfo) {
                        if (staffInfo != null) {
                            if (!TextUtils.isEmpty(staffInfo.getAlias())) {
                                nameTextView.setText(staffInfo.getAlias());
                            } else if (!TextUtils.isEmpty(staffInfo.getName())) {
                                nameTextView.setText(staffInfo.getName());
                            }
                            Uri portraitUrl = Uri.parse(
                                DefaultPortraitGenerate.generateDefaultAvatar(staffInfo));
                            UserInfo tempUserInfo = new UserInfo(staffInfo.getUserId(),
                                staffInfo.getName(), portraitUrl);
                            IMTask.IMKitApi.refreshUserInfoCache(tempUserInfo);
                            portraitImageView.setAvatar(portraitUrl);
                            portraitImageView.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View view) {
                                    Intent intent =
                                        new Intent(PinDetailActivity.this, UserDetailActivity.class);
                                    intent.putExtra(Const.USER_ID, staffInfo.getUserId());
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                });
        } else {
            nameTextView.setText(userInfo.getName());
            portraitImageView.setAvatar(userInfo.getPortraitUri());
            portraitImageView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    Intent intent = new Intent(PinDetailActivity.this, UserDetailActivity.class);
                    intent.putExtra(Const.USER_ID, userInfo.getUserId());
                    startActivity(intent);
                }
            });
        }
        timeTextView.setText(
            RceDateUtils.getConversationFormatDate(pinCommentInfo.getCommentTime(), context));
        // Rows are not clickable themselves; only the avatar opens the user detail.
        replyItem.setClickable(false);
        return replyItem;
    }

    /**
     * Clears and rebuilds every row, so repeated refreshes never duplicate comments; the title
     * shows the comment count.
     */
    private void addCommentViewToLayout(List<PinCommentInfo> pinCommentList) {
        if (commentLayout != null) {
            commentLayout.removeAllViews();
        }
        if (pinCommentList != null && pinCommentList.size() > 0) {
            tvCommentTitle.setVisibility(View.VISIBLE);
            tvCommentTitle.setText(String.format(
                getResources().getString(R.string.rce_pin_comment_count), pinCommentList.size()));
            for (int i = 0; i < pinCommentList.size(); i++) {
                View commentView = setCommentItem(pinCommentList.get(i));
                commentLayout.addView(commentView);
            }
        } else {
            // With no comments the title stays visible but the divider is hidden.
            tvCommentTitle.setVisibility(View.VISIBLE);
            commentTitleDivider.setVisibility(View.GONE);
        }
    }

    private void getCommentListIfNeeded(String pinUid) {
        // Group pins have no comments: the section is hidden and no request is made.
        if (pinMessageInfo.getIs_group_pin() == 1) {
            commentLayout.setVisibility(View.GONE);
            return;
        }
        PinTask.getInstance()
            .getPinCommentList(pinUid, new SimpleResultCallback<List<PinCommentInfo>>() {
                @Override public void onSuccessOnUiThread(List<PinCommentInfo> pinCommentList) {
                    // When comments exist: show the section, post a PinMessageInfoEvent, rebuild
                    // the rows, then scroll to the top.
                    if (pinCommentList.size() > 0) {
                        commentLayout.setVisibility(View.VISIBLE);
                        EventBus.getDefault()
                            .post(new PinEvent.PinMessageInfoEvent(pinMessageInfo.getUid()));
                        addCommentViewToLayout(pinCommentList);
                        // Posted so the scroll runs after the new rows have been laid out.
                        pinScrollView.post(new Runnable() {
                            @Override public void run() {
                                pinScrollView.fullScroll(View.FOCUS_UP);
                            }
                        });
                    } else {
                        // An empty list hides the section and divider but keeps the title.
                        tvCommentTitle.setVisibility(View.VISIBLE);
                        commentLayout.setVisibility(View.GONE);
                        commentTitleDivider.setVisibility(View.GONE);
                    }
                }
            });
    }

    /**
     * On success only a PinCommentChangeEvent is posted; this screen's own handler then refetches
     * the list. Failure shows a toast.
     */
    private void sendPinComment(String content) {
        PinTask.getInstance()
            .pinComment(pinMessageInfo.getUid(), content, new SimpleResultCallback<PinCommentInfo>() {
                @Override public void onSuccessOnUiThread(final PinCommentInfo pinCommentResponse) {
                    EventBus.getDefault()
                        .post(new PinEvent.PinCommentChangeEvent(pinCommentResponse.getPinUid()));
                }

                @Override public void onFailOnUiThread(RceErrorCode errorCode) {
                    super.onFailOnUiThread(errorCode);
                    if (context != null) {
                        Toast.makeText(context, R.string.rce_pin_comment_failed, Toast.LENGTH_SHORT)
                            .show();
                    }
                }
            });
    }

    private void getAttachmentListIfNeeded() {
        // Exactly one attachment: show the single row and fetch its details. More than one: show a
        // count row that opens the list. Zero: both keep their layout defaults.
        if (pinMessageInfo.getAttachmentCount() == 1) {
            layoutAttach.setVisibility(View.VISIBLE);
            attachMoreContainer.setVisibility(View.GONE);
            PinTask.getInstance()
                .getPinAttachList(pinMessageInfo.getUid(),
                    new SimpleResultCallback<List<PinAttachmentInfo>>() {
                        @Override public void onSuccessOnUiThread(List<PinAttachmentInfo> result) {
                            // The details are applied only when exactly one item comes back.
                            if (result != null && result.size() == 1) {
                                layoutAttach.setVisibility(View.VISIBLE);
                                attachMoreContainer.setVisibility(View.GONE);
                                attachmentInfo = result.get(0);
                                attachFileName.setText(attachmentInfo.getName());
                                attachFileSize.setText(
                                    FileUtils.formatFileSize(attachmentInfo.getSize()));
                                // Whether it is an image is decided from the file name. Images
                                // hide the name and size and load the picture; other files show a
                                // type icon.
                                if (FileUtils.isImageFile(attachmentInfo.getName())) {
                                    attachFileName.setVisibility(View.GONE);
                                    attachFileSize.setVisibility(View.GONE);
                                    loadAttachImage(attachmentInfo);
                                } else {
                                    ivAttach.setImageResource(
                                        FileUtils.getSmallIconByFileType(attachmentInfo.getName()));
                                }
                            }
                        }

                        @Override public void onFailOnUiThread(RceErrorCode errorCode) {
                            super.onFailOnUiThread(errorCode);
                            if (context != null) {
                                Toast.makeText(context, R.string.rce_pin_get_attachment_failed,
                                    Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else if (pinMessageInfo.getAttachmentCount() > 1) {
            layoutAttach.setVisibility(View.GONE);
            attachMoreContainer.setVisibility(View.VISIBLE);
            attachFileCountView.setText(
                getString(R.string.rce_pin_attach_count, pinMessageInfo.getAttachmentCount()));
        }
    }

    /**
     * Shows the attachment image from disk, downloading it first when it is not there. Without
     * storage permission, the permission is requested and nothing loads now.
     */
    private void loadAttachImage(final PinAttachmentInfo attachmentInfo) {
        String[] permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
        if (!PermissionCheckUtil.checkPermissions(this, permissions)) {
            PermissionCheckUtil.requestPermissions(this, permissions, REQUEST_CODE_PERMISSION);
            return;
        }
        // The local file is tried first; a download starts only if the file is missing or cannot
        // be decoded.
        final boolean isSuccess = loadAttachFromFile(attachmentInfo);
        if (!isSuccess) {
            // One event object is changed and reposted for the start, each progress step and
            // completion.
            final PinEvent.PinAttachEvent pinAttachEvent = new PinEvent.PinAttachEvent();
            // 1: 下载中
            pinAttachEvent.setState(1);
            pinAttachEvent.setProgress(0);
            EventBus.getDefault().post(pinAttachEvent);
            ThemeTask.getInstance()
                .downloadFile(attachmentInfo.getAttachUrl(), attachmentInfo.getName(),
                    new PinResultCallBack() {
                        @Override public void onSuccessOnUiThread() {
                            // After the download, isDownloaded takes the result of decoding the
                            // saved file.
                            isDownloaded = loadAttachFromFile(attachmentInfo);
                            // 2: 下载完成
                            pinAttachEvent.setState(2);
                            EventBus.getDefault().post(pinAttachEvent);
                        }

                        @Override public void onProgressOnUiThread(int progress) {
                            pinAttachEvent.setProgress(progress);
                            EventBus.getDefault().post(pinAttachEvent);
                        }
                    });
        }
    }

    /**
     * The file path is the download directory plus the attachment name. Returns false if the
     * directory lookup throws, the file is missing or decoding throws; otherwise returns true and
     * sets isDownloaded.
     */
    private boolean loadAttachFromFile(final PinAttachmentInfo attachmentInfo) {
        File file = null;
        try {
            file = new File(FileUtils.getAttachDownloadDir(this), attachmentInfo.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isSuccess = true;
        if (file == null || !file.exists()) {
            isSuccess = false;
        } else {
            try {
                // The plain file path is parsed into a Uri for PhotoUtils.getRotateBitmap.
                Bitmap bitmap = PhotoUtils.getRotateBitmap(Uri.parse(file.getPath()), this);
                ivAttach.setImageBitmap(bitmap);
                isDownloaded = true;
            } catch (Exception e) {
                isSuccess = false;
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    private void getReceiverList() {
        PinTask.getInstance()
            .getPinReceiverListFromServer(pinMessageInfo.getUid(),
                new SimpleResultCallback<PinReceiverInfo[]>() {
                    @Override public void onSuccessOnUiThread(PinReceiverInfo[] pinReceivers) {
                        // The receipt title opens the receiver list for a result under
                        // REQUEST_SELECT_RECEIPT, passing receiverIds, the pin type and whether it
                        // is a group pin.
                        layoutReceiptsTitle.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View view) {
                                Intent intent = new Intent(context, PinReceiverListActivity.class);
                                intent.putStringArrayListExtra(RECEIVER_ID_LIST, receiverIds);
                                intent.putExtra("pinIsFromDetail", true);
                                intent.putExtra("pinType",
                                    pinMessageInfo.getType());
                                intent.putExtra("isFromGroup",
                                    pinMessageInfo.getIs_group_pin() == 1);
                                startActivityForResult(intent, REQUEST_SELECT_RECEIPT);
                            }
                        });
                        // The server's uids are appended to receiverIds; initPinDetail calls this
                        // once.
                        for (PinReceiverInfo pinReceiverInfo : pinReceivers) {
                            receiverIds.add(pinReceiverInfo.getReceiverUid());
                        }
                        // The avatar row is drawn from the server array before the staff details
                        // below arrive.
                        addReceiverViews(receiptContainer, pinReceivers);
                        // Staff details for all receivers fill pinReceiverList, which
                        // updateReceiverView uses when it redraws after a pick.
                        UserTask.getInstance()
                            .getStaffInfoList(receiverIds,
                                new SimpleResultCallback<List<StaffInfo>>() {
                                    @Override public void onSuccessOnUiThread(List<StaffInfo> staffInfos) {
                                        pinReceiverList.addAll(staffInfos);
                                    }
                                });
                    }
                });
    }

    private void cancelDelayedPinIfNeeded() {
        // For a delayed outgoing pin whose send time is still in the future, hides both action bar
        // option controls; no request is made here.
        if (pinMessageInfo.getDelaySendTime() > System.currentTimeMillis()
            && pinMessageInfo.getType() == PinTask.PinMessageType.OUTGOING.getValue()) {
            if (pinMessageInfo.getDelayed()) {
                optionsTextView.setVisibility(View.GONE);
                imageOption.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks the server to cancel the scheduled send; success posts PinCancelEvent with the uid, and
     * failure shows a toast.
     */
    private void cancelDelayedPin() {
        PinTask.getInstance()
            .cancelDelayedPin(pinMessageInfo.getUid(), new BooleanResultCallback() {
                @Override public void onTrueOnUiThread() {
                    EventBus.getDefault()
                        .post(new PinEvent.PinCancelEvent(pinMessageInfo.getUid()));
                }

                @Override public void onFalseOnUiThread(RceErrorCode errorCode) {
                    super.onFalseOnUiThread(errorCode);
                    Toast.makeText(PinDetailActivity.this,
                        getString(R.string.rce_pin_cancel_failed), Toast.LENGTH_SHORT).show();
                }
            });
    }
    /**
     * Decodes the attachment on the background handler at screen size, then on the UI thread grows
     * the overlay from the thumbnail's bounds to the content container's bounds.
     */
    private void zoomImageFromThumb(final ImageView ivAttach,
        final SubsamplingScaleImageView expandedImageView) {
        // A zoom still running is cancelled so two animations never drive the overlay at once.
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        TaskManager.getInstance().getBackgroundHandler().post(new Runnable() {
            @Override public void run() {
                File file = new File(
                    FileUtils.getAttachDownloadDir(PinDetailActivity.this),
                    attachmentInfo.getName());
                int screenWidth = ((WindowManager) getSystemService(
                    Context.WINDOW_SERVICE))
                    .getDefaultDisplay()
                    .getWidth();
                int screenHeight = ((WindowManager) getSystemService(
                    Context.WINDOW_SERVICE))
                    .getDefaultDisplay()
                    .getHeight();
                // The decode is bounded by the screen's width and height.
                final Bitmap bitmap =
                    PhotoUtils.getRotateBitmap(Uri.parse(file.getAbsolutePath()),
                        PinDetailActivity.this, screenWidth, screenHeight);
                TaskManager.getInstance().getUiHandler().post(new Runnable() {
                    @Override public void run() {
                        expandedImageView.setBitmapFitX(bitmap);

                        final Rect startBounds = new Rect();
                        final Rect finalBounds = new Rect();
                        final Point globalOffset = new Point();

                        // Both rectangles are measured in screen coordinates, then shifted by the
                        // container's offset so they share its coordinate space.
                        ivAttach.getGlobalVisibleRect(startBounds);
                        contentContainer.getGlobalVisibleRect(finalBounds, globalOffset);

                        startBounds.offset(-globalOffset.x, -globalOffset.y);
                        finalBounds.offset(-globalOffset.x, -globalOffset.y);

                        float startScale;
                        // The start bounds are widened or heightened to the final aspect ratio so
                        // the scale is uniform. For example, final 1000x2000 and thumb 200x200
                        // take the else branch: startScale = 200/1000 = 0.2 and startHeight = 400,
                        // so top and bottom each grow by 100.
                        if ((float) finalBounds.width() / finalBounds.height()
                            > (float) startBounds.width() / startBounds.height()) {
                            startScale = (float) startBounds.height() / finalBounds.height();
                            float startWidth = startScale * finalBounds.width();
                            float deltaWidth = (startWidth - startBounds.width()) / 2;
                            startBounds.left -= deltaWidth;
                            startBounds.right += deltaWidth;
                        } else {
                            startScale = (float) startBounds.width() / finalBounds.width();
                            float startHeight = startScale * finalBounds.height();
                            float deltaHeight = (startHeight - startBounds.height()) / 2;
                            startBounds.top -= deltaHeight;
                            startBounds.bottom += deltaHeight;
                        }
                        // The underlying content is faded out by alpha rather than removed, and
                        // both action bars are hidden while zoomed.
                        pinScrollView.setAlpha(0f);
                        bottomContainer.setAlpha(0f);
                        actionBarView.setVisibility(View.INVISIBLE);
                        parentActionBar.setActionBarVisibility(View.GONE);
                        expandedImageView.setVisibility(View.VISIBLE);
                        // A top-left pivot makes scaling line up with the X and Y animations,
                        // which move that corner.
                        expandedImageView.setPivotX(0f);
                        expandedImageView.setPivotY(0f);

                        AnimatorSet set = new AnimatorSet();
                        set.play(ObjectAnimator.ofFloat(expandedImageView, View.X, startBounds.left,
                            finalBounds.left))
                            .with(ObjectAnimator.ofFloat(expandedImageView, View.Y,
                                startBounds.top, finalBounds.top))
                            .with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_X,
                                startScale, 1f))
                            .with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_Y,
                                startScale, 1f));
                        // The zoom lasts 200 ms and slows down as it ends.
                        set.setDuration(200);
                        set.setInterpolator(new DecelerateInterpolator());
                        set.addListener(new AnimatorListenerAdapter() {
                            @Override public void onAnimationEnd(Animator animation) {
                                currentAnimator = null;
                            }

                            @Override public void onAnimationCancel(Animator animation) {
                                currentAnimator = null;
                            }
                        });
                        set.start();
                        currentAnimator = set;

                        // A tap restores the screen at once, with no reverse animation, just as
                        // onBackPressed does.
                        expandedImageView.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                pinScrollView.setAlpha(1f);
                                bottomContainer.setAlpha(1f);
                                actionBarView.setVisibility(View.VISIBLE);
                                parentActionBar.setActionBarVisibility(View.VISIBLE);
                                expandedImageView.setVisibility(View.GONE);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Refetches the comment list only when the event names the pin on screen.
     */
    public final void onEventMainThread(PinEvent.PinCommentChangeEvent pinCommentChangeEvent) {
        if (pinCommentChangeEvent.getPinUid().equals(pinMessageInfo.getUid())) {
            getCommentListIfNeeded(pinCommentChangeEvent.getPinUid());
        }
    }

    /**
     * Reacts to copying of the attachment file; it uses attachmentInfo as set by
     * getAttachmentListIfNeeded.
     */
    public final void onEventMainThread(PinEvent.PinFileCopyEvent pinFileCopyEvent) {
        KLog.i("detail", "state:" + pinFileCopyEvent.getState());
        // 11: 开始复制, 12: 复制完成
        if (pinFileCopyEvent.getState() == 11) {
            ivAttach.setImageResource(R.drawable.rce_pin_no_image_holder);
        } else if (pinFileCopyEvent.getState() == 12) {
            loadAttachFromFile(attachmentInfo);
        }
    }

    /**
     * Only the creator's update renames the creator. The alias is preferred over the name,
     * matching initPinContent.
     */
    public final void onEventMainThread(Event.StaffInfoUpdateEvent staffInfoUpdateEvent) {
        StaffInfo staffInfo = staffInfoUpdateEvent.getStaffInfo();
        if (staffInfo != null && staffInfo.getUserId().equals(pinMessageInfo.getCreatorId())) {
            // Storing the update in creatorInfo also keeps the creator name sent to the attachment
            // list current.
            creatorInfo = staffInfo;
            if (!TextUtils.isEmpty(creatorInfo.getAlias())) {
                tvName.setText(creatorInfo.getAlias());
            } else if (!TextUtils.isEmpty(creatorInfo.getName())) {
                tvName.setText(creatorInfo.getName());
            }
        }
    }

    @Override public void onBackPressed() {
        // While the zoomed image is shown, back closes it instead of leaving the screen.
        if (expandedImageView != null && expandedImageView.getVisibility() == View.VISIBLE) {
            pinScrollView.setAlpha(1f);
            bottomContainer.setAlpha(1f);
            actionBarView.setVisibility(View.VISIBLE);
            parentActionBar.setActionBarVisibility(View.VISIBLE);
            expandedImageView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override protected void onDestroy() {
        // Pairs with the registration in initData.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 点击屏幕关闭键盘
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        // A touch not handled by any child view hides the keyboard when a view has focus, and
        // returns that call's result in place of the default handling.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return inputMethodManager.hideSoftInputFromWindow(
                getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }
}
