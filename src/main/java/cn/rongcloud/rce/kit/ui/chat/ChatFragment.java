/*
 * Extends the IM kit's conversation screen with five additions: quoting a message, transcribing
 * voice messages, limiting input length, turning pasted image paths into sent images, and
 * filtering group history. A long press on a message can choose it as a quote. That stores
 * referenceMessage and referenceMessageId and shows referenceView above the input bar. The next
 * send wraps the typed text into a ReferenceMessage. Cancel, back, the voice/text switch and a
 * recall by the quoted author all clear the quote. onCreateView builds the quote bar and registers
 * the group observer, and onViewCreated adds two long-press actions to the kit's shared manager.
 * onDestroy removes those actions and the observer again.
 */
package cn.rongcloud.rce.kit.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.rongcloud.rce.kit.reference.ReferenceMessage;
import cn.rongcloud.rce.kit.reference.ReferenceView;
import cn.rongcloud.rce.kit.ui.chat.provider.RceMessageListAdapter;
import cn.rongcloud.rce.kit.ui.forward.ForwardClickActions;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.kit.ui.utils.ImgUitls;
import cn.rongcloud.rce.kit.ui.utils.Utils;
import cn.rongcloud.rce.kit.ui.widget.LoadingDialog;
import cn.rongcloud.rce.kit.ui.widget.PromptDialog;
import cn.rongcloud.rce.kit.ui.widget.WaterMark;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.PublicServiceTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.GroupMemberChangedNotifyMessage;
import cn.rongcloud.rce.lib.message.GroupNotifyMessage;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;

import com.socks.library.KLog;

import io.rong.eventbus.EventBus;
import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongMessageItemLongClickActionManager;
import io.rong.imkit.actions.IClickActions;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.fragment.IHistoryDataResultCallback;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.ExtensionHistoryUtil;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imkit.widget.provider.MessageItemLongClickAction;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.common.DeviceUtils;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.recognizer.speechtotext.RecognizeResult;
import io.rong.recognizer.speechtotext.SpeechToTextUtility;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ChatFragment extends ConversationFragment implements GroupTask.GroupActionObserver {
    private static final String TAG = "ChatFragment";
    /**
     * Root layout returned by the kit's onCreateView. The watermark and setBackground paint on it,
     * so both need onCreateView to have run first.
     */
    private RelativeLayout containerView;
    private RongExtension extension;
    private AutoRefreshListView autoRefreshListView;
    private StaffInfo staffInfo;
    /**
     * Set in setMessageListWaterMark from the last segment of the conversation URI. That happens
     * before the feature check, so it is filled in even when the watermark is off. The input
     * filter, initFragment and hideRceVoiceInputToggle read it.
     */
    private Conversation.ConversationType conversationType;
    /**
     * Quote waiting to be sent. When it is non-null, onSendToggleClick sends a ReferenceMessage
     * instead of a TextMessage. Every clearing path also calls referenceView.clearReference so the
     * bar and this field stay in step.
     */
    private ReferenceMessage referenceMessage;
    private ReferenceView referenceView;
    // 上次请求远端历史消息的起始时间，群聊中用于继续拉取更早的消息
    private long remoteHistoryMsgReqStartTime = -1;
    private RceMessageListAdapter rceAdapter;
    private MessageItemLongClickAction clickActionReference;
    private MessageItemLongClickAction voiceLongClickAction;
    /**
     * Id of the quoted message, used only to match remote recall events. It is not reset when the
     * quote is cleared, so the recall handler checks referenceMessage for null first.
     */
    private int referenceMessageId = -1;
    private EditText mEditText;
    /**
     * Charset used to measure input in bytes rather than characters.
     */
    private final String GB18030 = "GB18030";
    /**
     * Byte limit for the whole input text measured in GB18030. ASCII takes one byte and most
     * common Chinese characters take two, so this allows about 12,500 Chinese characters or 25,000
     * ASCII ones.
     */
    private final int MAX_INPUT_LENGTH = 25000;

    /**
     * Spinner shown while a voice message is transcribed. It is dismissed on a recognition error,
     * by the UpdateMsgItemEvent handler, or by updateCurrentMsgList.
     */
    LoadingDialog mDialog = null;
    private ViewGroup mContainerLayout;//包裹RongExtension的容器
    private View mVoiceInputToggle;//按住说话布局
    private ImageView mVoiceToggle;//语音切换button
    /**
     * Created in onViewCreated and destroyed in onDestroy. The voice long-press action uses it in
     * between.
     */
    SpeechToTextUtility speechToTextUtility = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast relies on the kit's root view being a RelativeLayout.
        containerView = (RelativeLayout) super.onCreateView(inflater, container, savedInstanceState);
        extension = (RongExtension) containerView.findViewById(io.rong.imkit.R.id.rc_extension);
        mContainerLayout = (ViewGroup) extension.findViewById(io.rong.imkit.R.id.rc_container_layout);
        mVoiceInputToggle = extension.findViewById(cn.rongcloud.rce.kit.R.id.rc_audio_input_toggle);
        mVoiceToggle = (ImageView) extension.findViewById(cn.rongcloud.rce.kit.R.id.rc_voice_toggle);
        // The list sits inside the message-list layout, so the layout is found first and the list
        // inside it.
        autoRefreshListView = (AutoRefreshListView) findViewById(findViewById(containerView, io.rong.imkit.R.id.rc_layout_msg_list), io.rong.imkit.R.id.rc_list);
        ((RelativeLayout) extension.getParent()).addView(referenceView = new ReferenceView(getActivity()), 1);
        mDialog = LoadingDialog.create(getActivity());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) referenceView.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, io.rong.imkit.R.id.rc_extension);
        referenceView.setLayoutParams(params);
        // Stays hidden until the reference long-press action picks a message.
        referenceView.setVisibility(View.GONE);
        referenceView.setCancelListener(new ReferenceView.CancelListener() {
            @Override
            public void cancelClick() {
                if (referenceView != null) {
                    referenceView.clearReference();
                }
                referenceMessage = null;
            }
        });
        // Removed again in onDestroy. Without that, GroupTask would keep calling onDismissed on a
        // destroyed fragment.
        GroupTask.getInstance().addGroupActionObserver(this);
        // Must run here because it also sets conversationType, which later callbacks use.
        setMessageListWaterMark();
        extension.getInputEditText().setMinHeight(getResources().getDimensionPixelSize(cn.rongcloud.rce.kit.R.dimen.rce_dimen_size_36));
        return containerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        speechToTextUtility = new SpeechToTextUtility(getContext());

        // 引用长按菜单
        clickActionReference = new MessageItemLongClickAction.Builder().titleResId(cn.rongcloud.rce.kit.R.string.rce_reference)
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, UIMessage message) {
                        // setMessageContent returns the quote built from the pressed message. When
                        // it returns null nothing else happens, but referenceMessageId is still
                        // overwritten.
                        referenceMessage = referenceView.setMessageContent(message);
                        referenceMessageId = message.getMessageId();
                        if (referenceMessage != null) {
                            if (extension != null) {
                                extension.collapseExtension();
                            }

                            // If the hold-to-talk layout is showing, a simulated click on the
                            // voice toggle switches back to text input so the quote can be typed
                            // against.
                            if (mVoiceInputToggle.getVisibility() == View.VISIBLE) {
                                mVoiceToggle.performClick();
                            }

                            // The collapse and the toggle run first. The keyboard and the quote
                            // bar appear 200 ms later on the quote view's handler.
                            referenceView.getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (extension != null) {
                                        extension.showSoftInput();
                                    }
                                    referenceView.setVisibility(View.VISIBLE);
                                }
                            }, 200);

                        }
                        // Always reports the long press as handled, including when no quote could
                        // be built.
                        return true;
                    }
                }).showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage message) {// 处理弹出菜单显示规则
                        // The item appears only when the message has not FAILED to send. It must
                        // also be text, image, file, rich content or an existing quote, and must
                        // not be in a public service, encrypted or file-transfer-robot
                        // conversation.
                        boolean isSentSuccess = message.getMessage().getSentStatus() != Message.SentStatus.FAILED;
                        boolean isPublicService = message.getConversationType().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)
                                || message.getConversationType().equals(Conversation.ConversationType.PUBLIC_SERVICE);
                        boolean isEncrypted = message.getConversationType().equals(Conversation.ConversationType.ENCRYPTED);
                        boolean isFileTransferRobot = message.getTargetId().equals(FeatureConfigManager.getInstance().getFileTransferRobotId());
                        boolean isTextImageFileRichText = message.getContent() instanceof TextMessage
                                || message.getContent() instanceof ImageMessage
                                || message.getContent() instanceof FileMessage
                                || message.getContent() instanceof RichContentMessage
                                || message.getContent() instanceof ReferenceMessage;
                        return isSentSuccess && isTextImageFileRichText && !isPublicService && !isFileTransferRobot && !isEncrypted;
                    }
                }).build();
        // Registered at index 2 of the kit's global action list. Because that list is shared,
        // onDestroy must remove this action again.
        RongMessageItemLongClickActionManager.getInstance().addMessageItemLongClickAction(clickActionReference, 2);
        voiceLongClickAction = new MessageItemLongClickAction.Builder()
                .titleResId(cn.rongcloud.rce.kit.R.string.rce_voice_to_text)
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, final UIMessage message) {
                        if (message.getContent() instanceof VoiceMessage) {
                            final VoiceMessage voiceMessage = (VoiceMessage) message.getContent();
                            // A non-empty extra means the transcript is already stored in the
                            // message, so nothing is recognized again.
                            if (!TextUtils.isEmpty(voiceMessage.getExtra())) {
                                return true;
                            }
                            // The dialog is recreated if it was cleared, so show() below never
                            // hits a null.
                            if (mDialog == null) {
                                mDialog = LoadingDialog.create(getActivity());
                            }
                            mDialog.setDetailLabel("转写中...");
                            mDialog.show();
                            // Recognition reports partial results. Each chunk is appended to the
                            // message's extra, and only the last chunk triggers the row redraw,
                            // which also dismisses the dialog.
                            speechToTextUtility.recognize(voiceMessage.getUri().toString(),new RecognizeResult(){
                                @Override
                                public void onResult(ResultData resultData) {
                                    if (resultData.isError()){
                                        // On error the spinner is closed and the chunks gathered
                                        // so far stay in extra.
                                        mDialog.dismiss();
                                        return;
                                    }
                                    // Concatenates the chunks. With extra null, a first chunk
                                    // "hel" gives "hel", and a second chunk "lo" then gives
                                    // "hello".
                                    voiceMessage.setExtra(voiceMessage.getExtra()==null ? resultData.getData() : voiceMessage.getExtra()+resultData.getData());
                                    if (resultData.isLast()){
                                        // The event reaches this fragment's UpdateMsgItemEvent
                                        // handler, which rebinds the visible row and dismisses
                                        // mDialog.
                                        EventBus.getDefault().post(new Event.UpdateMsgItemEvent(message.getMessageId()));
                                    }
                                }
                            });
                        }
                        return true;
                    }
                })
                .showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage message) {
                        // The transcription item is offered only for voice messages.
                        return message.getContent() instanceof VoiceMessage ;
                    }
                }).build();
        RongMessageItemLongClickActionManager.getInstance().addMessageItemLongClickAction(voiceLongClickAction, 2);
        // Uses the application context so the preference store does not hold on to this fragment's
        // activity.
        ReeditRecallMsgPref.init(getContext().getApplicationContext());
    }

    @Override
    public void onStart() {
        // Each time the fragment becomes visible, the peer's and the current user's staff info are
        // requested again.
        super.onStart();
        // 1.获取头像信息
        if (extension != null) {
            // 获取对方信息
            refreshChatPortraits(extension.getTargetId());
        }

        // 获取你的信息
        refreshChatPortraits(RongIMClient.getInstance().getCurrentUserId());
    }

    /**
     * Two callbacks are passed. The first result is applied only when it carries a portrait URL.
     * The second is applied only when no staffInfo is held yet or Utils.isUserInfoChanged reports
     * a difference. staffInfo is a single field shared by both calls made from onStart, so the
     * comparison is against whichever result arrived last.
     */
    private void refreshChatPortraits(String userId) {
        UserTask.getInstance().getStaffInfo(userId, new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo s) {
                staffInfo = s;
                // 本地头像有效
                if (!TextUtils.isEmpty(staffInfo.getPortraitUrl())) {
                    // 更新用户等信息
                    refreshUserInfoCache(staffInfo);
                }
            }
        }, new SimpleResultCallback<StaffInfo>() {

            @Override
            public void onSuccessOnUiThread(StaffInfo s) {
                if (staffInfo == null || Utils.isUserInfoChanged(staffInfo, s)) {
                    staffInfo = s;
                    // 更新用户等信息
                    refreshUserInfoCache(staffInfo);
                }
            }

        });
    }

    private void refreshUserInfoCache(StaffInfo staffInfo) {
        // The file-transfer robot is left out of the kit's user cache.
        if (staffInfo.getUserId().equals(FeatureConfigManager.getInstance().getFileTransferRobotId())) {
            return;
        }
        String name = staffInfo.getName();
        // The alias, if any, is shown in place of the staff name.
        String displayName = !TextUtils.isEmpty(staffInfo.getAlias()) ? staffInfo.getAlias() : name;
        String portrait = staffInfo.getPortraitUrl();
        UserInfo userInfo = new UserInfo(staffInfo.getUserId(), displayName, null);
        // Without a portrait URL, a default avatar URI generated from the name and user id is
        // used, so the UserInfo always carries a portrait.
        userInfo.setPortraitUri(Uri.parse(TextUtils.isEmpty(portrait) ? DefaultPortraitGenerate.generateDefaultAvatar(staffInfo.getName(), staffInfo.getUserId()) : portrait));
        // Pushing into the kit's cache lets the message list show the new name and avatar.
        RongIM.getInstance().refreshUserInfoCache(userInfo);
    }

    @Override
    protected void initFragment(Uri uri) {
        super.initFragment(uri);
        // After the kit initializes, the conversation is loaded to decide whether read status
        // should be synced.
        RongIMClient.getInstance().getConversation(extension.getConversationType(), extension.getTargetId(), new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                try {
                    // Reads the rc_enable_sync_read_status config flag. A missing resource lands
                    // in the NotFoundException branch and only logs.
                    boolean isEnableReceipt = getResources().getBoolean(cn.rongcloud.rce.kit.R.bool.rc_enable_sync_read_status);
                    if (isEnableReceipt) {
                        // Only public-service conversations are synced, up to the conversation's
                        // sent time. A null conversation throws NullPointerException, which is
                        // caught and logged.
                        if (conversationType == Conversation.ConversationType.APP_PUBLIC_SERVICE ||
                                conversationType == Conversation.ConversationType.PUBLIC_SERVICE) {
                            RongIMClient.getInstance().syncConversationReadStatus(extension.getConversationType(), extension.getTargetId(), conversation.getSentTime(), null);
                        }
                    }
                } catch (Resources.NotFoundException e) {
                    KLog.i(TAG, "onCreate rc_read_receipt not found in rc_config.xml", e);
                } catch (NullPointerException e) {
                    KLog.i(TAG, "conversation is broken ", e);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }

    /**
     * Replaces the filter of every registered long-press action whose title equals the reference
     * string. With isDisable true, the filter uses the same rules as the original reference
     * filter. With false it returns false, so the reference item is hidden for every message. Does
     * nothing when the fragment is not attached.
     */
    public void changeReferenceDisable(final boolean isDisable) {
        if (getActivity() == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        List<MessageItemLongClickAction> clickActionList = RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions();
        for (MessageItemLongClickAction action : clickActionList) {
            if (action.getTitle(getActivity()).equals(getResources().getString(cn.rongcloud.rce.kit.R.string.rce_reference))) {
                action.filter = new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage message) {
                        if (isDisable) {
                            // 引用长按菜单
                            boolean isSendingOrSucceed = message.getMessage().getSentStatus() != Message.SentStatus.FAILED;
                            boolean ispublicService = message.getConversationType().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)
                                    || message.getConversationType().equals(Conversation.ConversationType.PUBLIC_SERVICE);
                            boolean isEncrypted = message.getConversationType().equals(Conversation.ConversationType.ENCRYPTED);
                            boolean isFileTransferRobot = message.getTargetId().equals(FeatureConfigManager.getInstance().getFileTransferRobotId());
                            boolean isTextImageFileRichText = message.getContent() instanceof TextMessage
                                    || message.getContent() instanceof ImageMessage
                                    || message.getContent() instanceof FileMessage
                                    || message.getContent() instanceof RichContentMessage
                                    || message.getContent() instanceof ReferenceMessage;
                            return isSendingOrSucceed && isTextImageFileRichText && !ispublicService && !isFileTransferRobot && !isEncrypted;
                        }
                        // Reached only when isDisable is false, so this returns false.
                        return isDisable;
                    }
                };
            }
        }
    }

    private void setMessageListWaterMark() {
        boolean isFeatureOpen = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE);
        // Uses the URI's last path segment upper-cased with Locale.US, so a segment such as
        // "group" maps to GROUP whatever the device locale. A segment matching no enum name makes
        // valueOf throw IllegalArgumentException.
        conversationType = Conversation.ConversationType.valueOf(getUri().getLastPathSegment().toUpperCase(Locale.US));
        if (!isFeatureOpen) {
            return;
        }
        // The watermark is drawn only for private, group and both kinds of public-service
        // conversations.
        if (conversationType.equals(Conversation.ConversationType.PRIVATE) || conversationType.equals(Conversation.ConversationType.GROUP) || conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE) || conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE)) {
            WaterMark waterMark = new WaterMark.Builder(getActivity())
                    .setContentColor(getActivity().getResources().getColor(cn.rongcloud.rce.kit.R.color.rce_conversation_water_mark_content))
                    .setBackGroudColor(getActivity().getResources().getColor(cn.rongcloud.rce.kit.R.color.rce_conversation_water_mark_bg))
                    .build();
            // The watermark bitmap becomes the background of the whole conversation root.
            containerView.setBackground(waterMark.getBitmapDrawable());
        }

    }

    public void hideExtension() {
        // Hides the whole input bar, so nothing can be typed or sent from this screen.
        extension.setVisibility(View.GONE);
    }

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        // The adapter is kept in rceAdapter for setMemberCount, the row-update handler and recall
        // saving. Those calls need the kit to have asked for the adapter first.
        rceAdapter = new RceMessageListAdapter(context);
        return rceAdapter;
    }

    @Override
    public void getPublicServiceProfile(Conversation.PublicServiceType publicServiceType, final String publicServiceId) {
        PublicServiceTask.getInstance().getPublicServiceProfile(publicServiceType, publicServiceId, new SimpleResultCallback<PublicServiceProfile>() {
            @Override
            public void onSuccessOnUiThread(PublicServiceProfile publicServiceProfile) {
                // The menu is updated only with a profile. The extension check below runs either
                // way.
                if (publicServiceProfile != null) {
                    updatePublicServiceMenu(publicServiceProfile);
                }
                boolean isExtensionShow = PublicServiceTask.getInstance().isExtensionEnable(publicServiceId);
                // Hides the input bar when PublicServiceTask reports the extension disabled for
                // this service id.
                if (!isExtensionShow) {
                    hideExtension();
                }
            }
        });
    }

    public void setMemberCount(int memberCount) {
        rceAdapter.setMemberCount(memberCount);
    }

    public void setBackground(Drawable drawable) {
        // View.setBackground exists from API 16. Older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            containerView.setBackground(drawable);
        } else {
            containerView.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public List<IClickActions> getMoreClickActions() {
        List<IClickActions> moreClickActions = super.getMoreClickActions();
        // Inserted at index 0 so forwarding is the first of the more actions, ahead of the kit's
        // own.
        moreClickActions.add(0, new ForwardClickActions());
        return moreClickActions;
    }

    @Override
    public void onReadReceiptStateClick(Message message) {
        // Only group conversations open the receipt detail screen, with the message passed under
        // Const.MESSAGE. Other types ignore the click.
        if (message.getConversationType() == Conversation.ConversationType.GROUP) {
            Intent intent = new Intent(getActivity(), ReadReceiptDetailActivity.class);
            intent.putExtra(Const.MESSAGE, message);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onEditTextClick(EditText editText) {

        // Tracks the edit text the click came from, so the layout listener is attached once per
        // edit text instead of on every click.
        boolean isNewEditText = mEditText != editText;
        mEditText = editText;
        // setFilters replaces the whole filter array, so the byte-limit filter is the only filter
        // on this edit text.
        editText.setFilters(new InputFilter[]{inputFilter});


        if (isNewEditText) mEditText.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (oldBottom - oldTop == 0)
                    return;
            }
        });

    }

    InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            int destLen = 0;
            int sourceLen = 0;

            try {
                // Measures the whole existing text plus the whole inserted text, without
                // subtracting the range being replaced.
                destLen = dest.toString().getBytes(GB18030).length;
                sourceLen = source.toString().getBytes(GB18030).length;

                RceLog.d("tag","String.valueOf(destLen + sourceLen)=" + String.valueOf(destLen + sourceLen));

                // Example: existing text of 24,990 bytes plus "你好" (4 bytes) gives 24,994 and the
                // text is accepted. Eleven ASCII characters instead give 25,001, and returning ""
                // drops the whole insertion rather than cutting it down.
                if (destLen + sourceLen > MAX_INPUT_LENGTH) {
                    return "";
                }

                // The inserted text is also tried as a file path. If a file exists there, it is
                // checked for a picture type and sent as a message.
                File file = new File(String.valueOf(source));
                if (file.exists()) {
                    int type = ImgUitls.getPictureType(file);
                    KLog.i(TAG, "type===" + type);
                    List<Uri> pickedPhotos = new ArrayList<>();
                    Uri contentUri = Uri.parse("file://" + source);
                    pickedPhotos.clear();
                    pickedPhotos.add(contentUri);
                    // JPG and PNG go through SendImageManager with the last argument false, and
                    // the input is emptied.
                    if (type == ImgUitls.TYPE_JPG || type == ImgUitls.TYPE_PNG) {
                        SendImageManager.getInstance().sendImages(conversationType, extension.getTargetId(), pickedPhotos, false);
                        mEditText.setText("");
                    } else if (type == ImgUitls.TYPE_GIF) {
                        GIFMessage content = GIFMessage.obtain(pickedPhotos.get(0));
                        // GIFs are sent as a GIFMessage through sendMediaMessage, with "动画表情" as
                        // both the push content and the push data. All send callbacks are left
                        // empty.
                        RongIM.getInstance().sendMediaMessage(Message.obtain(extension.getTargetId(), conversationType, content), "动画表情", "动画表情", new IRongCallback.ISendMediaMessageCallback() {
                            @Override
                            public void onProgress(Message message, int i) {

                            }

                            @Override
                            public void onCanceled(Message message) {

                            }

                            @Override
                            public void onAttached(Message message) {

                            }

                            @Override
                            public void onSuccess(Message message) {

                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                            }
                        });
                        mEditText.setText("");
                    }
                }
                return source;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }
        }
    };

    @Override
    public void onSendToggleClick(View v, String text) {
        // Empty or whitespace-only text is never sent.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            RceLog.w(TAG, "text is null");
            return;
        }

        if (referenceMessage == null) {
            TextMessage textMessage = TextMessage.obtain(text);
            MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
            if (mentionedInfo != null) {
                // A mention list containing "ALL" marks an @all mention. Any other non-null list
                // marks a partial mention.
                if (mentionedInfo.getMentionedUserIdList().contains("ALL")) {
                    mentionedInfo.setType(MentionedInfo.MentionedType.ALL);
                } else {
                    mentionedInfo.setType(MentionedInfo.MentionedType.PART);
                }
                textMessage.setMentionedInfo(mentionedInfo);
            }
            Message message = Message.obtain(getTargetId(), getConversationType(), textMessage);
            // Sent with no push content, no push data and no callback.
            RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
        } else {
            // With a quote pending, the typed text is wrapped into a ReferenceMessage. This path
            // does not read the mention manager.
            ReferenceMessage reference = referenceMessage.buildSendText(text);
            Message message = Message.obtain(getTargetId(), getConversationType(), reference);
            RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
            // Clearing the field and the bar together keeps the next send a plain text message.
            referenceMessage = null;
            referenceView.clearReference();
            extension.collapseExtension();
        }
    }

    @Override
    public void onSwitchToggleClick(View v, ViewGroup inputLayout) {
        super.onSwitchToggleClick(v, inputLayout);

        // After the kit has toggled, the pending quote is dropped whenever the hold-to-talk layout
        // is not visible.
        if (mVoiceInputToggle.getVisibility() != View.VISIBLE) {
            if (null != referenceView) {
                referenceView.clearReference();
            }
            referenceMessage = null;
        }
    }

    @Override
    public void onResendItemClick(Message message) {
        if (message.getContent() instanceof ReferenceMessage) {
            // A quote is resent by sending the same Message again through RongIM. Every other
            // content type uses the kit's resend.
            RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
        } else {
            super.onResendItemClick(message);
        }
    }

    @Override
    public void getRemoteHistoryMessages(final Conversation.ConversationType conversationType, final String targetId, long dateTime, final int count, final IHistoryDataResultCallback<List<Message>> callback) {
        // For groups, a saved start time takes the place of the caller's dateTime. Paging then
        // continues from where the last filtered page ended.
        if (conversationType.equals(Conversation.ConversationType.GROUP)) {
            dateTime = remoteHistoryMsgReqStartTime == -1 ? dateTime : remoteHistoryMsgReqStartTime;
        }
        RongIMClient.getInstance().getRemoteHistoryMessages(conversationType, targetId, dateTime, count, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                boolean isNeedFetchMessage = false;
                boolean isRefreshComplete = false;

                // Only non-empty group pages are filtered. Other conversation types and empty
                // pages go straight to the callback.
                if (messages != null && messages.size() > 0 && conversationType.equals(Conversation.ConversationType.GROUP)) {
                    int listCount = messages.size();

                    Iterator<Message> iterator = messages.iterator();
                    List<Integer> needDeleteMessages = new ArrayList<>();

                    // Saved before filtering, so the next request starts after this page even if
                    // its last message is removed below.
                    remoteHistoryMsgReqStartTime = messages.get(messages.size() - 1).getSentTime();
                    while (iterator.hasNext()) {
                        Message message = iterator.next();
                        if (filterGroupMemberQuitMessage(message)) {
                            // Removed notices are also deleted locally by id through IMTask.
                            needDeleteMessages.add(message.getMessageId());
                            iterator.remove();
                        }
                    }
                    if (needDeleteMessages.size() > 0) {
                        int[] ids = new int[needDeleteMessages.size()];
                        for (int i = 0; i < needDeleteMessages.size(); i++) {
                            ids[i] = needDeleteMessages.get(i);
                        }
                        IMTask.IMLibApi.deleteMessages(ids, null);
                        // 整页都被过滤掉时继续拉取更早的消息
                        isNeedFetchMessage = listCount == count && messages.size() == 0;
                        isRefreshComplete = listCount == count && messages.size() != 0;
                    }

                }
                if (isNeedFetchMessage) {
                    // This can recurse for as long as full pages are entirely filtered. The
                    // callback is invoked only on the final page.
                    getRemoteHistoryMessages(conversationType, targetId, remoteHistoryMsgReqStartTime, count, callback);
                } else {
                    if (callback != null) {
                        callback.onResult(messages);
                    }
                    if (isRefreshComplete) {
                        // Passes count for both amounts because, after filtering, the delivered
                        // size no longer matches what the server returned.
                        autoRefreshListView.onRefreshComplete(count, count, false);
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                KLog.i(TAG, "getRemoteHistoryMessages " + e);
                if (callback != null) {
                    // On failure the callback gets null in place of a list.
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * Returns true when a group quit or kick notice should be hidden, and false for every other
     * message.
     */
    private boolean filterGroupMemberQuitMessage(Message message) {
        MessageContent messageContent = message.getContent();

        if (messageContent instanceof GroupMemberChangedNotifyMessage) {
            GroupMemberChangedNotifyMessage groupMemberChangeNotifyMessage = (GroupMemberChangedNotifyMessage) messageContent;
            GroupMemberChangedNotifyMessage.GroupActionType actionType = groupMemberChangeNotifyMessage.getActionType();
            String groupManagerId = GroupTask.getInstance().getGroupManagerId(groupMemberChangeNotifyMessage.getGroupId());
            switch (actionType) {
                case ACTION_QUIT:
                case ACTION_KICK:
                    // 1.群主退群 群主踢人
                    // 2.群成员退群 群成员被踢
                    return groupManagerId == null || (!IMTask.IMKitApi.getCurrentUserId().equals(groupManagerId)) && !groupMemberChangeNotifyMessage.getTargetUserIds().contains(IMTask.IMKitApi.getCurrentUserId());
                default:
                    return false;

            }
        }
        return false;
    }

    public void collapseExtension() {
        if (extension != null) {
            extension.collapseExtension();
        }
    }

    @Override
    public void onDismissed(final GroupNotifyMessage message) {
        // Skips the work once the fragment is detached from its activity.
        if (isDetached()) {
            return;
        }
        // The handling runs later as a Runnable on the fragment's handler.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                String targetId = extension.getTargetId();
                // 是当前群聊群被解散
                if (targetId != null && targetId.equals(message.getGroupId())) {
                    // Non-CUSTOM groups get a dialog that cannot be cancelled. Its positive button
                    // closes the conversation screen.
                    if (message.getGroupType() != GroupInfo.GroupType.CUSTOM) {
                        final PromptDialog promptDialog = PromptDialog.newInstance(getActivity(), getString(cn.rongcloud.rce.kit.R.string.rce_group_dismissed_dialog));
                        promptDialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
                            @Override
                            public void onPositiveButtonClicked() {
                                // 当前群的会话界面已打开，群被解散后结束当前的会话界面
                                getActivity().finish();
                            }

                            @Override
                            public void onNegativeButtonClicked() {
                            }
                        });
                        promptDialog.disableCancel();
                        promptDialog.setCancelable(false);
                        promptDialog.show();
                        if (getActivity() instanceof ChatActivity) {
                            ((ChatActivity) getActivity()).clearEditText();
                        }
                    } else {
                        // This whole CUSTOM branch runs only inside a ChatActivity, and the group
                        // info is fetched again.
                        if (getActivity() instanceof ChatActivity) {
                            ((ChatActivity) getActivity()).clearEditText();
                            GroupTask.getInstance().getGroupInfo(message.getGroupId(), new SimpleResultCallback<GroupInfo>() {
                                @Override
                                public void onSuccessOnUiThread(GroupInfo targetGroup) {
                                    // The screen stays open and group info is refreshed only when
                                    // the group still exists and the current user is not its
                                    // manager. Otherwise, including a null group, the screen
                                    // finishes.
                                    if (targetGroup != null && !targetGroup.getManagerId().equals(IMTask.IMKitApi.getCurrentUserId())) {
                                        EventBus.getDefault().post(new Event.GroupInfoUpdateEvent(targetGroup));
                                    } else {
                                        getActivity().finish();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Resets the saved paging time so it does not carry into the next history request.
        remoteHistoryMsgReqStartTime = -1;
        // The long-press manager is shared across conversations. Without these removals, both
        // actions would stay registered after this screen closes.
        RongMessageItemLongClickActionManager.getInstance().removeMessageItemLongClickAction(clickActionReference);
        RongMessageItemLongClickActionManager.getInstance().removeMessageItemLongClickAction(voiceLongClickAction);
        speechToTextUtility.destroy();
        super.onDestroy();
        // The observer is removed after the kit's onDestroy has run.
        GroupTask.getInstance().removeGroupActionObserver(this);
    }

    @Override
    public boolean onBackPressed() {
        // The kit handles back first. A pending quote then also makes the press count as handled,
        // so the first back press only removes the quote.
        boolean result = super.onBackPressed();
        if (referenceMessage != null) {
            referenceMessage = null;
            referenceView.clearReference();
            result = true;
        }
        return result;
    }

    public EditText getInputEditText() {
        return extension.getInputEditText();
    }

    @Override
    public void onEventMainThread(io.rong.imkit.model.Event.RemoteMessageRecallEvent event) {
        super.onEventMainThread(event);
        if (referenceMessage == null) {
            return;
        }
        String operatorId = event.getRecallNotificationMessage().getOperatorId();
        // The quote is dropped only when the quoted message is recalled by its own author. The
        // sender id and the saved message id must both match.
        if (operatorId.equals(referenceMessage.getUserId()) && event.getMessageId() == referenceMessageId) {
            if (referenceView != null) {
                referenceMessage = null;
                referenceView.clearReference();
            }
        }
    }

    @Override
    public boolean showMoreClickItem() {
        // Always turns the more-action items on for this conversation.
        return true;
    }

    public void onEventMainThread(Event.OnCustomLongClickEvent event) {
        // A custom long press forwards the pressed message to the kit's more-action state.
        setMoreActionState(event.getUiMessage());

    }

    public void hideRceVoiceInputToggle(){
        // Only acts while the hold-to-talk layout is visible and the fragment has an activity.
        if (mVoiceInputToggle != null && mVoiceInputToggle.getVisibility() == View.VISIBLE){
            if (getActivity() == null) {
                return;
            }
            mVoiceToggle.setImageResource(R.drawable.rc_voice_toggle_selector);
            mVoiceInputToggle.setVisibility(View.GONE);
            // The key is an MD5 derived from the current user, the target and the conversation
            // type name. Storing NORMAL under it records the input bar in its normal state for
            // this conversation.
            String draftKey = DeviceUtils.ShortMD5(IMTask.IMKitApi.getCurrentUserId(), getTargetId(), conversationType.getName());
            ExtensionHistoryUtil.setExtensionBarState(getActivity(), draftKey, conversationType, ExtensionHistoryUtil.ExtensionBarState.NORMAL);
        }
    }

    public void onEventMainThread(Event.ReeditEvent event) {
        // Re-edit text is ignored while the more-action panel is open.
        if (extension.isMoreActionShown()) {
            return;
        }
        // Appends to the current input instead of replacing it, so an existing draft is kept.
        getInputEditText().append(event.getMsgText());
        extension.showSoftInput();
    }

    public void onEventMainThread(Event.UpdateMsgItemEvent event) {
        // Both the list and the adapter must exist before a row can be located.
        if (autoRefreshListView==null || rceAdapter==null){
            return;
        }

        int firstVisibleItem = autoRefreshListView.getFirstVisiblePosition();
        int headerCount = autoRefreshListView.getHeaderViewsCount();
        int position = rceAdapter.findPosition(event.getMsgId());
        // Converts the adapter position into a list index and then into a child index. For
        // example, position 10 with 1 header gives index 11. With first visible 5, that is child
        // 6.
        int index = position + headerCount;
        int comparePosition = index - firstVisibleItem;
        View view = autoRefreshListView.getChildAt(comparePosition);
        int lastVisibleItem = autoRefreshListView.getLastVisiblePosition();

        KLog.i(event.getMsgId());
        KLog.i(position);
        KLog.i(headerCount);
        KLog.i(autoRefreshListView.getFooterViewsCount());
        KLog.i(comparePosition);
        KLog.i(lastVisibleItem);

        if (view != null && comparePosition <= lastVisibleItem) {
            // Rebinds only the existing row view in place, with no full notifyDataSetChanged.
            rceAdapter.getView(position, view,autoRefreshListView);

            // When the row is at the last visible position or one past it, after subtracting
            // footer rows, it is moved to the top of the list.
            if (index == lastVisibleItem - autoRefreshListView.getFooterViewsCount() || index == lastVisibleItem - autoRefreshListView.getFooterViewsCount() + 1) {
                KLog.i();
                autoRefreshListView.setSelectionFromTop(index,0);
            }
        }
        // Always closes the transcription spinner, whether or not the row was visible.
        if (mDialog!=null){
            mDialog.dismiss();
        }
    }

    public void updateCurrentMsgList(){
        // Redraws all rows and closes any open spinner.
        rceAdapter.notifyDataSetChanged();
        if (mDialog!=null){
            mDialog.dismiss();
        }
    }

    @Override
    public void onEventMainThread(io.rong.imkit.model.Event.MessageRecallEvent event) {
        // Runs before the kit's handler, so the adapter still holds the original message content
        // when it is read.
        saveMsgForReedit(event);
        super.onEventMainThread(event);
    }

    private void saveMsgForReedit(io.rong.imkit.model.Event.MessageRecallEvent event) {
        // Failed recalls are not saved.
        if (!event.isRecallSuccess()) {
            return;
        }
        int msgId = event.getMessageId();
        int position = rceAdapter.findPosition(msgId);
        // A message missing from the adapter is skipped.
        if (position == -1) {
            return;
        }
        UIMessage message = rceAdapter.getItem(position);
        MessageContent content = message.getContent();
        // Only text messages are kept for re-editing, stored by UId together with their text and
        // message id.
        if (content instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) content;
            String msgText = textMessage.getContent();
            RceLog.d(TAG, msgText);
            String uid = message.getUId();
            RceLog.d(TAG, uid);
            ReeditRecallMsgPref.saveMsg(uid, msgText, msgId);
        }
    }

}
