/*
 * Wires the app's chat layer into the IM kit at startup. init registers custom message types with
 * their item and conversation templates, then installs a click listener, a message interceptor,
 * long-press menu actions, and an extension proxy that edits the plugin panel per conversation.
 * The optional contact-card, recognize and sight modules are only registered if their setters ran
 * before init. Forward listeners can be added at any time, because the forward action reads the
 * shared list at press time. getReminderMessage is a separate helper that turns an error code into
 * a display string.
 */
package cn.rongcloud.rce.kit.provider;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.config.RedpacketModule;
import cn.rongcloud.rce.kit.config.RemoteControlModule;
import cn.rongcloud.rce.kit.config.SightModule;
import cn.rongcloud.rce.kit.iflytek.IflytekCommonMessageItemProvider;
import cn.rongcloud.rce.kit.iflytek.IflytekMeetingMessageItemProvider;
import cn.rongcloud.rce.kit.iflytek.IflytekOfficeAttendanceMessageItemProvider;
import cn.rongcloud.rce.kit.iflytek.IflytekOfficeTodoMessageItemProvider;
import cn.rongcloud.rce.kit.iflytek.IflytekPinMessageItemProvider;
import cn.rongcloud.rce.kit.iflytek.IflytekVoiceMessageItemProvider;
import cn.rongcloud.rce.kit.qrcode.qrcodemanager.QRCodeManager;
import cn.rongcloud.rce.kit.reference.ReferenceMessage;
import cn.rongcloud.rce.kit.reference.ReferenceMessageItemProvider;
import cn.rongcloud.rce.kit.ui.call.CallContext;
import cn.rongcloud.rce.kit.ui.chat.MessageZoomActivity;
import cn.rongcloud.rce.kit.ui.chat.PublicServiceChatDetailActivity;
import cn.rongcloud.rce.kit.ui.chat.provider.GroupChatItemProvider;
import cn.rongcloud.rce.kit.ui.chat.provider.PrivateChatItemProvider;
import cn.rongcloud.rce.kit.ui.chat.provider.RceEncryptedChatItemProvider;
import cn.rongcloud.rce.kit.ui.chat.provider.TestMessageItemProvider;
import cn.rongcloud.rce.kit.ui.contact.UserDetailActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardConst;
import cn.rongcloud.rce.kit.ui.pin.PinAlbumBitmapCacheHelper;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.message.ApprovalMessage;
import cn.rongcloud.rce.lib.message.GroupCommandMessage;
import cn.rongcloud.rce.lib.message.GroupJoinVerifyNotifyMessage;
import cn.rongcloud.rce.lib.message.GroupMemberChangedNotifyMessage;
import cn.rongcloud.rce.lib.message.GroupNoticeMessage;
import cn.rongcloud.rce.lib.message.GroupNotifyMessage;
import cn.rongcloud.rce.lib.message.IFlyGifMessage;
import cn.rongcloud.rce.lib.message.IflytekCommonMessage;
import cn.rongcloud.rce.lib.message.IflytekMeetingMessage;
import cn.rongcloud.rce.lib.message.IflytekOfficeAttendanceMessage;
import cn.rongcloud.rce.lib.message.IflytekOfficeTodoMessage;
import cn.rongcloud.rce.lib.message.IflytekPinMessage;
import cn.rongcloud.rce.lib.message.PublicServiceInfoUpdateMessage;
import cn.rongcloud.rce.lib.message.RCEDeviceMonitorMessage;
import cn.rongcloud.rce.lib.message.RCEMultiClientMessage;
import cn.rongcloud.rce.lib.message.RCEMultiForwardMessage;
import cn.rongcloud.rce.lib.message.TestMessage;
import cn.rongcloud.rce.lib.message.UserTypeChangedMessage;
import cn.rongcloud.rce.lib.model.EmoticonInfo;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.model.GroupSingleMemberInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;

import com.socks.library.KLog;

import io.rong.eventbus.EventBus;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.IExtensionProxy;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongMessageItemLongClickActionManager;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utils.RongOperationPermissionUtils;
import io.rong.imkit.widget.provider.MessageItemLongClickAction;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;
import io.rong.message.NotificationMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Static-only holder: every member is static, so all callers share one set of listeners, extension
 * modules and click state for the whole process.
 */
public class ProviderConfig {

    private static final String TAG = "ProviderConfig";

    /**
     * Filled by setForwardActionListeners and read in registration order by the forward long-press
     * action. Nothing removes entries, and registering the same listener twice adds it twice.
     */
    private static List<ForwardActionListener> forwardActionListeners = new ArrayList<>();

    /**
     * Config rce rong im
     * 注册自定义消息类型、消息模板、会话模板及点击监听，并配置长按菜单和扩展模块
     *
     * @param context
     */
    public static void init(Context context) {

        // Custom content classes are registered here so incoming messages of these types can be
        // parsed. Each one that needs its own bubble also gets a matching item provider in the
        // template block below.
        IMTask.IMKitApi.registerMessageType(GroupCommandMessage.class);
        IMTask.IMKitApi.registerMessageType(GroupNotifyMessage.class);
        IMTask.IMKitApi.registerMessageType(GroupMemberChangedNotifyMessage.class);
        IMTask.IMKitApi.registerMessageType(ApprovalMessage.class);
        IMTask.IMKitApi.registerMessageType(GroupNoticeMessage.class);
        IMTask.IMKitApi.registerMessageType(GroupJoinVerifyNotifyMessage.class);
        IMTask.IMKitApi.registerMessageType(TestMessage.class);
        IMTask.IMKitApi.registerMessageType(RCEMultiClientMessage.class);
        IMTask.IMKitApi.registerMessageType(RCEDeviceMonitorMessage.class);
        IMTask.IMKitApi.registerMessageType(UserTypeChangedMessage.class);
        IMTask.IMKitApi.registerMessageType(ReferenceMessage.class);
        IMTask.IMKitApi.registerMessageType(PublicServiceInfoUpdateMessage.class);
        IMTask.IMKitApi.registerMessageType(IFlyGifMessage.class);
        IMTask.IMKitApi.registerMessageType(RCEMultiForwardMessage.class);
        IMTask.IMKitApi.registerMessageType(IflytekMeetingMessage.class);
        IMTask.IMKitApi.registerMessageType(IflytekOfficeTodoMessage.class);
        IMTask.IMKitApi.registerMessageType(IflytekOfficeAttendanceMessage.class);
        IMTask.IMKitApi.registerMessageType(IflytekCommonMessage.class);
        IMTask.IMKitApi.registerMessageType(IflytekPinMessage.class);

        // One item provider per message kind decides how that kind is drawn in the chat list. A
        // new custom message type normally needs a line here as well as one in the type block
        // above.
        IMTask.IMKitApi.registerMessageTemplate(new GroupNotifyMessageProvider());
        IMTask.IMKitApi.registerMessageTemplate(new GroupMemberChangedNotifyMessageProvider());
        IMTask.IMKitApi.registerMessageTemplate(new ApprovalMessageItemProvider());
        IMTask.IMKitApi.registerMessageTemplate(new GroupNoticeMessageItemProvider());
        IMTask.IMKitApi.registerMessageTemplate(new GroupJoinVerifyNotifyMessageProvider());
        //注册消息模板
        IMTask.IMKitApi.registerMessageTemplate(new TestMessageItemProvider());
        IMTask.IMKitApi.registerMessageTemplate(new RceRecallMessageItemProvider());
        IMTask.IMKitApi.registerMessageTemplate(new CustomerPublicServiceRichContentMessageProvider());
        IMTask.IMKitApi.registerMessageTemplate(new CustomerPublicServiceMultiRichContentMessageProvider());
        IMTask.IMKitApi.registerMessageTemplate(new ReferenceMessageItemProvider());
        IMTask.IMKitApi.registerMessageTemplate(new RceLocationMessageItemProvider());
        IMTask.IMKitApi.registerMessageTemplate(new RceInfoNtfMsgItemProvider());
        IMTask.IMKitApi.registerMessageTemplate(new SelfDestructTimeMessageItemProvider());
        IMTask.IMKitApi.registerMessageTemplate(new IFlyGifMessageItemProvider());
        IMTask.IMKitApi.registerMessageTemplate(new IflytekVoiceMessageItemProvider());

        IMTask.IMKitApi.registerMessageTemplate(new RCEMultiForwardMessageProvider());
        IMTask.IMKitApi.registerMessageTemplate(new IflytekMeetingMessageItemProvider());
        IMTask.IMKitApi.registerMessageTemplate(new IflytekOfficeAttendanceMessageItemProvider());
        IMTask.IMKitApi.registerMessageTemplate(new IflytekOfficeTodoMessageItemProvider());
        IMTask.IMKitApi.registerMessageTemplate(new IflytekCommonMessageItemProvider());
        IMTask.IMKitApi.registerMessageTemplate(new IflytekPinMessageItemProvider());

        // Sight support comes from a separate module. Any exception while registering its type or
        // template is only logged, so the rest of init still runs even when that module is absent.
        try {
            IMTask.IMKitApi.registerMessageType(SightModule.getSightMessageClass());
            IMTask.IMKitApi.registerMessageTemplate(SightModule.getSightMessageItemProvider());
        } catch (Exception e) {
            KLog.i(TAG, "Register Sight Message Exception:" + e.getMessage());
        }

        // Conversation-list rows for private, group and encrypted chats are drawn by these
        // providers.
        IMTask.IMKitApi.registerConversationTemplate(new PrivateChatItemProvider());
        IMTask.IMKitApi.registerConversationTemplate(new GroupChatItemProvider());
        IMTask.IMKitApi.registerConversationTemplate(new RceEncryptedChatItemProvider());

        //注册会话列表监听器
        long[] mHits = new long[2];

        // The listener below is the single entry point for portrait and message taps in every
        // chat. Each callback returns true to report the event as handled and false to leave it to
        // the kit. The mHits array it captures lives as long as the listener, so the click timing
        // it holds carries over from one message tap to the next.
        IMTask.IMKitApi.setConversationClickListener(new RongIM.ConversationClickListener() {
            /**
             * 点击用户头像的回调
             * @param context
             * @param conversationType   Conversation 类型。
             * @param user   被点击的用户的完整信息。
             * @param targetId  targetId
             * @return
             */
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String targetId) {
                // Portrait taps are routed three ways. Tapping someone else's portrait in a
                // public-service chat opens that service's detail page. Encrypted chats swallow
                // the tap and do nothing. Every other case fetches the staff record and opens the
                // user detail page.
                if ((conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE)
                        || conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE))
                        && !user.getUserId().equals(CacheTask.getInstance().getMyStaffInfo().getUserId())) {
                    Intent intent = new Intent(context, PublicServiceChatDetailActivity.class);
                    intent.putExtra(Const.CONVERSATION_TYPE, conversationType.getValue());
                    intent.putExtra(Const.TARGET_ID, targetId);
                    context.startActivity(intent);
                } else if (conversationType == Conversation.ConversationType.ENCRYPTED) {
                    return true;
                } else {
                    // Staff info is looked up asynchronously, so the detail page opens on the UI
                    // thread only after the lookup succeeds. Nothing in this path opens a page for
                    // a failed lookup.
                    UserTask.getInstance().getStaffInfo(user.getUserId(), new SimpleResultCallback<StaffInfo>() {
                        @Override
                        public void onSuccessOnUiThread(final StaffInfo staffInfo) {
                            // Robot accounts get no detail page and no nickname refresh.
                            if (staffInfo.getUserType() == UserType.ROBOT) {
                                return;
                            }
                            // For group chats the member's group nickname is refreshed in parallel
                            // with opening the detail page. The page is started right after this
                            // request is sent and does not wait for its result.
                            if (conversationType.equals(Conversation.ConversationType.GROUP)) {
                                GroupTask.getInstance().getGroupMemberNickNameFromServer(targetId, staffInfo.getUserId(),
                                        new SimpleResultCallback<GroupSingleMemberInfo>() {
                                            @Override
                                            public void onSuccessOnUiThread(GroupSingleMemberInfo groupSingleMemberInfo) {
                                                // A null result from getGroupUserInfo falls back to
                                                // the locally cached nickname. If the staff name
                                                // differs from that cached nickname, the staff name
                                                // becomes the group nickname and is also written to
                                                // the database. For example, with cached "Li" and
                                                // staff name "Li Wei", "Li Wei" is stored and
                                                // broadcast.
                                                GroupUserInfo groupUserInfo = GroupTask.getInstance().getGroupUserInfo(staffInfo, groupSingleMemberInfo);
                                                if (groupUserInfo == null) {
                                                    GroupUserInfo cachedGroupUserInfo = RongUserInfoManager.getInstance().getGroupUserInfo(targetId, staffInfo.getUserId());
                                                    if (!staffInfo.getName().equals(cachedGroupUserInfo.getNickname())) {
                                                        groupUserInfo = new GroupUserInfo(cachedGroupUserInfo.getGroupId(), cachedGroupUserInfo.getUserId(), staffInfo.getName());
                                                        GroupTask.getInstance().saveGroupMemberNickName2DB(targetId, staffInfo.getUserId(), staffInfo.getName());
                                                    }
                                                }
                                                // Whichever info was produced is pushed into the
                                                // kit's cache and announced with a
                                                // GroupMemberInfoUpdateEvent, so open screens can
                                                // redraw the name.
                                                if (groupUserInfo != null) {
                                                    IMTask.IMKitApi.refreshGroupUserInfoCache(groupUserInfo);
                                                    EventBus.getDefault().post(new Event.GroupMemberInfoUpdateEvent(groupUserInfo.getGroupId(), groupUserInfo.getUserId(), groupUserInfo.getNickname()));
                                                }
                                            }
                                        });
                            }

                            Intent intent = new Intent(context, UserDetailActivity.class);
                            intent.putExtra(Const.USER_ID, user.getUserId());
                            context.startActivity(intent);
                        }
                    });
                }
                // Every portrait tap is reported as handled, including the public-service and
                // group paths, so the kit's default portrait action never runs.
                return true;
            }

            /**
             * 长按用户头像的回调
             *
             * @param context
             * @param conversationType   Conversation 类型。
             * @param targetId  targetId
             * @param user   被点击的用户的完整信息。
             * @return
             */
            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String targetId) {
                // Long-pressing a portrait is swallowed only in groups, and only when the pressed
                // member cannot speak. Because && binds tighter than ||, the test reads as (group
                // muted AND member not whitelisted) OR member blacklisted. A blacklisted member is
                // therefore blocked even in an unmuted group, and a whitelisted member passes in a
                // muted group.
                if (conversationType == Conversation.ConversationType.GROUP) {
                    GroupTask.GroupMuteStatus groupMuteStatus = GroupTask.getInstance().getGroupMuteStatus(targetId);
                    GroupMemberInfo memberInfo = GroupTask.getInstance().getGroupMemberFromDb(targetId, user.getUserId());
                    if (groupMuteStatus == GroupTask.GroupMuteStatus.MUTE_ON
                            && memberInfo.getMemberMuteStatus() != GroupTask.GroupMemberMuteStatus.MUTE_WHITELIST
                            || memberInfo.getMemberMuteStatus() == GroupTask.GroupMemberMuteStatus.MUTE_BLACKLIST) {
                        return true;
                    }
                }
                // False leaves the long press to the kit's default handling.
                return false;
            }

            /**
             * 消息点击事件
             *
             * @param context
             * @param view
             * @param message
             *         被点击消息的实体信息
             * @return
             */
            @Override
            public boolean onMessageClick(Context context, View view, Message message) {
                // File messages open through an implicit intent action that is pinned to this
                // app's own package, so only an activity inside the app can receive it. The intent
                // carries the file content, the whole message and the current transfer progress.
                if (message.getContent() instanceof FileMessage) {
                    Intent intent = new Intent("com.iflytek.iflyapp.openFile");
                    intent.setPackage(view.getContext().getPackageName());
                    intent.putExtra(Const.FILE_MESSAGE, message.getContent());
                    intent.putExtra(Const.MESSAGE, message);
                    intent.putExtra(Const.PROGRESS, ((FileMessage) message.getContent()).progress);
                    view.getContext().startActivity(intent);
                    return true;

                } else if (message.getContent() instanceof ImageMessage || message.getContent() instanceof SightMessage) {
                    // Image and sight taps normally go to the kit (return false). The exception is
                    // a message whose object name is the sight one while media operations are not
                    // permitted: that tap is swallowed, so nothing opens.
                    if (message.getObjectName().equals("RC:SightMsg") && !RongOperationPermissionUtils.isMediaOperationPermit(view.getContext())) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    // mHits is a two-slot sliding window of tap times. Each tap shifts the older
                    // slot left and stores the newest uptime on the right. Taps on any message
                    // type that reaches this branch enter the window, not only text and notices.
                    System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                    //实现数组的移位操作，点击一次，左移一位，末尾补上当前开机时间（cpu的时间）
                    mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                    //判断一段时间内连续点击的次数。
                    if ((mHits[0] >= (mHits[mHits.length - 1] - 500))
                            && (message.getContent() instanceof TextMessage || message.getContent() instanceof GroupNoticeMessage)) {
                        Intent intent = new Intent(context, MessageZoomActivity.class);
                        intent.putExtra("MessageAmplification", message);
                        context.startActivity(intent);
                        // The fade transition can only be overridden on an Activity, so for any
                        // other Context the zoom screen opens with the default animation.
                        if (context instanceof Activity) {
                            ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                        return true;
                    }
                }
                // A single tap, or a double tap on another content type, falls through to the
                // kit's default click handling.
                return false;
            }


            /**
             * 长按消息的回调。
             * @param context
             * @param view
             * @param message
             * @return
             */
            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {
                // Long presses on group notifications, member-change notices and the three office
                // or meeting card types are reported as handled, which keeps the kit's long-press
                // menu from appearing for them.
                if (message.getContent() instanceof GroupNotifyMessage
                        || message.getContent() instanceof GroupMemberChangedNotifyMessage
                        || message.getContent() instanceof IflytekMeetingMessage
                        || message.getContent() instanceof IflytekOfficeAttendanceMessage
                        || message.getContent() instanceof IflytekOfficeTodoMessage
                ) {
                    return true;
                }
                return false;
            }

            /**
             * 当点击消息时链接的回调
             * @param link
             * @param message
             * @param context
             * @return true 如果开发者处理了点击链接回调，则返回 true，否则返回 false 由融云 SDK 处理。
             */
            @Override
            public boolean onMessageLinkClick(Context context, String link, Message message) {
                // Link taps are always left to the kit's own handling.
                return false;
            }
        });

        // These run after the click listener is installed and in this order. Extension modules are
        // configured last, so the default module is removed and the proxy set before the custom
        // modules are registered.
        setRceMessageInterceptor();
        setMessageItemLongClickAction(context);
        new QRCodeManager.Config().setVibrateMode(false).setVoiceMode(false);
        PinAlbumBitmapCacheHelper.init(context);
        CallContext.init(context);
        configExtensionModule(context);
    }

    /**
     * 消息拦截器
     */
    private static void setRceMessageInterceptor() {
        // The interceptor inspects every message before the kit handles it. It only acts on group
        // member-change notices: for every such notice it refreshes the group manager id and the
        // member state, whatever the action type.
        IMTask.IMKitApi.setMessageInterceptor(new RongIM.MessageInterceptor() {
            @Override
            public boolean intercept(Message message) {
                MessageContent messageContent = message.getContent();
                if (messageContent instanceof GroupMemberChangedNotifyMessage) {
                    GroupMemberChangedNotifyMessage notifyMessage = (GroupMemberChangedNotifyMessage) messageContent;
                    GroupMemberChangedNotifyMessage.GroupActionType actionType = notifyMessage.getActionType();
                    GroupTask.getInstance().getGroupManagerId(notifyMessage.getGroupId());
                    GroupTask.getInstance().onGroupMemberChanged(notifyMessage.getGroupId());
                    // Only quit and kick notices can be hidden. A notice is hidden when the
                    // current user neither did the action nor was one of the removed users. If the
                    // current user is the operator or a target, the notice stays and is shown
                    // normally.
                    switch (actionType) {
                        case ACTION_QUIT:
                        case ACTION_KICK:
                            String currentUserId = IMTask.IMKitApi.getCurrentUserId();
                            boolean isTarget = notifyMessage.getTargetUserIds().contains(currentUserId);
                            if (!currentUserId.equals(notifyMessage.getOperatorId()) && !isTarget) {
                                // The hidden notice is deleted from local storage by its message
                                // id. Returning true below reports it as intercepted, so it is
                                // never shown.
                                int[] messageIds = new int[]{message.getMessageId()};
                                IMTask.IMLibApi.deleteMessages(messageIds, new RongIMClient.ResultCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean success) {
                                        if (success) {
                                            // After the delete succeeds, the group's latest
                                            // messages are read back (at most 3, starting from the
                                            // newest because of -1). If the group has no messages
                                            // left, its conversation row is removed so an empty
                                            // group does not stay in the list. Otherwise a
                                            // GroupMemberChangeEvent tells open screens to drop
                                            // the deleted message.
                                            IMTask.IMLibApi.getHistoryMessages(Conversation.ConversationType.GROUP, notifyMessage.getGroupId(), -1, 3, new RongIMClient.ResultCallback<List<Message>>() {
                                                @Override
                                                public void onSuccess(List<Message> messages) {
                                                    if (messages == null || messages.size() == 0) {
                                                        IMTask.IMKitApi.removeConversation(Conversation.ConversationType.GROUP, notifyMessage.getGroupId(), null);
                                                    } else {
                                                        EventBus.getDefault().post(new Event.GroupMemberChangeEvent(message.getTargetId(), message.getMessageId()));
                                                    }
                                                }

                                                // A failed history read leaves the conversation as
                                                // it is.
                                                @Override
                                                public void onError(RongIMClient.ErrorCode errorCode) {

                                                }
                                            });
                                        }
                                    }

                                    // A failed delete skips the follow-up history check, but the
                                    // notice is still reported as intercepted.
                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {

                                    }
                                });
                                return true;
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Any other message, or a quit or kick notice that involves the current user, goes
                // on to normal kit handling.
                return false;
            }
        });
    }

    /**
     * 配置扩展功能模块
     *
     * @param context
     */
    private static void configExtensionModule(Context context) {
        // 移除默认实现的扩展
        for (IExtensionModule extensionModule : RongExtensionManager.getInstance().getExtensionModules()) {
            // Only the first DefaultExtensionModule found is unregistered. The break stops the
            // loop right after the list of registered modules has been changed.
            if (extensionModule instanceof DefaultExtensionModule) {
                RongExtensionManager.getInstance().unregisterExtensionModule(extensionModule);
                break;
            }
        }

        // 设置扩展模块代理
        RongExtensionManager.setExtensionProxy(new IExtensionProxy() {

            // The kit calls this before building the plugin panel for a conversation, and the
            // moduleList passed in is edited in place. Plugin classes are matched by substrings of
            // their canonical names, so any class whose name contains, say, "ImagePlugin" counts
            // as the image plugin.
            @Override
            public void onPreLoadPlugins(Conversation.ConversationType conversationType, String s, List<IPluginModule> moduleList) {
                // Public-service chats keep only the image, sight, location and contact-card
                // plugins. Every other plugin is dropped through the iterator, which is the form
                // of removal allowed while the list is being walked.
                if (conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE)
                        || conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)) {
                    Iterator<IPluginModule> iterator = moduleList.iterator();
                    while (iterator.hasNext()) {
                        IPluginModule module = iterator.next();
                        if (!module.getClass().getCanonicalName().contains("ImagePlugin")
                                && !module.getClass().getCanonicalName().contains("SightPlugin")
                                && !module.getClass().getCanonicalName().contains("RceDefaultLocationPlugin")
                                && !module.getClass().getCanonicalName().contains("ContactCardPlugin")
                        ) {
                            iterator.remove();
                        }
                    }
                } else if (s.equals(FeatureConfigManager.getInstance().getFileTransferRobotId())) {
                    Iterator<IPluginModule> iterator = moduleList.iterator();
                    boolean hasLocationModule = false;
                    while (iterator.hasNext()) {
                        IPluginModule pluginModule = iterator.next();
                        if (pluginModule instanceof RceDefaultLocationPlugin) {
                            hasLocationModule = true;
                        } else if (!pluginModule.getClass().getCanonicalName().contains("ImagePlugin")
                                && !pluginModule.getClass().getCanonicalName().contains("SightPlugin")
                                && !pluginModule.getClass().getCanonicalName().contains("FilePlugin")
                                && !pluginModule.getClass().getCanonicalName().contains("RecognizePlugin")
                                && !pluginModule.getClass().getCanonicalName().contains("ContactCardPlugin")) {
                            iterator.remove();
                        }
                    }
                    // If no location plugin was found, a new one is inserted at index 2, the third
                    // slot. List.add at index 2 needs at least two plugins left after filtering.
                    if (!hasLocationModule) {
                        moduleList.add(2, new RceDefaultLocationPlugin());
                    }
                } else {
                    // 移除转账插件，按配置移除红包插件，并调整小视频和 Pin 插件的位置
                    Iterator<IPluginModule> iterator = moduleList.iterator();
                    // Ordinary chats lose the transfer plugin, and lose the red-packet plugin when
                    // that feature is turned off. The sight and pin plugins are only remembered
                    // during the loop and moved afterwards, so the iterator is not disturbed.
                    // Unlike the other branches, these two are matched by exact simple name.
                    IPluginModule sightPlugin = null;
                    IPluginModule pinPlugin = null;
                    while (iterator.hasNext()) {
                        IPluginModule module = iterator.next();
                        if (module.getClass().getCanonicalName().contains("TransferAccountPlugin")) {
                            iterator.remove();
                        } else if (module.getClass().getSimpleName().equals("JrmfExtensionModule")) {
                            //若无红包配置，则删除插件
                            if (!FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_REDPACKET)) {
                                iterator.remove();
                            }
                        } else if (module.getClass().getSimpleName().equals("SightPlugin")) {
                            sightPlugin = module;
                        } else if (module.getClass().getSimpleName().equals("PinPlugin")) {
                            pinPlugin = module;
                        }
                    }
                    // The sight plugin is moved to the second slot and the pin plugin to the end.
                    // For example, [A, B, Pin, Sight, C] first becomes [A, Sight, B, Pin, C].
                    // Removing Pin then gives [A, Sight, B, C], and adding it at index size 4
                    // gives [A, Sight, B, C, Pin].
                    if (sightPlugin != null) {
                        moduleList.remove(sightPlugin);
                        moduleList.add(1, sightPlugin);
                    }
                    if (pinPlugin != null) {
                        moduleList.remove(pinPlugin);
                        moduleList.add(moduleList.size(), pinPlugin);
                    }

                }
            }

            // Returning null withholds this emoticon module for the conversation. That happens
            // only when its class name contains "BQMMExtensionModule" and the emoticon feature is
            // turned off; every other module is passed through unchanged.
            @Override
            public IExtensionModule onPreLoadEmoticons(Conversation.ConversationType conversationType, String s, IExtensionModule iExtensionModule) {
                if (iExtensionModule.getClass().getName().contains("BQMMExtensionModule") && !FeatureConfigManager.getInstance()
                        .getFeature(FeatureConfigManager.ConfigType.CONFIG_EMOTICON)) {
                    return null;
                } else {
                    return iExtensionModule;
                }
            }
        });
        // Red-packet modules are unregistered or kept according to the feature configuration,
        // through RedpacketModule.
        RedpacketModule.unregisterAccordingToConfig();

        // 注册扩展功能
        MyExtensionModule module = new MyExtensionModule();
        // checkWhetherToRegister returns true when a module of that simple name is already
        // registered, so each register call here runs only if no such module is present. Calling
        // init twice therefore does not add the same module twice.
        if (!checkWhetherToRegister(module.getClass().getSimpleName())) {
            RongExtensionManager.getInstance().registerExtensionModule(module);
        }
        // The optional modules are registered only if their setters were called before init. A
        // module that is still null is skipped, and a module set after init is never registered by
        // this method.
        if (contactCardExtensionModule != null && !checkWhetherToRegister(contactCardExtensionModule.getClass().getSimpleName())) {
            RongExtensionManager.getInstance().registerExtensionModule(contactCardExtensionModule);
        }

        if (recognizeExtensionModule != null && !checkWhetherToRegister(recognizeExtensionModule.getClass().getSimpleName())) {
            RongExtensionManager.getInstance().registerExtensionModule(recognizeExtensionModule);
        }

        if (sightExtensionModule != null && !checkWhetherToRegister(sightExtensionModule.getClass().getSimpleName())) {
            RongExtensionManager.getInstance().registerExtensionModule(sightExtensionModule);
        }

        // The remote-control module is checked by a fixed class name, not by an instance. Its
        // instance is created only when the module is enabled and no module of that name is
        // registered yet.
        if (RemoteControlModule.isEnabled() && !checkWhetherToRegister("RemoteControlExtensionModule")) {
            RongExtensionManager.getInstance().registerExtensionModule(RemoteControlModule.getInstance(context));
        }

    }

    /**
     * Builds the forward, copy and save long-press menu items, each with a filter that decides
     * whether it appears for a message and a listener that runs when it is picked. All three are
     * added with 1 as the second argument.
     */
    private static void setMessageItemLongClickAction(Context context) {
        MessageItemLongClickAction forward = new MessageItemLongClickAction.Builder().titleResId(R.string.rce_forward_message)
                .showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage data) {
                        MessageContent messageContent = data.getContent();

                        // Forward is hidden for notification, voice, group-notify, multi-forward
                        // and member-change content. It is also hidden for failed or canceled
                        // sends, for encrypted conversations, and for the two listed object names.
                        return !(messageContent instanceof NotificationMessage) && !(messageContent instanceof VoiceMessage)
                                && !(messageContent instanceof GroupNotifyMessage) && !(messageContent instanceof RCEMultiForwardMessage)
                                && !(messageContent instanceof GroupMemberChangedNotifyMessage)
                                && data.getSentStatus() != Message.SentStatus.FAILED && data.getSentStatus() != Message.SentStatus.CANCELED
                                && !data.getConversationType().equals(Conversation.ConversationType.ENCRYPTED) && !data.getObjectName().equals("RC:VSTMsg")
                                && !data.getObjectName().equals("RC:MACEMsg");
                    }
                }).actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
            @Override
            public boolean onMessageItemLongClick(Context context, UIMessage uiMessage) {
                // 转发消息
                Message forwardMessage = null;
                // Registered ForwardActionListeners are asked in the order they were added, and
                // the first non-null message they return is used. If all of them return null, or
                // none are registered, forwardMessage stays null until the fallback below.
                for (ForwardActionListener listener : forwardActionListeners) {
                    forwardMessage = listener.onFilterMessage(uiMessage);
                    if (forwardMessage != null) {
                        break;
                    }
                }
                // A group notice is always forwarded as a plain TextMessage with the notice text,
                // even when a listener already returned a message. Otherwise the listener's
                // message is used if there is one, and the original message if not.
                if (uiMessage.getContent() instanceof GroupNoticeMessage) {
                    TextMessage textMessage = TextMessage.obtain(((GroupNoticeMessage) uiMessage.getContent()).getContent());
                    forwardMessage = Message.obtain(uiMessage.getTargetId(), uiMessage.getConversationType(), textMessage);
                } else if (forwardMessage == null) {
                    forwardMessage = uiMessage.getMessage();
                }
                //去掉所有提醒
                forwardMessage.getContent().setMentionedInfo(null);
                Intent intent = new Intent(context, ForwardActivity.class);
                intent.putExtra(ForwardConst.SINGLE_FORWARD, true);
                intent.putExtra(ForwardConst.FORWARD_MESSAGE, forwardMessage);
                context.startActivity(intent);
                return true;
            }
        }).build();
        RongMessageItemLongClickActionManager.getInstance().addMessageItemLongClickAction(forward, 1);
        MessageItemLongClickAction copy = new MessageItemLongClickAction.Builder().titleResId(R.string.rce_copy_message)
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, UIMessage message) {
                        // 复制消息
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The filter below only shows Copy for group notices and reference
                        // messages, which is why the else branch can cast to GroupNoticeMessage. A
                        // reference message copies its edit text, and a notice copies the
                        // rce_group_notice_all string followed by the notice body.
                        if (message.getContent() instanceof ReferenceMessage) {
                            clipboard.setText(((ReferenceMessage) message.getContent()).getEditSendText());
                        } else {
                            clipboard.setText(context.getString(R.string.rce_group_notice_all) + ((GroupNoticeMessage) message.getContent()).getContent());
                        }
                        return true;
                    }
                }).showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage data) {
                        // Copy is offered for group notices and reference messages, except in
                        // encrypted conversations.
                        return (data.getContent() instanceof GroupNoticeMessage || data.getContent() instanceof ReferenceMessage) && !data.getConversationType().equals(Conversation.ConversationType.ENCRYPTED);
                    }
                }).build();
        RongMessageItemLongClickActionManager.getInstance().addMessageItemLongClickAction(copy, 1);

        MessageItemLongClickAction save = new MessageItemLongClickAction.Builder().titleResId(R.string.rce_save_message)
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, UIMessage message) {

                        GIFMessage gifMessage;
                        IFlyGifMessage iFlyGifMessage;
                        // Save adds the GIF to the user's favourite emoticons. A standard GIF with
                        // no remote URI is ignored, but the tap is still reported as handled.
                        if (message.getContent() instanceof GIFMessage) {
                            gifMessage = (GIFMessage) message.getContent();
                            if (gifMessage.getRemoteUri() == null) {
                                return true;
                            }
                            String url = gifMessage.getRemoteUri().toString();
                            // A standard GIF is saved with an empty id, type "2" and its remote
                            // URI as the URL. The two callbacks only show a toast and log, so the
                            // menu does not wait for the request to finish.
                            AuthTask.getInstance().addFavEmoticon("", "2", url, "", new SimpleResultCallback<EmoticonInfo>() {
                                @Override
                                public void onSuccessOnUiThread(EmoticonInfo emoticonInfo) {
                                    Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFailOnUiThread(RceErrorCode errorCode) {
                                    // The "already collected" toast is shown for every non-null
                                    // error except SUCCESS. Every failure is logged either
                                    // way.
                                    if (errorCode != null && errorCode.getValue() != RceErrorCode.SUCCESS.getValue()) {
                                        Toast.makeText(context, "已收藏", Toast.LENGTH_SHORT).show();
                                    }
                                    KLog.i("ProviderConfig","addFavEmoticon添加表情失败=="+errorCode);
                                }
                            });
                        } else if (message.getContent() instanceof IFlyGifMessage) {
                            // A custom GIF is saved with its own id, its own gif type and its
                            // remote URL. If the remote URL is null nothing is sent, but the tap
                            // is still reported as handled.
                            iFlyGifMessage = (IFlyGifMessage) message.getContent();
                            if (iFlyGifMessage.getRemoteUrl() != null) {
                                String url = iFlyGifMessage.getRemoteUrl().toString();
                                AuthTask.getInstance().addFavEmoticon(iFlyGifMessage.getIFlyId(), iFlyGifMessage.getGifType(), url, "", new SimpleResultCallback<EmoticonInfo>() {
                                    @Override
                                    public void onSuccessOnUiThread(EmoticonInfo emoticonInfo) {
                                        Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onFailOnUiThread(RceErrorCode errorCode) {
                                        // Same rule as the standard GIF path: any non-null error
                                        // other than SUCCESS shows the "已收藏" toast, and the
                                        // failure is always logged.
                                        if (errorCode != null && errorCode.getValue() != RceErrorCode.SUCCESS.getValue()) {
                                            Toast.makeText(context, "已收藏", Toast.LENGTH_SHORT).show();
                                        }
                                        KLog.i("ProviderConfig","addFavEmoticon添加表情失败=="+errorCode);
                                    }
                                });
                            }
                        }
                        return true;
                    }
                }).showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage data) {
                        // Save is offered only for standard and custom GIF messages, in every
                        // conversation type including encrypted ones.
                        return data.getContent() instanceof GIFMessage || data.getContent() instanceof IFlyGifMessage;
                    }
                }).build();
        RongMessageItemLongClickActionManager.getInstance().addMessageItemLongClickAction(save, 1);
    }

    /**
     * Maps an error code to a localized message by testing the known codes one after another. Some
     * codes share a message: user-not-found and staff-not-found both map to rce_account_not_exist,
     * and both verify-code errors map to rce_verify_code_invalid. Any code not listed falls back
     * to its numeric value as text, for example "1234". The code passed in must not be null,
     * because the first check calls equals on it.
     */
    public static String getReminderMessage(RceErrorCode rceErrorCode, Context context) {
        if (rceErrorCode.equals(RceErrorCode.NOT_PERMITTED)) {
            return context.getString(R.string.rce_not_permitted);
        } else if (rceErrorCode.equals(RceErrorCode.NOT_SUPPORT)) {
            return context.getString(R.string.rce_not_support);
        } else if (rceErrorCode.equals(RceErrorCode.MISC_FAILURE)) {
            return context.getString(R.string.rce_misc_failure);
        } else if (rceErrorCode.equals(RceErrorCode.NOT_IMPLEMENT)) {
            return context.getString(R.string.rce_not_implementation);
        } else if (rceErrorCode.equals(RceErrorCode.RONG_SERVER_FAILURE)) {
            return context.getString(R.string.rce_service_unavailable);
        } else if (rceErrorCode.equals(RceErrorCode.INVALID_PARAMETER)) {
            return context.getString(R.string.rce_invalid_parameter);
        } else if (rceErrorCode.equals(RceErrorCode.USER_NOT_FOUND) || rceErrorCode.equals(RceErrorCode.STAFF_NOT_FOUND)) {
            return context.getString(R.string.rce_account_not_exist);
        } else if (rceErrorCode.equals(RceErrorCode.USER_USERNAME_PASSWORD_NOT_MATCH)) {
            return context.getString(R.string.rce_login_password_error);
        } else if (rceErrorCode.equals(RceErrorCode.USER_UNAUTHORIZED)) {
            return context.getString(R.string.rce_user_unauthorized);
        } else if (rceErrorCode.equals(RceErrorCode.USER_NO_LOGIN)) {
            return context.getString(R.string.rce_user_not_login);
        } else if (rceErrorCode.equals(RceErrorCode.USER_DISABLED)) {
            return context.getString(R.string.rce_user_disabled);
        } else if (rceErrorCode.equals(RceErrorCode.USER_BLOCKED)) {
            return context.getString(R.string.rce_account_forbidden);
        } else if (rceErrorCode.equals(RceErrorCode.USER_SEND_CODE_OVER_FREQUENCY)) {
            return context.getString(R.string.rce_request_frequency);
        } else if (rceErrorCode.equals(RceErrorCode.USER_INVALID_PHONE_NUMBER)) {
            return context.getString(R.string.rce_phone_number_format_error);
        } else if (rceErrorCode.equals(RceErrorCode.USER_VERIFY_CODE_ERROR) || rceErrorCode.equals(RceErrorCode.USER_VERIFY_CODE_OVER_TIME)) {
            return context.getString(R.string.rce_verify_code_invalid);
        } else if (rceErrorCode == RceErrorCode.USER_NAME_INVALID_FORMAT) {
            return context.getString(R.string.rce_register_invalid_name);
        } else if (rceErrorCode.equals(RceErrorCode.NETWORK_ERROR)) {
            return context.getString(R.string.rce_network_error);
        } else if (rceErrorCode.equals(RceErrorCode.USER_ACCOUNT_LOCKED)) {
            return context.getString(R.string.rce_account_locked);
        } else if (rceErrorCode.equals(RceErrorCode.UNKNOWN)) {
            return context.getString(R.string.rce_unknown_error);
        } else {
            return Integer.toString(rceErrorCode.getValue());
        }
    }

    /**
     * Lets other modules replace the message that the forward action sends. A listener returns the
     * message to forward, or null to pass the decision on.
     */
    public interface ForwardActionListener {

        /**
         * 处理转发消息的回调
         *
         * 返回要转发的消息；返回 null 时交由下一个监听器或默认逻辑处理
         *
         * @param message
         * @return
         */
        Message onFilterMessage(UIMessage message);
    }

    /**
     * Adds a listener rather than replacing earlier ones, despite the plural setter name.
     * Listeners added later are only asked if earlier ones return null.
     */
    public static void setForwardActionListeners(ForwardActionListener forwardActionListener) {
        forwardActionListeners.add(forwardActionListener);
    }

    /**
     * 配置扩展功能 -名片
     */
    private static IExtensionModule contactCardExtensionModule;
    /**
     * 配置扩展功能 -识别
     */
    private static IExtensionModule recognizeExtensionModule;
    /**
     * 配置扩展功能 -小视频
     */
    private static IExtensionModule sightExtensionModule;

    /**
     * Must be called before init for the contact-card module to be registered. Passing null makes
     * init skip it.
     */
    public static void setContactCardExtensionModule(IExtensionModule contactCardExtensionModule) {
        ProviderConfig.contactCardExtensionModule = contactCardExtensionModule;
    }

    /**
     * Must be called before init for the recognize module to be registered. Passing null makes
     * init skip it.
     */
    public static void setRecognizeExtensionModule(IExtensionModule recognizeExtensionModule) {
        ProviderConfig.recognizeExtensionModule = recognizeExtensionModule;
    }

    /**
     * Must be called before init for the sight extension module to be registered. Passing null
     * makes init skip it.
     */
    public static void setSightExtensionModule(IExtensionModule sightExtensionModule) {
        ProviderConfig.sightExtensionModule = sightExtensionModule;
    }

    /**
     * Despite its name, this returns true when a module with this simple name is already
     * registered, which tells callers to skip registering it. An empty or null name returns false,
     * so callers would go on to register.
     */
    private static boolean checkWhetherToRegister(String className) {
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        for (IExtensionModule module : moduleList) {
            // Modules are compared by simple class name only, so two different classes with the
            // same simple name in different packages count as the same module.
            if (module.getClass().getSimpleName().equals(className)) {
                return true;
            }
        }
        return false;
    }

}
