// Stand-in for the chat SDK's UI kit entry point (io.rong.imkit.RongIM), written from its callers.
// It hands the messaging to the library stand-in (RongIMClient: send, insert, history,
// conversations) and adds what the kit screens need: the registered providers and listeners, the
// user cache filled from the app's UserInfoProvider, and events on the kit's bus
// (io.rong.eventbus.EventBus.getDefault()): each stored, sent or received Message, and a private chat's
// one its peer read, is posted so the open conversation shows it. startConversation opens the
// conversation screen through the URI rong://<package>/conversation/<type>?targetId=<id>&title=<title>.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import io.rong.eventbus.EventBus;
import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.notification.MessageNotificationManager;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.FileMessageItemProvider;
import io.rong.imkit.widget.provider.GIFMessageItemProvider;
import io.rong.imkit.widget.provider.GroupConversationProvider;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imkit.widget.provider.PrivateConversationProvider;
import io.rong.imkit.widget.provider.PublicServiceConversationProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.RCEncryptedSession;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RCEncryptTerminateMessage;
import io.rong.message.RecallNotificationMessage;

public class RongIM {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface PublicServiceProfileProvider {
        PublicServiceProfile getPublicServiceProfile(Conversation.PublicServiceType type, String id);
    }

    public interface ConversationClickListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String targetId);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String targetId);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);

        boolean onConversationClick(Context context, View view, UIConversation conversation);
    }

    /** Sees every message this client sends: onSend may change it or return null to drop it. */
    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    /** Sees every received message first; true keeps the kit from handling it. */
    public interface MessageInterceptor {
        boolean intercept(Message message);
    }

    public enum SentMessageErrorCode {
        /**
         * This stub defines only two codes, so `of` turns every library error other than one named
         * RC_MSG_BLOCKED_SENSITIVE_WORD into UNKNOWN. The real enum has more codes.
         */
        UNKNOWN, RC_MSG_BLOCKED_SENSITIVE_WORD;

        static SentMessageErrorCode of(RongIMClient.ErrorCode code) {
            for (SentMessageErrorCode value : values()) {
                if (value.name().equals(code.name())) {
                    return value;
                }
            }
            return UNKNOWN;
        }
    }

    private static final RongIM instance = new RongIM();
    private static RongIMClient.OnReceiveMessageListener receiveMessageListener;
    private static RongIMClient.ReadReceiptListener readReceiptListener;
    private static ConversationListBehaviorListener conversationListBehaviorListener;
    private static PublicServiceProfileProvider publicServiceProfileProvider;

    private ConversationClickListener conversationClickListener;
    private MessageInterceptor messageInterceptor;
    private OnSendMessageListener sendMessageListener;
    private final List<Conversation.ConversationType> readReceiptTypes = new ArrayList<>();

    public static RongIM getInstance() {
        return instance;
    }

    // ---- set-up ----

    public static void init(Context context, String appKey) {
        RongIMClient.init(context, appKey);
        RongContext.init(context);
        ImageLoader.initDefault(context);
        RongContext.registerMessageTemplate(new TextMessageItemProvider());
        RongContext.registerMessageTemplate(new ImageMessageItemProvider());
        RongContext.registerMessageTemplate(new FileMessageItemProvider());
        RongContext.registerMessageTemplate(new GIFMessageItemProvider());
        RongContext.registerConversationTemplate(new PrivateConversationProvider());
        RongContext.registerConversationTemplate(new GroupConversationProvider());
        RongContext.registerConversationTemplate(new PublicServiceConversationProvider());
        RongExtensionManager.getInstance().init(appKey);
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                return instance.onReceived(message, left);
            }
        });
        RongIMClient.setReadReceiptListener(new RongIMClient.ReadReceiptListener() {
            @Override
            public void onReadReceiptReceived(Message message) {
                instance.onReadReceiptReceived(message);
            }
        });
    }

    /** The library stand-in talks to no server, so the addresses are not used. */
    public static void setServerInfo(String naviServer, String fileServer) {
    }

    /** The library stand-in talks to no server, so the address is not used. */
    public static void setStatisticDomain(String domain) {
    }

    public static RongIMClient connect(final String token, final RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                if (callback != null) {
                    callback.onTokenIncorrect();
                }
            }

            @Override
            public void onSuccess(String userId) {
                RongExtensionManager.getInstance().connect(token);
                if (callback != null) {
                    callback.onSuccess(userId);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    public void logout() {
        RongExtensionManager.getInstance().disconnect();
        RongIMClient.getInstance().logout();
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    public void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        RongContext.registerMessageTemplate(provider);
    }

    public void registerConversationTemplate(IContainerItemProvider.ConversationProvider provider) {
        RongContext.registerConversationTemplate(provider);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static void setReadReceiptListener(RongIMClient.ReadReceiptListener listener) {
        readReceiptListener = listener;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    /**
     * The isCacheUserInfo flag is ignored in this stub. In the real kit it chooses whether user
     * info fetched from the provider is kept in the cache.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongUserInfoManager.getInstance().setUserInfoProvider(provider);
    }

    /**
     * The isCacheGroupInfo flag is ignored in this stub. In the real kit it chooses whether group
     * info from the provider is cached.
     */
    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        RongUserInfoManager.getInstance().setGroupInfoProvider(provider);
    }

    public static void setPublicServiceProfileProvider(PublicServiceProfileProvider provider) {
        publicServiceProfileProvider = provider;
    }

    public static PublicServiceProfileProvider getPublicServiceProfileProvider() {
        return publicServiceProfileProvider;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    public static ConversationListBehaviorListener getConversationListBehaviorListener() {
        return conversationListBehaviorListener;
    }

    public void setConversationClickListener(ConversationClickListener listener) {
        conversationClickListener = listener;
    }

    public ConversationClickListener getConversationClickListener() {
        return conversationClickListener;
    }

    public void setMessageInterceptor(MessageInterceptor interceptor) {
        messageInterceptor = interceptor;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    public void setReadReceiptConversationTypeList(Conversation.ConversationType... types) {
        readReceiptTypes.clear();
        readReceiptTypes.addAll(Arrays.asList(types));
    }

    public List<Conversation.ConversationType> getReadReceiptConversationTypeList() {
        return readReceiptTypes;
    }

    /** The conversation screen always shows the new-message count; nothing to switch. */
    public void enableNewComingMessageIcon(boolean enable) {
    }

    /** The conversation screen always shows the unread count; nothing to switch. */
    public void enableUnreadMessageIcon(boolean enable) {
    }

    // ---- users ----

    public String getCurrentUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
        EventBus.getDefault().post(userInfo);
    }

    public void refreshGroupInfoCache(Group group) {
        RongUserInfoManager.getInstance().setGroupInfo(group);
        EventBus.getDefault().post(group);
    }

    public void refreshGroupUserInfoCache(GroupUserInfo groupUserInfo) {
        RongUserInfoManager.getInstance().setGroupUserInfo(groupUserInfo);
        EventBus.getDefault().post(groupUserInfo);
    }

    public void refreshPublicServiceProfile(PublicServiceProfile profile) {
        RongUserInfoManager.getInstance().setPublicServiceProfile(profile);
        EventBus.getDefault().post(profile);
    }

    // ---- opening screens ----

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri.Builder builder = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName().toLowerCase(Locale.US))
                .appendQueryParameter("targetId", targetId);
        // Without a title the screen finds the name itself.
        Uri uri = (title == null ? builder : builder.appendQueryParameter("title", title)).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startGroupChat(Context context, String groupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, groupId, title);
    }

    // ---- sending ----

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        send(message, pushContent, pushData, callback);
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMediaMessageCallback callback) {
        send(message, pushContent, pushData, callback);
    }

    public void sendMediaMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMediaMessageCallback callback) {
        send(message, pushContent, pushData, callback);
    }

    public void sendLocationMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        send(message, pushContent, pushData, callback);
    }

    public void sendImageMessage(Message message, String pushContent, String pushData, final RongIMClient.SendImageMessageCallback callback) {
        send(message, pushContent, pushData, callback == null ? null : new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                callback.onAttached(message);
            }

            @Override
            public void onSuccess(Message message) {
                // Progress is reported only once in this stub, as 100 just before success. The
                // real kit reports upload progress step by step while the image is being sent.
                callback.onProgress(message, 100);
                callback.onSuccess(message);
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                callback.onError(message, errorCode);
            }
        });
    }

    /**
     * Lets the send listener see (or drop) the message, sends it through the library and posts it
     * on the bus when attached and when done.
     */
    private void send(Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        if (sendMessageListener != null) {
            message = sendMessageListener.onSend(message);
            if (message == null) {
                return;
            }
        }
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                EventBus.getDefault().post(message);
                if (callback != null) {
                    callback.onAttached(message);
                }
            }

            @Override
            public void onSuccess(Message message) {
                EventBus.getDefault().post(message);
                if (sendMessageListener != null) {
                    sendMessageListener.onSent(message, null);
                }
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if (message != null) {
                    message.setSentStatus(Message.SentStatus.FAILED);
                    EventBus.getDefault().post(message);
                    if (sendMessageListener != null) {
                        sendMessageListener.onSent(message, SentMessageErrorCode.of(errorCode));
                    }
                }
                if (callback != null) {
                    callback.onError(message, errorCode);
                }
            }
        });
    }

    /**
     * Recalls a message the user sent: the library swaps it for a recall notice; the screens hear
     * MessageRecallEvent while their row still holds the message, then the changed Message.
     */
    public void recallMessage(final Message message, String pushContent) {
        RongIMClient.getInstance().recallMessage(message, pushContent, new RongIMClient.ResultCallback<RecallNotificationMessage>() {
            @Override
            public void onSuccess(RecallNotificationMessage notice) {
                EventBus.getDefault().post(new Event.MessageRecallEvent(message.getMessageId(), true));
                Message recalled = message.copy();
                recalled.setObjectName("RC:RecallNtf");
                recalled.setContent(notice);
                EventBus.getDefault().post(recalled);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                EventBus.getDefault().post(new Event.MessageRecallEvent(message.getMessageId(), false));
            }
        });
    }

    // ---- receiving ----

    /** The library's receive listener: interceptor, extension modules, bus, then the app's listener. */
    private boolean onReceived(Message message, int left) {
        if (messageInterceptor != null && messageInterceptor.intercept(message)) {
            return true;
        }
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            module.onReceivedMessage(message);
        }
        if (message.getContent() instanceof RecallNotificationMessage) {
            EventBus.getDefault().post(new Event.RemoteMessageRecallEvent(message.getMessageId(),
                    (RecallNotificationMessage) message.getContent()));
        }
        if (message.getContent() instanceof RCEncryptTerminateMessage) {
            // An encrypted conversation's target is "<own encryption id>;;;<peer's user id>".
            RCEncryptTerminateMessage terminate = (RCEncryptTerminateMessage) message.getContent();
            EventBus.getDefault().post(new Event.EncryptedConversationTerminatedEvent(
                    terminate.getReceiverEncId() + ";;;" + message.getSenderUserId()));
        }
        EventBus.getDefault().post(new Event.OnReceiveMessageEvent(message));
        return receiveMessageListener != null && receiveMessageListener.onReceived(message, left);
    }

    /**
     * The library's read receipt listener: a private chat's message now read is posted (the open chat redraws
     * it), then the app's listener hears of it; a secret chat's rows are the app's to redraw (SecretChatFragment).
     */
    private void onReadReceiptReceived(Message message) {
        if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
            EventBus.getDefault().post(message);
        }
        if (readReceiptListener != null) {
            readReceiptListener.onReadReceiptReceived(message);
        }
    }

    // ---- the local store ----

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().insertOutgoingMessage(type, targetId, sentStatus, content, posting(callback));
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, long sentTime, RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().insertOutgoingMessage(type, targetId, sentStatus, content, sentTime, posting(callback));
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content,
                                      RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().insertIncomingMessage(type, targetId, senderId, receivedStatus, content, posting(callback));
    }

    /** Posts the stored message on the bus before answering the caller. */
    private static RongIMClient.ResultCallback<Message> posting(final RongIMClient.ResultCallback<Message> callback) {
        return new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                EventBus.getDefault().post(message);
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        };
    }

    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count) {
        return RongIMClient.getInstance().getHistoryMessages(type, targetId, oldestMessageId, count);
    }

    public void deleteMessages(int[] messageIds, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().deleteMessages(messageIds, callback);
    }

    /** Clears the conversation's messages in the library's store; the open conversation and the list hear MessagesClearEvent. */
    public void clearMessages(final Conversation.ConversationType type, final String targetId, final RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessages(type, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean cleared) {
                EventBus.getDefault().post(new Event.MessagesClearEvent(type, targetId));
                if (callback != null) {
                    callback.onSuccess(cleared);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        RongIMClient.getInstance().getConversationList(callback, types);
    }

    public void removeConversation(final Conversation.ConversationType type, final String targetId,
                                   final RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean removed) {
                EventBus.getDefault().post(new Event.ConversationRemoveEvent(type, targetId));
                if (callback != null) {
                    callback.onSuccess(removed);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    /** Tops the conversation in the library's store; the list hears ConversationTopEvent. */
    public void setConversationToTop(final Conversation.ConversationType type, final String targetId, final boolean isTop,
                                     final RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setConversationToTop(type, targetId, isTop, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean done) {
                EventBus.getDefault().post(new Event.ConversationTopEvent(type, targetId, isTop));
                if (callback != null) {
                    callback.onSuccess(done);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    /** The encrypted conversations in the local store. */
    public List<RCEncryptedSession> getAllEncryptedConversations() {
        List<RCEncryptedSession> sessions = new ArrayList<>();
        List<Conversation> conversations = RongIMClient.getInstance().getConversationList(Conversation.ConversationType.ENCRYPTED);
        if (conversations != null) {
            for (Conversation conversation : conversations) {
                RCEncryptedSession session = new RCEncryptedSession();
                // Only the target id is filled in each session here. The other session fields that
                // the real kit reads from its store stay at their defaults.
                session.setTargetId(conversation.getTargetId());
                sessions.add(session);
            }
        }
        return sessions;
    }

    /**
     * The library stand-in stores no media files and reaches no file server, so a download ends
     * with an error.
     */
    public void downloadMediaFile(String uid, String type, String msgId, String key,
                                  final IRongCallback.IDownloadMediaFileCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(RongIMClient.ErrorCode.UNKNOWN);
                }
            });
        }
    }

    // ---- notifications ----

    public void setNotificationQuietHours(String startTime, int spanMinutes, RongIMClient.OperationCallback callback) {
        MessageNotificationManager.getInstance().setNotificationQuietHours(startTime, spanMinutes);
        // The callback succeeds at once here, because the quiet hours are only handed to the local
        // notification manager. In the real kit the library sets them on the server, and the
        // callback reports that result, which may be an error.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void removeNotificationQuietHours(RongIMClient.OperationCallback callback) {
        MessageNotificationManager.getInstance().removeNotificationQuietHours();
        // This also succeeds at once after the local manager drops the quiet hours. The real kit
        // removes them on the server and reports that outcome.
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
