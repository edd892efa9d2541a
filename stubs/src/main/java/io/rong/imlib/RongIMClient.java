// Stands in for the chat SDK's library (io.rong.imlib.RongIMClient): the chat client, run in this process.
// There is no chat server: each user has a local in-memory store of conversations and messages. A message
// type is registered by class (its @MessageTag names it); a sent message is stored as the bytes of its
// content's encode() and read back through the class's byte[] constructor, as a transport would. A private
// or encrypted ("<own id>;;;<peer id>") message is also carried into the recipient's store, where a burn
// command (DestructionCmdMessage) from the reader deletes the sender's copies of what was read; a group message
// into each other member's (the members the app server keeps, syncGroup; the server's history,
// getRemoteHistoryMessages, holds every member's); one that reaches the connected user goes to the
// extension modules and the receive listener. Another user may be live beside the app's own client
// (connectOtherClient, as that user's device would run): the stores are shared, and a private or group message to that
// user reaches its own receive listener, and its typing reports to the app's user reach the typing listener,
// its read receipts of a private or secret chat (sendReadReceiptMessage) the read receipt listener, with each
// of the app's user's messages that they turned READ.
// A user's client that connected before another of the same user is put off (KICKED_OFFLINE_BY_OTHER_CLIENT).
// A token is Base64 of "<userId>@<appKey>": connect accepts it for the app key given to init, and
// reports success half a second later, as a connection over a network would, to the app that connected
// (an app set up since, as a new process, hears nothing of it, and its client starts unconnected). A private or group message reaching the app's user while
// the app is in the background also comes as a push, unless the user set that conversation to DO_NOT_DISTURB:
// a MESSAGE_ARRIVED broadcast to the app's push receiver (a group's push names the group, as the app server
// registered it: syncGroup).
// A file message's file goes to the file server as it is sent (its fileUrl); the copies others receive lack
// the sender's local path, and downloadMediaMessage saves the file into the user's media folder.
package io.rong.imlib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.common.RLog;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imkit.utils.SystemUtils;
import io.rong.imlib.typingmessage.TypingStatus;
import io.rong.message.DestructionCmdMessage;
import io.rong.message.FileMessage;
import io.rong.message.MessageHandler;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class RongIMClient {
    private static final String TAG = "RongIMClient";
    /** Extension modules the library loads by name at init when they are present. */
    private static final String[] EXTENSION_MODULES = {"io.rong.wrapper.RongRemoteControlExtensionModule"};
    private static final RongIMClient INSTANCE = new RongIMClient();

    /** The clients of other users live in this process besides the app's own (INSTANCE). */
    private static final List<RongIMClient> others = new CopyOnWriteArrayList<>();
    private static TypingStatusListener typingStatusListener;
    private static ReadReceiptListener readReceiptListener;
    /** How long a typing report holds; the pending end of each typer's report, by user id. */
    private static final long TYPING_MILLIS = 6000;
    private static final Map<String, Runnable> typingLapses = new HashMap<>();

    /** How long a connect takes to report success: the time of a network round trip. */
    static final long CONNECT_MILLIS = 500;
    /** Made at the first post: the server's stand-in may load this class before the app's main looper exists (Start). */
    private Handler mainHandler;
    private static final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();
    private static final Map<Class<?>, MessageHandler<MessageContent>> messageHandlers = new HashMap<>();
    private final List<IMLibExtensionModule> extensionModules = new ArrayList<>();
    /** Each user's store, by user id, shared by the clients; it also serves as their lock. */
    private static final Map<String, Store> stores = new HashMap<>();
    /** The file server's files, by the fileUrl their upload gave them; a download takes them in parts of MEDIA_PART bytes. */
    private static final Map<String, byte[]> mediaFiles = new HashMap<>();
    private static final int MEDIA_PART = 64 * 1024;
    /** Each group's members as the app server keeps them (syncGroup), by group id. */
    private static final Map<String, List<String>> groups = new HashMap<>();
    /** Each group's name as the app server registers it (syncGroup), by group id: its pushes carry it. */
    private static final Map<String, String> groupNames = new HashMap<>();
    private static Context context;
    private static String appKey;
    private OnReceiveMessageListener receiveMessageListener;
    private ConnectionStatusListener connectionStatusListener;
    private String currentUserId;
    private ConnectionStatusListener.ConnectionStatus connectionStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public enum ErrorCode {
        UNKNOWN(-1, "unknown error"),
        PARAMETER_ERROR(1, "invalid parameter"),
        RC_MSG_TYPE_NOT_REGISTERED(2, "message type not registered"),
        RC_NOT_CONNECTED(3, "not connected"),
        RC_CONN_OVERFREQUENCY(4, "connecting too often"),
        RC_CONN_USER_OR_PASSWD_ERROR(5, "token incorrect"),
        RC_CONN_USER_BLOCKED(6, "user blocked"),
        RC_MESSAGE_NOT_FOUND(7, "message not found");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode code);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public interface OnReceiveMessageListener {
        /** left: how many more messages are still to come in this batch. */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED(0, "connected"),
            CONNECTING(1, "connecting"),
            DISCONNECTED(2, "disconnected"),
            TOKEN_INCORRECT(3, "token incorrect"),
            CONN_USER_BLOCKED(4, "user blocked"),
            KICKED_OFFLINE_BY_OTHER_CLIENT(5, "logged in on another client");

            private final int value;
            private final String message;

            ConnectionStatus(int value, String message) {
                this.value = value;
                this.message = message;
            }

            public int getValue() {
                return value;
            }

            public String getMessage() {
                return message;
            }
        }

        void onChanged(ConnectionStatus status);
    }

    public interface TypingStatusListener {
        void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet);
    }

    public interface ReadReceiptListener {
        /** A message the user sent was read by its recipient: its sent status is READ now. */
        void onReadReceiptReceived(Message message);
    }

    /** One user's conversations (by type and target) and messages (in the order stored). */
    private static class Store {
        final Map<String, Conversation> conversations = new LinkedHashMap<>();
        final List<Stored> messages = new ArrayList<>();
        int nextId = 1;
    }

    /** A stored message: its fields, with the content kept as the bytes its class encoded. */
    private static class Stored {
        Message fields;
        byte[] data;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "/" + targetId;
    }

    // ---- set-up and connection ----

    /** Keeps the app key, registers the library's own message types and loads the extension modules. */
    public static void init(Context context, String appKey) {
        RongIMClient client = INSTANCE;
        if (client.context != context.getApplicationContext()) {
            // A new process: the client of the one before is connected no more.
            synchronized (client) {
                client.currentUserId = null;
            }
            client.connectionStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
        }
        client.context = context.getApplicationContext();
        client.appKey = appKey;
        for (Class<? extends MessageContent> type : BuiltInTypes.ALL) {
            registerMessageType(type);
        }
        for (String name : EXTENSION_MODULES) {
            IMLibExtensionModule module;
            try {
                module = (IMLibExtensionModule) Class.forName(name).newInstance();
            } catch (ClassNotFoundException e) {
                continue;
            } catch (ReflectiveOperationException e) {
                RLog.e(TAG, "cannot load extension module " + name, e);
                continue;
            }
            module.onCreate(client.context, appKey);
            for (Class<? extends MessageContent> type : module.getMessageContentList()) {
                registerMessageType(type);
            }
            client.extensionModules.add(module);
        }
    }

    public Context getContext() {
        return context;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        synchronized (stores) {
            messageTypes.put(tag.value(), type);
        }
    }

    /** Connects as the user the token names; a token that is empty or not for this app key fails. */
    public static RongIMClient connect(String token, final ConnectCallback callback) {
        return INSTANCE.open(token, callback);
    }

    /**
     * Connects another client as the user the token names, as that user's own device would: it shares the
     * stores and hands the messages addressed to its user to listener (the extension modules are the app's
     * client's). A test plays the other side of an exchange with it; its logout takes it off.
     */
    public static RongIMClient connectOtherClient(String token, OnReceiveMessageListener listener) {
        RongIMClient client = new RongIMClient();
        client.receiveMessageListener = listener;
        others.add(client);
        return client.open(token, null);
    }

    private RongIMClient open(String token, final ConnectCallback callback) {
        final RongIMClient client = this;
        String userId = client.userIdOf(token);
        if (userId == null) {
            client.setConnectionStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            if (callback != null) {
                client.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTokenIncorrect();
                    }
                });
            }
            return client;
        }
        // One client per user: one of the same user connected before is put off.
        List<RongIMClient> clients = new ArrayList<>(others);
        clients.add(INSTANCE);
        for (RongIMClient earlier : clients) {
            if (earlier != client && userId.equals(earlier.getCurrentUserId())) {
                synchronized (earlier) {
                    earlier.currentUserId = null;
                }
                earlier.setConnectionStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
            }
        }
        synchronized (client) {
            client.currentUserId = userId;
        }
        synchronized (stores) {
            client.storeOf(userId);
        }
        client.setConnectionStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        for (IMLibExtensionModule module : client.extensionModules) {
            module.onLogin(client.appKey, token);
        }
        final String id = userId;
        final Context connectedIn = context;
        if (callback != null) {
            // As over a network, the success comes once the caller has gone on (CONNECT_MILLIS).
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(CONNECT_MILLIS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    client.post(new Runnable() {
                        @Override
                        public void run() {
                            if (context == connectedIn) {
                                callback.onSuccess(id);
                            }
                        }
                    });
                }
            }, "RongConnect").start();
        }
        return client;
    }

    private String userIdOf(String token) {
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        String decoded;
        try {
            decoded = new String(Base64.decode(token, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int at = decoded.lastIndexOf('@');
        if (at <= 0 || !decoded.substring(at + 1).equals(appKey)) {
            return null;
        }
        return decoded.substring(0, at);
    }

    /** Ends the session; the user's store stays for the next connect. */
    public void logout() {
        others.remove(this);
        for (IMLibExtensionModule module : extensionModules) {
            module.onLogout();
        }
        synchronized (this) {
            currentUserId = null;
        }
        setConnectionStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    private void setConnectionStatus(final ConnectionStatusListener.ConnectionStatus status) {
        connectionStatus = status;
        for (IMLibExtensionModule module : extensionModules) {
            module.onConnectStatusChanged(status);
        }
        final ConnectionStatusListener listener = connectionStatusListener;
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onChanged(status);
                }
            });
        }
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        INSTANCE.receiveMessageListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        INSTANCE.connectionStatusListener = listener;
    }

    /** Typing reports come from other clients (sendTypingStatus) to the app's client. */
    public static void setTypingStatusListener(TypingStatusListener listener) {
        typingStatusListener = listener;
    }

    /**
     * Tells the peer of a private conversation that the user is typing a message of typingContentType (its
     * object name). When the peer is the app's user, its typing listener hears of it at once and, when no
     * new report comes within TYPING_MILLIS, hears that nobody types any more.
     */
    public void sendTypingStatus(final Conversation.ConversationType type, String targetId, String typingContentType) {
        final String typer = getCurrentUserId();
        if (typer == null || type != Conversation.ConversationType.PRIVATE || !targetId.equals(INSTANCE.getCurrentUserId())) {
            return;
        }
        report(type, typer, java.util.Collections.singletonList(new TypingStatus(typer, typingContentType, System.currentTimeMillis())));
        synchronized (typingLapses) {
            INSTANCE.mainHandler().removeCallbacks(typingLapses.get(typer));
            Runnable lapse = new Runnable() {
                @Override
                public void run() {
                    report(type, typer, new ArrayList<TypingStatus>());
                }
            };
            typingLapses.put(typer, lapse);
            INSTANCE.mainHandler().postDelayed(lapse, TYPING_MILLIS);
        }
    }

    private void report(final Conversation.ConversationType type, final String typer, final Collection<TypingStatus> typing) {
        post(new Runnable() {
            @Override
            public void run() {
                TypingStatusListener listener = typingStatusListener;
                if (listener != null) {
                    listener.onTypingStatusChanged(type, typer, typing);
                }
            }
        });
    }

    /** Read receipts come from other clients (sendReadReceiptMessage) to the app's client. */
    public static void setReadReceiptListener(ReadReceiptListener listener) {
        readReceiptListener = listener;
    }

    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return connectionStatus;
    }

    /** Local clock minus server clock: the server is this process, so 0. */
    public long getDeltaTime() {
        return 0;
    }

    /** Whether the push server may push to this device: there is no push server here, so it only answers. */
    public void setPushReceiveStatus(boolean receive, OperationCallback callback) {
        success(callback);
    }

    /** Lets the library's own HTTPS connections accept self-signed certificates: it makes none here. */
    public void enableHttpsSelfCertificate(boolean enable) {
    }

    // ---- sending and receiving ----

    /**
     * Stores the message in the sender's store (when its type is persisted), answers onAttached and
     * onSuccess, and carries a private message to its recipient, a group message to the group's other members.
     */
    public void sendMessage(final Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        final String sender = getCurrentUserId();
        final ErrorCode error = sender == null ? ErrorCode.RC_NOT_CONNECTED
                : message == null || message.getContent() == null || message.getTargetId() == null || message.getConversationType() == null ? ErrorCode.PARAMETER_ERROR
                : tagOf(message.getContent()) == null ? ErrorCode.RC_MSG_TYPE_NOT_REGISTERED : null;
        if (error != null) {
            if (message != null) {
                message.setSentStatus(Message.SentStatus.FAILED);
            }
            if (callback != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(message, error);
                    }
                });
            }
            return;
        }
        message.setSenderUserId(sender);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentTime(System.currentTimeMillis() - getDeltaTime());
        message.setUId(UUID.randomUUID().toString());
        message.setSentStatus(Message.SentStatus.SENDING);
        if (message.getContent() instanceof FileMessage) {
            upload((FileMessage) message.getContent());
        }
        byte[] data = encode(message);
        synchronized (stores) {
            store(sender, message, data, message.getTargetId());
        }
        data = carried(message, data);
        final Message attached = message.copy();
        message.setSentStatus(Message.SentStatus.SENT);
        synchronized (stores) {
            updateSentStatus(sender, message.getMessageId(), Message.SentStatus.SENT);
        }
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onAttached(attached);
                    callback.onSuccess(message);
                }
            });
        }
        boolean encrypted = message.getConversationType() == Conversation.ConversationType.ENCRYPTED;
        boolean group = message.getConversationType() == Conversation.ConversationType.GROUP;
        if (message.getConversationType() == Conversation.ConversationType.PRIVATE || encrypted || group) {
            Message received = message.copy();
            received.setMessageDirection(Message.MessageDirection.RECEIVE);
            received.setReceivedStatus(new Message.ReceivedStatus(0));
            received.setReceivedTime(System.currentTimeMillis());
            received.setSentStatus(Message.SentStatus.SENT);
            // An encrypted conversation is "<own id>;;;<peer id>" on each side; a group's is the group for each member.
            String peer = encrypted ? message.getTargetId().substring(message.getTargetId().indexOf(";;;") + 3) : message.getTargetId();
            String conversationId = encrypted ? peer + ";;;" + sender : group ? peer : sender;
            received.setTargetId(conversationId);
            List<String> recipients;
            synchronized (stores) {
                recipients = group ? new ArrayList<>(groups.getOrDefault(peer, new ArrayList<String>())) : Arrays.asList(peer);
            }
            for (String recipient : recipients) {
                if (group && recipient.equals(sender)) {
                    continue;
                }
                if (!recipient.equals(sender)) {
                    synchronized (stores) {
                        store(recipient, received, data, conversationId);
                        if (message.getContent() instanceof DestructionCmdMessage) {
                            // The peer has read them: the sender's copies burn.
                            burn(recipient, ((DestructionCmdMessage) message.getContent()).getBurnMessageUIds());
                        }
                    }
                }
                if (recipient.equals(INSTANCE.getCurrentUserId())) {
                    INSTANCE.dispatch(received, data);
                    INSTANCE.pushIfInBackground(received, pushContent);
                }
                for (RongIMClient other : others) {
                    if (recipient.equals(other.getCurrentUserId())) {
                        other.dispatch(received, data);
                    }
                }
            }
        }
    }

    /** Puts a file message's local file on the file server, as sending a media message uploads it: its fileUrl names it there. */
    private void upload(FileMessage content) {
        if (content.getFileUrl() != null || content.getLocalPath() == null) {
            return;
        }
        try (InputStream in = context.getContentResolver().openInputStream(content.getLocalPath())) {
            byte[] file = in.readAllBytes();
            String url = "rongmedia://" + UUID.randomUUID() + "/" + Uri.encode(content.getName());
            synchronized (stores) {
                mediaFiles.put(url, file);
            }
            content.setFileUrl(Uri.parse(url));
        } catch (IOException | RuntimeException e) {
            RLog.e(TAG, "cannot upload " + content.getLocalPath(), e);
        }
    }

    /** What the message's other ends receive of its content: a file's local path stays on the sender's device. */
    private static byte[] carried(Message message, byte[] data) {
        if (!(message.getContent() instanceof FileMessage)) {
            return data;
        }
        FileMessage copy = new FileMessage(data);
        copy.setLocalPath(null);
        return copy.encode();
    }

    /**
     * Downloads a file message's file from the file server into the user's media folder, reporting the
     * progress part by part on the main thread; then the message (and its stored copy) names the saved file as its local path.
     */
    public void downloadMediaMessage(final Message message, final IRongCallback.IDownloadMediaMessageCallback callback) {
        final FileMessage content = (FileMessage) message.getContent();
        final String userId = getCurrentUserId();
        final byte[] bytes;
        synchronized (stores) {
            bytes = content.getFileUrl() == null ? null : mediaFiles.get(content.getFileUrl().toString());
        }
        if (userId == null || bytes == null) {
            post(() -> callback.onError(message, userId == null ? ErrorCode.RC_NOT_CONNECTED : ErrorCode.RC_MESSAGE_NOT_FOUND));
            return;
        }
        final File file = new File(NativeClient.getInstance().obtainMediaFileSavedUri().getPath(), content.getName());
        new Thread(() -> {
            try (FileOutputStream out = new FileOutputStream(file)) {
                for (int done = 0; done < bytes.length; ) {
                    int part = Math.min(MEDIA_PART, bytes.length - done);
                    out.write(bytes, done, part);
                    done += part;
                    final int progress = (int) (100L * done / bytes.length);
                    post(() -> callback.onProgress(message, progress));
                }
            } catch (IOException e) {
                post(() -> callback.onError(message, ErrorCode.UNKNOWN));
                return;
            }
            content.setLocalPath(Uri.fromFile(file));
            synchronized (stores) {
                Stored stored = find(storeOf(userId), message.getMessageId());
                if (stored != null) {
                    stored.data = content.encode();
                }
            }
            post(() -> callback.onSuccess(message));
        }).start();
    }

    private void burn(String userId, List<String> uIds) {
        for (Iterator<Stored> it = storeOf(userId).messages.iterator(); it.hasNext(); ) {
            if (uIds.contains(it.next().fields.getUId())) {
                it.remove();
            }
        }
    }

    /** Replaces a message the user sent, in every store that holds it, by a recall notice with the user as operator. */
    public void recallMessage(Message message, String pushContent, ResultCallback<RecallNotificationMessage> callback) {
        RecallNotificationMessage notice = new RecallNotificationMessage();
        notice.setOperatorId(getCurrentUserId());
        notice.setRecallTime(System.currentTimeMillis() - getDeltaTime());
        notice.setOriginalObjectName(message.getObjectName());
        synchronized (this) {
            Stored sent = current() == null ? null : find(current(), message.getMessageId());
            if (sent == null || sent.fields.getMessageDirection() != Message.MessageDirection.SEND) {
                error(callback, ErrorCode.RC_MESSAGE_NOT_FOUND);
                return;
            }
            for (Store store : stores.values()) {
                for (Stored stored : store.messages) {
                    if (sent.fields.getUId().equals(stored.fields.getUId())) {
                        stored.fields.setObjectName("RC:RecallNtf");
                        stored.data = notice.encode();
                    }
                }
            }
        }
        success(callback, notice);
    }

    /** Stores a message as sent by the current user, without sending it. */
    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus, MessageContent content, ResultCallback<Message> callback) {
        insertOutgoingMessage(type, targetId, sentStatus, content, System.currentTimeMillis() - getDeltaTime(), callback);
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus, MessageContent content, long sentTime, ResultCallback<Message> callback) {
        String userId = getCurrentUserId();
        if (userId == null || tagOf(content) == null) {
            error(callback, userId == null ? ErrorCode.RC_NOT_CONNECTED : ErrorCode.RC_MSG_TYPE_NOT_REGISTERED);
            return;
        }
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(userId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(sentStatus);
        message.setSentTime(sentTime);
        byte[] data = encode(message);
        synchronized (stores) {
            store(userId, message, data, targetId);
        }
        success(callback, message);
    }

    /** Stores a message as received from senderId; it then reaches the modules and the receive listener. */
    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderId, Message.ReceivedStatus receivedStatus, MessageContent content, ResultCallback<Message> callback) {
        insertIncomingMessage(type, targetId, senderId, receivedStatus, content, System.currentTimeMillis() - getDeltaTime(), callback);
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderId, Message.ReceivedStatus receivedStatus, MessageContent content, long sentTime, ResultCallback<Message> callback) {
        String userId = getCurrentUserId();
        if (userId == null || tagOf(content) == null) {
            error(callback, userId == null ? ErrorCode.RC_NOT_CONNECTED : ErrorCode.RC_MSG_TYPE_NOT_REGISTERED);
            return;
        }
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(senderId);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setReceivedStatus(receivedStatus == null ? new Message.ReceivedStatus(0) : receivedStatus);
        message.setSentTime(sentTime);
        message.setReceivedTime(System.currentTimeMillis());
        message.setSentStatus(Message.SentStatus.SENT);
        byte[] data = encode(message);
        synchronized (stores) {
            store(userId, message, data, targetId);
        }
        success(callback, message);
        dispatch(message, data);
    }

    /**
     * A push of the received private or group message to the app's push receiver, when the app is in the background
     * and the user has not set the conversation to DO_NOT_DISTURB.
     */
    private void pushIfInBackground(Message received, String pushContent) {
        if (context == null || !SystemUtils.isInBackground(context)) {
            return;
        }
        boolean group = received.getConversationType() == Conversation.ConversationType.GROUP;
        synchronized (stores) {
            Conversation conversation = storeOf(getCurrentUserId()).conversations.get(key(received.getConversationType(),
                    group ? received.getTargetId() : received.getSenderUserId()));
            if (conversation != null && conversation.getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                return;
            }
        }
        PushNotificationMessage push = new PushNotificationMessage();
        push.setPushId(received.getUId());
        push.setObjectName(received.getObjectName());
        push.setPushContent(pushContent != null ? pushContent
                : received.getContent() instanceof TextMessage ? ((TextMessage) received.getContent()).getContent() : "");
        push.setConversationType(group ? Conversation.ConversationType.GROUP : Conversation.ConversationType.PRIVATE);
        push.setTargetId(group ? received.getTargetId() : received.getSenderUserId());
        synchronized (stores) {
            push.setTargetName(group ? groupNames.get(received.getTargetId()) : null);
        }
        context.sendBroadcast(new Intent(PushMessageReceiver.MESSAGE_ARRIVED).setPackage(context.getPackageName()).putExtra("message", push));
    }

    /** The chat service's server API by which the app server keeps a group's name and members: its messages reach them. */
    public static void syncGroup(String groupId, String name, List<String> memberIds) {
        synchronized (stores) {
            groupNames.put(groupId, name);
            groups.put(groupId, new ArrayList<>(memberIds));
        }
    }

    /**
     * A private message that the chat service's server API sends in the name of senderId (as an app
     * server does for its own notices): kept and handed on to the recipient's clients as a sent one
     * is; a type no client registered goes nowhere. Answers whether a connected client of the
     * recipient took it.
     */
    public static boolean publishPrivateMessage(String senderId, String recipientId, String objectName, byte[] data) {
        return publish(Conversation.ConversationType.PRIVATE, senderId, senderId, Arrays.asList(recipientId), objectName, data);
    }

    /**
     * A message that the chat service's server API sends in the name of senderId into a group's
     * conversation (as an app server sends its group notices), to each recipient's store and clients;
     * the app's user gets it as a push too while the app is in the background.
     */
    public static void publishGroupMessage(String senderId, String groupId, List<String> recipientIds, String objectName, byte[] data) {
        publish(Conversation.ConversationType.GROUP, senderId, groupId, recipientIds, objectName, data);
    }

    /**
     * A public service's message (an article, RC:PSImgTxtMsg or RC:PSMultiImgTxtMsg) that the chat service's
     * server API sends to a user, into the user's APP_PUBLIC_SERVICE conversation with the service, as
     * publishPrivateMessage does. Answers whether a connected client of the recipient took it.
     */
    public static boolean publishPublicServiceMessage(String serviceId, String recipientId, String objectName, byte[] data) {
        return publish(Conversation.ConversationType.APP_PUBLIC_SERVICE, serviceId, serviceId, Arrays.asList(recipientId), objectName, data);
    }

    private static boolean publish(Conversation.ConversationType type, String senderId, String targetId, List<String> recipientIds, String objectName, byte[] data) {
        synchronized (stores) {
            if (!messageTypes.containsKey(objectName)) {
                return false;
            }
        }
        Message fields = new Message();
        fields.setConversationType(type);
        fields.setTargetId(targetId);
        fields.setSenderUserId(senderId);
        fields.setObjectName(objectName);
        fields.setMessageDirection(Message.MessageDirection.RECEIVE);
        fields.setReceivedStatus(new Message.ReceivedStatus(0));
        fields.setSentTime(System.currentTimeMillis());
        fields.setReceivedTime(System.currentTimeMillis());
        fields.setSentStatus(Message.SentStatus.SENT);
        fields.setUId(UUID.randomUUID().toString());
        boolean taken = false;
        for (String recipientId : recipientIds) {
            Message received = INSTANCE.decode(fields, data);
            synchronized (stores) {
                INSTANCE.store(recipientId, received, data, targetId);
            }
            if (recipientId.equals(INSTANCE.getCurrentUserId())) {
                INSTANCE.dispatch(received, data);
                if (type == Conversation.ConversationType.GROUP) {
                    INSTANCE.pushIfInBackground(received, null);
                }
                taken = true;
            }
            for (RongIMClient other : others) {
                if (recipientId.equals(other.getCurrentUserId())) {
                    other.dispatch(received, data);
                    taken = true;
                }
            }
        }
        return taken;
    }

    /** Hands a received message, decoded afresh, to the modules of its type, then to the receive listener. */
    private void dispatch(Message received, byte[] data) {
        final Message message = decode(received, data);
        for (IMLibExtensionModule module : extensionModules) {
            if (module.getMessageContentList().contains(message.getContent().getClass())
                    && module.onReceiveMessage(message, 0, false, 0)) {
                return;
            }
        }
        final OnReceiveMessageListener listener = receiveMessageListener;
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onReceived(message, 0);
                }
            });
        }
    }

    private MessageTag tagOf(MessageContent content) {
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        synchronized (stores) {
            return tag != null && messageTypes.get(tag.value()) == content.getClass() ? tag : null;
        }
    }

    /** Runs the type's handler and returns the content's own encoding. */
    private byte[] encode(Message message) {
        MessageTag tag = tagOf(message.getContent());
        message.setObjectName(tag.value());
        MessageHandler<MessageContent> handler = handlerOf(tag);
        if (handler != null) {
            handler.encodeMessage(message);
        }
        return message.getContent().encode();
    }

    /** A copy of the message with its content rebuilt from data by the type's byte[] constructor. */
    private Message decode(Message fields, byte[] data) {
        Message message = fields.copy();
        Class<? extends MessageContent> type;
        synchronized (stores) {
            type = messageTypes.get(fields.getObjectName());
        }
        try {
            Constructor<? extends MessageContent> constructor = type.getConstructor(byte[].class);
            message.setContent(constructor.newInstance((Object) data));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot decode " + fields.getObjectName(), e);
        }
        MessageHandler<MessageContent> handler = handlerOf(type.getAnnotation(MessageTag.class));
        if (handler != null) {
            handler.decodeMessage(message, message.getContent());
        }
        return message;
    }

    @SuppressWarnings("unchecked")
    private static synchronized MessageHandler<MessageContent> handlerOf(MessageTag tag) {
        Class<? extends MessageHandler> type = tag.messageHandler();
        if (type == MessageHandler.class) {
            return null;
        }
        MessageHandler<MessageContent> handler = messageHandlers.get(type);
        if (handler == null) {
            try {
                handler = type.getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + type.getName(), e);
            }
            messageHandlers.put(type, handler);
        }
        return handler;
    }

    private Store storeOf(String userId) {
        Store store = stores.get(userId);
        if (store == null) {
            store = new Store();
            stores.put(userId, store);
        }
        return store;
    }

    /**
     * Puts the message in userId's conversation with conversationTargetId: persisted types are kept (and
     * get an id), counted ones received add to the unread count.
     */
    private void store(String userId, Message message, byte[] data, String conversationTargetId) {
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        if ((tag.flag() & MessageTag.ISPERSISTED) == 0) {
            return;
        }
        Store store = storeOf(userId);
        Stored stored = new Stored();
        stored.fields = message.copy();
        stored.fields.setTargetId(conversationTargetId);
        stored.fields.setContent(null);
        stored.fields.setMessageId(store.nextId++);
        stored.data = data;
        store.messages.add(stored);
        message.setMessageId(stored.fields.getMessageId());
        Conversation conversation = conversationOf(store, message.getConversationType(), conversationTargetId);
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE
                && (tag.flag() & MessageTag.ISCOUNTED) != 0 && !message.getReceivedStatus().isRead()) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
    }

    private Conversation conversationOf(Store store, Conversation.ConversationType type, String targetId) {
        Conversation conversation = store.conversations.get(key(type, targetId));
        if (conversation == null) {
            conversation = Conversation.obtain(type, targetId, null);
            store.conversations.put(key(type, targetId), conversation);
        }
        return conversation;
    }

    private void updateSentStatus(String userId, int messageId, Message.SentStatus status) {
        Stored stored = find(storeOf(userId), messageId);
        if (stored != null) {
            stored.fields.setSentStatus(status);
        }
    }

    private static Stored find(Store store, int messageId) {
        for (Stored stored : store.messages) {
            if (stored.fields.getMessageId() == messageId) {
                return stored;
            }
        }
        return null;
    }

    /** The current user's store; null when nobody is connected. */
    private Store current() {
        return currentUserId == null ? null : storeOf(currentUserId);
    }

    // ---- history ----

    /** Up to count messages older than oldestMessageId (-1: from the latest), newest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count, ResultCallback<List<Message>> callback) {
        if (getCurrentUserId() == null) {
            error(callback, ErrorCode.RC_NOT_CONNECTED);
            return;
        }
        success(callback, getHistoryMessages(type, targetId, oldestMessageId, count));
    }

    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count) {
        List<Stored> page = new ArrayList<>();
        synchronized (stores) {
            Store store = current();
            if (store == null) {
                return null;
            }
            for (int i = store.messages.size() - 1; i >= 0 && page.size() < count; i--) {
                Stored stored = store.messages.get(i);
                if (in(stored, type, targetId) && (oldestMessageId < 0 || stored.fields.getMessageId() < oldestMessageId)) {
                    page.add(stored);
                }
            }
        }
        return decodeAll(page);
    }

    /**
     * Up to count messages sent before dateTime (0: from the latest), newest first, as the server holds them:
     * the user's own, and in a group also what the other members sent there (before the user joined too).
     * Those the user's store lacks are kept in it as received.
     */
    public void getRemoteHistoryMessages(Conversation.ConversationType type, String targetId, long dateTime, int count, ResultCallback<List<Message>> callback) {
        List<Stored> page = new ArrayList<>();
        synchronized (stores) {
            Store store = current();
            if (store == null) {
                error(callback, ErrorCode.RC_NOT_CONNECTED);
                return;
            }
            List<Stored> held = new ArrayList<>();
            List<String> uIds = new ArrayList<>();
            for (int i = store.messages.size() - 1; i >= 0; i--) {
                if (in(store.messages.get(i), type, targetId)) {
                    held.add(store.messages.get(i));
                    uIds.add(store.messages.get(i).fields.getUId());
                }
            }
            for (Store other : stores.values()) {
                for (Stored stored : other.messages) {
                    if (type == Conversation.ConversationType.GROUP && other != store && in(stored, type, targetId)
                            && stored.fields.getMessageDirection() == Message.MessageDirection.SEND && !uIds.contains(stored.fields.getUId())) {
                        held.add(stored);
                    }
                }
            }
            java.util.Collections.sort(held, new java.util.Comparator<Stored>() {
                @Override
                public int compare(Stored a, Stored b) {
                    return Long.compare(b.fields.getSentTime(), a.fields.getSentTime());
                }
            });
            for (Stored stored : held) {
                if (page.size() < count && (dateTime <= 0 || stored.fields.getSentTime() < dateTime)) {
                    page.add(store.messages.contains(stored) ? stored : keepReceived(store, stored));
                }
            }
        }
        success(callback, decodeAll(page));
    }

    /** Puts a copy of another user's sent message in the user's store, as received and read. */
    private Stored keepReceived(Store store, Stored sent) {
        Stored kept = new Stored();
        kept.fields = sent.fields.copy();
        kept.fields.setMessageDirection(Message.MessageDirection.RECEIVE);
        kept.fields.setReceivedStatus(new Message.ReceivedStatus(0));
        kept.fields.getReceivedStatus().setRead();
        kept.fields.setMessageId(store.nextId++);
        kept.data = sent.data;
        store.messages.add(kept);
        return kept;
    }

    private static boolean in(Stored stored, Conversation.ConversationType type, String targetId) {
        return stored.fields.getConversationType() == type && stored.fields.getTargetId().equals(targetId);
    }

    private List<Message> decodeAll(List<Stored> page) {
        List<Message> messages = new ArrayList<>();
        for (Stored stored : page) {
            messages.add(decode(stored.fields, stored.data));
        }
        return messages;
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        synchronized (stores) {
            Store store = current();
            if (store == null) {
                error(callback, ErrorCode.RC_NOT_CONNECTED);
                return;
            }
            for (Iterator<Stored> it = store.messages.iterator(); it.hasNext(); ) {
                int id = it.next().fields.getMessageId();
                for (int messageId : messageIds) {
                    if (messageId == id) {
                        it.remove();
                        break;
                    }
                }
            }
        }
        success(callback, true);
    }

    /** Deletes every message of the conversation; the conversation itself stays in the list, with the time it had. */
    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (stores) {
            Store store = current();
            if (store == null) {
                error(callback, ErrorCode.RC_NOT_CONNECTED);
                return;
            }
            Conversation conversation = store.conversations.get(key(type, targetId));
            for (Iterator<Stored> it = store.messages.iterator(); it.hasNext(); ) {
                Stored stored = it.next();
                if (in(stored, type, targetId)) {
                    if (conversation != null) {
                        // Emptied, the conversation keeps the time of its last message.
                        conversation.setSentTime(stored.fields.getSentTime());
                        conversation.setReceivedTime(stored.fields.getReceivedTime());
                    }
                    it.remove();
                }
            }
            if (conversation != null) {
                conversation.setUnreadMessageCount(0);
            }
        }
        success(callback, true);
    }

    public void setMessageSentStatus(int messageId, Message.SentStatus sentStatus, ResultCallback<Boolean> callback) {
        boolean found;
        synchronized (stores) {
            Store store = current();
            Stored stored = store == null ? null : find(store, messageId);
            found = stored != null;
            if (found) {
                stored.fields.setSentStatus(sentStatus);
            }
        }
        if (found) {
            success(callback, true);
        } else {
            error(callback, ErrorCode.RC_MESSAGE_NOT_FOUND);
        }
    }

    public void setMessageReadTime(int messageId, long readTime, ResultCallback<Boolean> callback) {
        boolean found;
        synchronized (stores) {
            Store store = current();
            Stored stored = store == null ? null : find(store, messageId);
            found = stored != null;
            if (found) {
                stored.fields.setReadTime(readTime);
            }
        }
        if (found) {
            success(callback, true);
        } else {
            error(callback, ErrorCode.RC_MESSAGE_NOT_FOUND);
        }
    }

    /**
     * Tells the sender of a private or secret chat that it is read up to timestamp: the messages sent until
     * then become READ, and when the sender is the app's user, its read receipt listener hears of each.
     */
    public void sendReadReceiptMessage(Conversation.ConversationType type, String targetId, long timestamp) {
        boolean encrypted = type == Conversation.ConversationType.ENCRYPTED;
        // A secret chat is "<reader>;;;<sender>" on the reader's side, "<sender>;;;<reader>" on the sender's.
        String sender = encrypted ? targetId.substring(targetId.indexOf(";;;") + 3) : targetId;
        List<Stored> read = new ArrayList<>();
        synchronized (stores) {
            String reader = currentUserId;
            Store senderStore = reader == null || type != Conversation.ConversationType.PRIVATE && !encrypted ? null : stores.get(sender);
            if (senderStore == null) {
                return;
            }
            for (Stored stored : senderStore.messages) {
                if (in(stored, type, encrypted ? sender + ";;;" + reader : reader) && stored.fields.getMessageDirection() == Message.MessageDirection.SEND
                        && stored.fields.getSentTime() <= timestamp && stored.fields.getSentStatus() != Message.SentStatus.READ) {
                    stored.fields.setSentStatus(Message.SentStatus.READ);
                    read.add(stored);
                }
            }
        }
        final ReadReceiptListener listener = readReceiptListener;
        if (listener != null && sender.equals(INSTANCE.getCurrentUserId())) {
            for (final Message message : decodeAll(read)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onReadReceiptReceived(message);
                    }
                });
            }
        }
    }

    /** Marks the conversation read up to timestamp: received messages until then are read, unread count cleared. */
    public void syncConversationReadStatus(Conversation.ConversationType type, String targetId, long timestamp, OperationCallback callback) {
        synchronized (stores) {
            Store store = current();
            if (store == null) {
                error(callback, ErrorCode.RC_NOT_CONNECTED);
                return;
            }
            for (Stored stored : store.messages) {
                if (in(stored, type, targetId) && stored.fields.getSentTime() <= timestamp) {
                    stored.fields.getReceivedStatus().setRead();
                }
            }
            Conversation conversation = store.conversations.get(key(type, targetId));
            if (conversation != null) {
                conversation.setUnreadMessageCount(0);
            }
        }
        success(callback);
    }

    // ---- conversation list ----

    /** The current user's conversations of the given types (all when none given): top first, then latest first. */
    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        List<Conversation> list = getConversationList(types);
        if (list == null) {
            error(callback, ErrorCode.RC_NOT_CONNECTED);
        } else {
            success(callback, list);
        }
    }

    public List<Conversation> getConversationList(Conversation.ConversationType... types) {
        List<Conversation> list = new ArrayList<>();
        synchronized (stores) {
            Store store = current();
            if (store == null) {
                return null;
            }
            List<Conversation.ConversationType> wanted = types == null || types.length == 0 ? null : Arrays.asList(types);
            for (Conversation conversation : store.conversations.values()) {
                if (wanted == null || wanted.contains(conversation.getConversationType())) {
                    list.add(snapshot(store, conversation));
                }
            }
        }
        java.util.Collections.sort(list, new java.util.Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        return list;
    }

    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        Conversation result;
        synchronized (stores) {
            Store store = current();
            if (store == null) {
                error(callback, ErrorCode.RC_NOT_CONNECTED);
                return;
            }
            Conversation conversation = store.conversations.get(key(type, targetId));
            result = conversation == null ? null : snapshot(store, conversation);
        }
        success(callback, result);
    }

    /** A copy of the conversation carrying its latest stored message. */
    private Conversation snapshot(Store store, Conversation conversation) {
        Conversation copy = Conversation.obtain(conversation.getConversationType(), conversation.getTargetId(), conversation.getConversationTitle());
        copy.setPortraitUrl(conversation.getPortraitUrl());
        copy.setUnreadMessageCount(conversation.getUnreadMessageCount());
        copy.setTop(conversation.isTop());
        copy.setNotificationStatus(conversation.getNotificationStatus());
        copy.setDraft(conversation.getDraft());
        copy.setSentTime(conversation.getSentTime());
        copy.setReceivedTime(conversation.getReceivedTime());
        for (int i = store.messages.size() - 1; i >= 0; i--) {
            Stored stored = store.messages.get(i);
            if (in(stored, conversation.getConversationType(), conversation.getTargetId())) {
                Message latest = decode(stored.fields, stored.data);
                copy.setLatestMessage(latest.getContent());
                copy.setLatestMessageId(latest.getMessageId());
                copy.setObjectName(latest.getObjectName());
                copy.setSentTime(latest.getSentTime());
                copy.setReceivedTime(latest.getReceivedTime());
                copy.setSenderUserId(latest.getSenderUserId());
                copy.setSentStatus(latest.getSentStatus());
                break;
            }
        }
        return copy;
    }

    /** Takes the conversation off the list; its messages stay. */
    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean removed;
        synchronized (stores) {
            Store store = current();
            if (store == null) {
                error(callback, ErrorCode.RC_NOT_CONNECTED);
                return;
            }
            removed = store.conversations.remove(key(type, targetId)) != null;
        }
        success(callback, removed);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, ResultCallback<Boolean> callback) {
        synchronized (stores) {
            Store store = current();
            if (store == null) {
                error(callback, ErrorCode.RC_NOT_CONNECTED);
                return;
            }
            conversationOf(store, type, targetId).setTop(isTop);
        }
        success(callback, true);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId, Conversation.ConversationNotificationStatus status, ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        synchronized (stores) {
            Store store = current();
            if (store == null) {
                error(callback, ErrorCode.RC_NOT_CONNECTED);
                return;
            }
            conversationOf(store, type, targetId).setNotificationStatus(status);
        }
        success(callback, status);
    }

    /**
     * Keeps the unsent text of the conversation; an empty text clears it (and makes no conversation). In a
     * conversation that holds no message, the draft dates it, and once cleared takes it off the list.
     */
    public void saveTextMessageDraft(Conversation.ConversationType type, String targetId, String content, ResultCallback<Boolean> callback) {
        synchronized (stores) {
            Store store = current();
            if (store == null) {
                error(callback, ErrorCode.RC_NOT_CONNECTED);
                return;
            }
            String draft = TextUtils.isEmpty(content) ? null : content;
            Conversation conversation = store.conversations.get(key(type, targetId));
            boolean empty = true;
            for (Stored stored : store.messages) {
                empty &= !in(stored, type, targetId);
            }
            if (empty && draft == null && conversation != null && conversation.getDraft() != null) {
                store.conversations.remove(key(type, targetId));
            } else if (draft != null || conversation != null) {
                conversation = conversationOf(store, type, targetId);
                conversation.setDraft(draft);
                if (empty && draft != null) {
                    conversation.setSentTime(System.currentTimeMillis());
                }
            }
        }
        success(callback, true);
    }

    // ---- callbacks, answered on the main thread ----

    private void post(Runnable runnable) {
        mainHandler().post(runnable);
    }

    private synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private <T> void success(final ResultCallback<T> callback, final T value) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(value);
                }
            });
        }
    }

    private void success(final OperationCallback callback) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    private void error(final ResultCallback<?> callback, final ErrorCode code) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(code);
                }
            });
        }
    }

    private void error(final OperationCallback callback, final ErrorCode code) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(code);
                }
            });
        }
    }
}
