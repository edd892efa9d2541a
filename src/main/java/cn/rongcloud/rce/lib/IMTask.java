/*
 * Connects the RongCloud IM SDK to the app's task lifecycle. onInit applies server settings,
 * initialises RongIM and registers listeners for incoming messages, read receipts, connection
 * status, user info, conversation-list gestures and outgoing messages. The login, relogin, logout
 * and connect-fail callbacks then connect or log out the kit. Incoming and outgoing messages pass
 * through router lists before the default handling, and connection changes go to registered
 * observers on the UI thread. Token errors are handled by refreshing through AuthTask, caching the
 * new token in CacheTask and reconnecting. The receive-router and connect-observer lists are
 * created only in onInit, so it must run before they are added to.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.config.model.RongIMInfo;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.UpdateStatusMessage;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;

import com.google.gson.Gson;
import com.socks.library.KLog;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.notification.MessageNotificationManager;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.RCEncryptedSession;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RCEncryptTerminateMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融云IM的功能
 */
public class IMTask extends ITask {
    /**
     * Static handles to the kit and lib singletons. They are assigned near the end of onInit and
     * stay null until it has run.
     */
    public static RongIM IMKitApi;
    public static RongIMClient IMLibApi;
    private Context mContext;
    /**
     * Created in onInit, so addReceiveMessageRouter must not be called before onInit.
     */
    private ArrayList<ReceiveMessageRouter> mReceiveMessageRouters;
    /**
     * Unlike the other lists, this one exists from construction, so send routers can be added
     * before onInit. The send listener runs them in insertion order.
     */
    private ArrayList<SendMessageRouter> mSendMessageRouters = new ArrayList<>();
    /**
     * Each observer here is called on the UI handler for every connection status change. Created
     * in onInit.
     */
    private List<ConnectStateObserver> connectStateObservers;
    /**
     * Only one click observer is held; adding another replaces the previous one.
     */
    private ConversationClickObserver conversationClickObserver;

    /**
     * Private so the only instance is the one from the holder class.
     */
    private IMTask() {
    }

    public static IMTask getInstance() {
        return SingleTonHolder.sIns;
    }

    /**
     * Server settings must come before RongIM.init with the app key. After that every SDK listener
     * is registered, and last the receive-router and observer lists are created and
     * UpdateStatusMessage is registered.
     */
    @Override
    public void onInit(Context context, final TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
        this.mContext = context;
        // 初始化融云参数
        RongIMInfo rongIMInfo = FeatureConfigManager.getInstance().getRongIMInfo();
        // Custom navigation and media servers, and the statistics domain, are applied only when
        // configured.
        if (!TextUtils.isEmpty(rongIMInfo.getNaviServer()))
            RongIM.setServerInfo(rongIMInfo.getNaviServer(), rongIMInfo.getMediaServer());
        if (!TextUtils.isEmpty(rongIMInfo.getStatsServer()))
            RongIM.setStatisticDomain(rongIMInfo.getStatsServer());
        RongIM.init(context, rongIMInfo.getAppKey());

        // 融云通知的监听
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            // Every router is offered the message, even after one has claimed it, and the result
            // is true if any router returned true. For example, routers returning false, true,
            // false give true, and handleMentionedMessage is then skipped.
            @Override
            public boolean onReceived(Message message, int i) {
                boolean result = false;
                // Logs the full message as JSON for each received message.
                KLog.e(TAG, "**********************" + new Gson().toJson(message));
                for (ReceiveMessageRouter router : mReceiveMessageRouters) {
                    if (router.onReceived(message, i)) result = true;
                }
                //消息未被其他地方处理过
                if (!result) {
                    // Only a message no router claimed reaches the mention check. It returns true
                    // for an @ mention of everyone or of the current user during quiet time.
                    result = handleMentionedMessage(message);
                }
                return result;
            }
        });

        // 已读回执: the message the peer read is drawn again where it shows (a secret chat's by SecretChatFragment).
        RongIM.setReadReceiptListener(new RongIMClient.ReadReceiptListener() {
            @Override
            public void onReadReceiptReceived(Message message) {
                Event.UpdateMessageEvent updateMessageEvent = new Event.UpdateMessageEvent();
                updateMessageEvent.message = message;
                // The event goes to the default EventBus; nothing else happens here.
                EventBus.getDefault().post(updateMessageEvent);
            }
        });

        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(final ConnectionStatus connectionStatus) {
                RceLog.d(TAG, "onChanged : " + connectionStatus);
                KLog.e(TAG, "-----------------------------------连接状态改变=" + connectionStatus.getMessage() + "\t\t" + connectionStatus.getValue());
                // Observers run on the UI handler. The token and block handling below runs at once
                // on the listener's own thread.
                taskDispatcher.getUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        for (ConnectStateObserver connectStateObserver : connectStateObservers)
                            connectStateObserver.onChanged(connectionStatus);
                    }
                });

                // An incorrect token starts a refresh. The new token is cached before
                // reconnecting, so resumeConnect later uses it. The reconnect passes no callback,
                // so its outcome comes back only through this listener.
                if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT)) {
                    AuthTask.getInstance().refreshToken(new SimpleResultCallback<String>() {
                        @Override
                        public void onSuccessOnUiThread(String token) {
                            CacheTask.getInstance().cacheToken(token);
                            RongIM.connect(token, null);
                        }
                    });
                } else if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONN_USER_BLOCKED)) {
                    // A blocked user is sent to relogin with the account-disabled type.
                    taskDispatcher.reLogin(ReLoginType.TYPE_ACCOUNT_DISABLE);
                }
            }
        });
        // Always returns null; an empty id throws instead. The real info is fetched asynchronously
        // and pushed into the kit cache with refreshUserInfoCache when it arrives.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(final String s) {
                if (TextUtils.isEmpty(s))
                    throw new RuntimeException("userId can't be null");

                // The file transfer robot uses its portrait URL, or a default avatar generated
                // from its name and id when the URL is empty.
                if (s.equals(FeatureConfigManager.getInstance().getFileTransferRobotId())) {
                    UserTask.getInstance().getRobotUserInfo(FeatureConfigManager.getInstance().getFileTransferRobotId(), new SimpleResultCallback<UserBasicInfo>() {
                        @Override
                        public void onSuccessOnUiThread(UserBasicInfo robotInfo) {
                            Uri portrait = TextUtils.isEmpty(robotInfo.getPortraitUrl()) ? Uri.parse(DefaultPortraitGenerate.generateDefaultAvatar(robotInfo.getName(), robotInfo.getId())) : Uri.parse(robotInfo.getPortraitUrl());
                            UserInfo userInfo = new UserInfo(s, robotInfo.getName(), portrait);
                            RongIM.getInstance().refreshUserInfoCache(userInfo);
                        }
                    });
                } else {
                    UserTask.getInstance().getStaffInfo(s, new SimpleResultCallback<StaffInfo>() {
                        @Override
                        public void onSuccessOnUiThread(StaffInfo staffInfo) {
                            // The approval robot uses its own portrait URL, or an empty Uri when
                            // it has none. Every other staff member gets a generated default
                            // avatar, whatever portrait URL they have.
                            Uri portrait = staffInfo.getUserId().equals(FeatureConfigManager.getInstance().getApprovalRobotId()) ? Uri.parse(TextUtils.isEmpty(staffInfo.getPortraitUrl()) ? "" : staffInfo.getPortraitUrl()) : Uri.parse(DefaultPortraitGenerate.generateDefaultAvatar(staffInfo));
                            String name = staffInfo.getName();
                            // A non-empty alias replaces the staff name.
                            if (!TextUtils.isEmpty(staffInfo.getAlias()))
                                name = staffInfo.getAlias();
                            UserInfo userInfo = new UserInfo(s, name, portrait);
                            RongIM.getInstance().refreshUserInfoCache(userInfo);
                        }
                    });
                }
                return null;
            }
        }, true);
        // Read receipts are turned on for private, group and encrypted conversations.
        Conversation.ConversationType[] types = {Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP, Conversation.ConversationType.ENCRYPTED};
        RongIM.getInstance().setReadReceiptConversationTypeList(types);
        RongIM.getInstance().enableNewComingMessageIcon(true);
        RongIM.getInstance().enableUnreadMessageIcon(true);
        RongIM.setConversationListBehaviorListener(new RongIM.ConversationListBehaviorListener() {
            @Override
            public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
                // With no observer set, false is returned.
                if (conversationClickObserver != null)
                    return conversationClickObserver.onConversationPortraitClick(context, conversationType, s);
                else return false;
            }

            @Override
            public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
                // Long clicks on portraits are never consumed.
                return false;
            }

            // An ungathered, non-encrypted conversation gets two items: toggle top, then remove.
            // Any other conversation gets a single remove item. Index 0 therefore means toggle in
            // the first case and remove in the second, and the click handler tells them apart by
            // checking the same conditions again.
            @Override
            public boolean onConversationLongClick(Context context, View view, final UIConversation conversation) {
                final boolean istop = conversation.isTop();
                final boolean isGathered = conversation.getConversationGatherState();
                String[] operations;
                if (!isGathered && !conversation.getConversationType().equals(Conversation.ConversationType.ENCRYPTED)) {
                    operations = new String[2];
                    // Strings are looked up by resource name at run time in the app's package.
                    String string_cancel_top = context.getResources().getString(context.getResources().getIdentifier("rce_conversation_list_dialog_cancel_top", "string", context.getPackageName()));
                    String string_set_top = context.getResources().getString(context.getResources().getIdentifier("rce_conversation_list_dialog_set_top", "string", context.getPackageName()));
                    operations[0] = istop ? string_cancel_top : string_set_top;
                    operations[1] = context.getResources().getString(context.getResources().getIdentifier("rce_conversation_list_dialog_remove", "string", context.getPackageName()));
                } else {
                    // The single-item menu uses the kit's own remove string.
                    operations = new String[]{context.getResources().getString(io.rong.imkit.R.string.rc_conversation_list_dialog_remove)};
                }
                OptionsPopupDialog dialog = OptionsPopupDialog.newInstance(context, operations);
                dialog.setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        switch (which) {
                            case 0:
                                // For an encrypted conversation, index 0 is the only item and
                                // removes just that conversation.
                                if (conversation.getConversationType().equals(Conversation.ConversationType.ENCRYPTED)) {
                                    RongIM.getInstance().removeConversation(conversation.getConversationType(), conversation.getConversationTargetId(), null);
                                } else {
                                    // For a gathered conversation, every conversation of the same
                                    // type is fetched and removed one by one. Fetch errors are
                                    // ignored.
                                    if (isGathered) {
                                        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
                                            @Override
                                            public void onSuccess(List<Conversation> conversations) {
                                                if (conversations != null && conversations.size() > 0) {
                                                    // The loop variable shadows the outer conversation;
                                                    // each removal uses the listed conversation's own
                                                    // type and target id.
                                                    for (Conversation conversation : conversations) {
                                                        RongIMClient.getInstance().removeConversation(conversation.getConversationType(), conversation.getTargetId(), null);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(RongIMClient.ErrorCode errorCode) {

                                            }
                                        }, conversation.getConversationType());
                                    } else {
                                        // The server-side top state is set first through
                                        // ConversationTask, and the local kit conversation is
                                        // moved only when that reports true. For example, a topped
                                        // conversation (istop true) sends false to both.
                                        ConversationTask.getInstance().setConversationTop(conversation.getConversationType(), conversation.getConversationTargetId(), !istop, new BooleanResultCallback() {
                                            @Override
                                            public void onTrueOnUiThread() {
                                                RongIM.getInstance().setConversationToTop(conversation.getConversationType(), conversation.getConversationTargetId(), !istop, null);
                                            }
                                        });
                                    }
                                }
                                break;
                            case 1:
                                // Only reachable from the two-item menu.
                                RongIM.getInstance().removeConversation(conversation.getConversationType(), conversation.getConversationTargetId(), null);
                                break;
                            default:
                                break;
                        }

                    }
                });
                dialog.show();
                // Returning true consumes the long click, so the dialog replaces any default
                // action.
                return true;
            }

            @Override
            public boolean onConversationClick(Context context, View view, UIConversation conversation) {
                // Delegates to the observer when one is set, otherwise returns false.
                if(conversationClickObserver != null)
                    return conversationClickObserver.onConversationClick(context, view, conversation);
                else return false;
            }
        });
        // Safe to call here because mSendMessageRouters already exists from construction.
        setSendMessageListener();

        connectStateObservers = new ArrayList<>();
        IMKitApi = RongIM.getInstance();
        IMLibApi = RongIMClient.getInstance();
        mReceiveMessageRouters = new ArrayList<>();
        // 用 rongIM 报备自定义消息
        RongIM.registerMessageType(UpdateStatusMessage.class);
    }

    /**
     * Connects with the login token and reports the outcome to the dispatcher. A blocked user
     * always fails. Any other error still counts as success when the client has a current user id,
     * and fails only when that id is null.
     */
    @Override
    public void onLoginSuccess(String token, StaffInfo selfInfo) {
        RceLog.i(TAG, "onLoginSuccess, do connect");
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                // 用户身份验证失败
                taskDispatcher.connectFail(RongIMClient.ErrorCode.RC_CONN_USER_OR_PASSWD_ERROR);
            }

            @Override
            public void onSuccess(String s) {
                taskDispatcher.connectSuccess(s);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (errorCode.equals(RongIMClient.ErrorCode.RC_CONN_USER_BLOCKED)) {
                    taskDispatcher.connectFail(errorCode);
                } else {
                    String uid = RongIMClient.getInstance().getCurrentUserId();
                    if (uid == null) {
                        taskDispatcher.connectFail(errorCode);
                    } else {
                        taskDispatcher.connectSuccess(uid);
                    }
                }
            }
        });
    }

    /**
     * Relogin, logout and inactivity all log the kit out in the same way; only the log line
     * differs.
     */
    @Override
    public void onReLogin(ReLoginType reLoginType) {
        RceLog.d(TAG, "onReLogin");
        RongIM.getInstance().logout();
    }

    @Override
    public void onLogout() {
        RceLog.d(TAG, "onLogout");
        RongIM.getInstance().logout();
    }

    @Override
    public void onInactive() {
        RceLog.d(TAG, "onInactive");
        RongIM.getInstance().logout();
    }

    /**
     * A user-or-password error refreshes the token, caches it and reconnects. Any error on that
     * retry, except over-frequency, becomes a username/password login failure; a failed refresh
     * ends login with the refresh's own error. A blocked user fails login with USER_BLOCKED, and
     * every cache is then cleared. Other codes do nothing here.
     */
    @Override
    public void onConnectFail(RongIMClient.ErrorCode errorCode) {
        // 尝试使用 refresh 的 token
        if (errorCode.equals(RongIMClient.ErrorCode.RC_CONN_USER_OR_PASSWD_ERROR)) {
            AuthTask.getInstance().refreshToken(new SimpleResultCallback<String>() {
                @Override
                public void onSuccessOnUiThread(String token) {
                    CacheTask.getInstance().cacheToken(token);
                    RongIM.connect(token, new RongIMClient.ConnectCallback() {
                        @Override
                        public void onTokenIncorrect() {
                            // 用户身份验证失败
                            taskDispatcher.connectFail(RongIMClient.ErrorCode.RC_CONN_USER_OR_PASSWD_ERROR);
                        }

                        @Override
                        public void onSuccess(String s) {
                            taskDispatcher.connectSuccess(s);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            KLog.i(TAG, "refreshToken connect response: " + errorCode);
                            if (errorCode.equals(RongIMClient.ErrorCode.RC_CONN_OVERFREQUENCY)) {
                                // 重复连接不作为连接失败处理
                                taskDispatcher.connectSuccess(CacheTask.getInstance().getUserId());
                            } else {
                                taskDispatcher.loginFail(RceErrorCode.USER_USERNAME_PASSWORD_NOT_MATCH, null);
                            }
                        }
                    });
                }

                @Override
                public void onFailOnUiThread(RceErrorCode errorResult) {
                    super.onFailOnUiThread(errorResult);
                    taskDispatcher.loginFail(errorResult, null);
                }
            });
        }
        // 用户需要重新登录
        if (errorCode.equals(RongIMClient.ErrorCode.RC_CONN_USER_BLOCKED)) {
            taskDispatcher.loginFail(RceErrorCode.USER_BLOCKED, null);
            // The cache is cleared only after the login failure has been reported.
            CacheTask.getInstance().clearAllCache();
        }
    }

    /**
     * Reconnects with the cached token and no callback, so the result shows only through the
     * connection status listener and its observers.
     */
    public void resumeConnect() {
        RongIM.connect(CacheTask.getInstance().getToken(), null);
    }

    /**
     * ArrayList allows duplicates, so an observer added twice is called twice; remove drops only
     * the first occurrence.
     */
    public void addConnectStateObserver(ConnectStateObserver connectStateObserver) {
        connectStateObservers.add(connectStateObserver);
    }

    public void removeConnectStateObserver(ConnectStateObserver connectStateObserver) {
        connectStateObservers.remove(connectStateObserver);
    }

    /**
     * Routers are consulted in the order they were added.
     */
    public void addReceiveMessageRouter(ReceiveMessageRouter router) {
        mReceiveMessageRouters.add(router);
    }

    public void removeReceiveMessageRouter(ReceiveMessageRouter router) {
        mReceiveMessageRouters.remove(router);
    }

    public void addSendMessageRouter(SendMessageRouter router) {
        mSendMessageRouters.add(router);
    }

    public void removeSendMessageRouter(SendMessageRouter router) {
        mSendMessageRouters.remove(router);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> resultCallback) {
        RongIM.getInstance().removeConversation(type, targetId, resultCallback);
    }

    /**
     * Builds one terminate message per usable encrypted session and sends them all in a single
     * batch POST. The callback receives the HTTP result.
     */
    public void removeAllEncryptedConversaion(final HttpClientHelper.Callback<GsonBaseInfo> callback) {
        List<RCEncryptedSession> sessions = RongIM.getInstance().getAllEncryptedConversations();
        // With no encrypted sessions no request is made. The callback gets a locally built success
        // result.
        if (sessions == null || sessions.size() == 0) {
            GsonBaseInfo info = new GsonBaseInfo();
            info.setCode(RceErrorCode.SUCCESS.getValue());
            info.setMsg("no encrypted session.");
            callback.onSuccess(info);
            return;
        }
        // 这里去执行全部退出加密会话的逻辑
        JSONArray messages = new JSONArray();
        Gson gson = new Gson();
        for (RCEncryptedSession session : sessions) {
            // Null entries are skipped. Every other session gets status 5 before its ids are
            // checked, so sessions skipped below for bad ids keep that status too.
            if (session == null)
                continue;
            // 设置会话状态
            session.setEncStatus(5);
            String remoteId = session.getRemoteEncId();
            if (remoteId == null) {
                KLog.i(TAG, "remoteEncId is null when removeAllEncryptedConversaion");
                continue;
            }
            String ids = session.getTargetId();
            if (ids == null) {
                KLog.i(TAG, "targetId from Session returns null.");
                continue;
            }
            // The session target id holds two ids joined by ";;;", the local one first. For
            // example, "a;;;b" gives localId "a" and targetId "b". Any other shape skips that
            // session.
            String[] splittedId = ids.split(";;;");
            if (splittedId.length != 2) {
                KLog.i(TAG, "quitEncrypteSession error while parsing the targetId -> " + ids);
                continue;
            }
            String targetId = splittedId[1];
            String localId = splittedId[0];
            RCEncryptTerminateMessage msg = new RCEncryptTerminateMessage();
            msg.setSenderEncId(localId);
            msg.setReceiverEncId(remoteId);
            // 拼接发送内容
            try {
                // An entry that throws while being built is left out of the batch. Each entry
                // holds the private conversation type value, object name RC:EncryptTerminateMsg,
                // the current user as sender, the remote side of the split id as target (for
                // example "b"), the Gson form of the terminate message, persisted false and
                // counted 0.
                JSONObject obj = new JSONObject();
                obj.put("conversation_type", Conversation.ConversationType.PRIVATE.getValue());
                obj.put("object_name", "RC:EncryptTerminateMsg");
                obj.put("sender_id", RongIM.getInstance().getCurrentUserId());
                obj.put("target_id", targetId);
                // GSON 序列化 RCEncryptTerminateMessage 实体
                obj.put("content", gson.toJson(msg));
                obj.put("persisted", false);
                obj.put("counted", 0);
                messages.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Even when every session was skipped, the batch is still posted with an empty messages
        // array.
        JSONObject finalResult = new JSONObject();
        try {
            finalResult.put("messages", messages);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String finalResultStr = finalResult.toString();
        // The caller's callback goes straight to the HTTP helper, so it sees the server response
        // as is.
        taskDispatcher.getHttpClientHelper().post("/misc/message/batch", finalResultStr, callback);
    }

    /**
     * Compares the client's current status with the blocked state.
     */
    public boolean isAccountBlocked() {
        return RongIMClient.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONN_USER_BLOCKED);
    }

    public void addConversationClickObserver(ConversationClickObserver conversationClickObserver){
        this.conversationClickObserver = conversationClickObserver;
    }

    /**
     * The argument is not compared; whatever observer is set is cleared.
     */
    public void removeConversationClickObserver(ConversationClickObserver conversationClickObserver){
        this.conversationClickObserver = null;
    }

    /**
     * Returns true only when the message mentions everyone, or names the current user in a partial
     * mention list, and the notification manager reports quiet time. Every other case, including
     * no mention info, returns false and leaves the message unclaimed.
     */
    private boolean handleMentionedMessage(Message message){
        if(message.getContent().getMentionedInfo() != null){
            MentionedInfo mentionedInfo = message.getContent().getMentionedInfo();
            if (mentionedInfo.getType().equals(MentionedInfo.MentionedType.ALL) ||
                    (mentionedInfo.getType().equals(MentionedInfo.MentionedType.PART) &&
                            mentionedInfo.getMentionedUserIdList() != null && mentionedInfo.getMentionedUserIdList().contains(RongIMClient.getInstance().getCurrentUserId()))) {
                //消息中包含被@的信息
                if (MessageNotificationManager.getInstance().isInQuietTime()) {
                    //免打扰时间段内，过滤消息通知和后台挂起通知
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Registers the kit's send listener. It runs the send routers before and after each send, then
     * applies the visitor-friend rule and the sensitive-word rule.
     */
    private void setSendMessageListener(){
        // 在发送消息之前，插入对方未加好友的提示
        RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {
            @Override
            public Message onSend(Message message) {
                // Each router receives the previous router's result. For example, with routers A
                // and B, B sees whatever A returned. A null from any router cancels the send and
                // stops the chain.
                for (SendMessageRouter router : mSendMessageRouters) {
                    if (message == null)
                        return null;
                    message = router.onSend(message);
                }
                if (message == null)
                    return null;
                Conversation.ConversationType sentType = message.getConversationType();
                String targetId = message.getTargetId();
                // Only private messages go on to the friend check; all others are sent unchanged.
                if (sentType != Conversation.ConversationType.PRIVATE) {
                    return message;
                }

                // Staff info comes from the local database. When none is found, the message is
                // sent normally.
                StaffInfo staffInfo = UserTask.getInstance().getStaffInfoFromDB(targetId);
                // For a visitor whom FriendTask reports as a one-way friend, the message is not
                // sent. A FAILED copy is stored locally, followed by a SENT information notice
                // whose extra holds the add-friend action text, and null cancels the real send.
                if (staffInfo != null && staffInfo.getUserType() == UserType.VISITOR && FriendTask.getInstance().isFriendUnidirectional(targetId)) {
                    RongIM.getInstance().insertOutgoingMessage(sentType, targetId, Message.SentStatus.FAILED, message.getContent(), null);
                    InformationNotificationMessage informationMsg = InformationNotificationMessage.obtain(context.getString(context.getResources().getIdentifier("rce_please_add_friends_first", "string", context.getPackageName())));
                    informationMsg.setExtra(context.getString(context.getResources().getIdentifier("rce_add_friends_action", "string", context.getPackageName())));
                    RongIM.getInstance().insertOutgoingMessage(sentType, targetId, Message.SentStatus.SENT, informationMsg, null);
                    return null;
                } else {
                    return message;
                }
            }

            @Override
            public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
                // The first router that returns true ends handling, including the sensitive-word
                // rule below.
                for (SendMessageRouter router : mSendMessageRouters) {
                    if (router.onSent(message, sentMessageErrorCode)) {
                        return true;
                    }
                }
                // A message blocked for sensitive words is set to READ both on the object and in
                // storage, and true is returned. Any other error, or none, returns false.
                if (sentMessageErrorCode != null && sentMessageErrorCode.equals(RongIM.SentMessageErrorCode.RC_MSG_BLOCKED_SENSITIVE_WORD)) {
                    message.setSentStatus(Message.SentStatus.READ);
                    RongIMClient.getInstance().setMessageSentStatus(message.getMessageId(), Message.SentStatus.READ, null);
                    return true;
                }
                return false;
            }
        });

    }


    /**
     * Holder idiom: the nested class is initialised on the first getInstance call, and JVM class
     * initialisation creates the instance exactly once.
     */
    private static class SingleTonHolder {
        private static IMTask sIns = new IMTask();
    }

    /**
     * Receives every connection status change on the UI thread.
     */
    public interface ConnectStateObserver extends ITaskObserver {
        void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status);
    }

    /**
     * Returning true claims the message. The int comes straight from the SDK receive listener.
     */
    public interface ReceiveMessageRouter {
        boolean onReceived(Message message, int i);
    }

    /**
     * Returning true from either method consumes that click.
     */
    public interface ConversationClickObserver extends ITaskObserver {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s);

        boolean onConversationClick(Context context, View view, UIConversation conversation);
    }

    /**
     * onSend returns the message, possibly replaced, to continue, or null to cancel. onSent
     * returning true stops later routers and the default sensitive-word handling.
     */
    public interface SendMessageRouter {
        Message onSend(Message message);

        boolean onSent(Message message, RongIM.SentMessageErrorCode errorCode);
    }
}
