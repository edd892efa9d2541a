/*
 * Forwards remote control messages from the IM layer, together with local start, accept and
 * hang-up requests, as numbered android.os.Message objects to RongRemoteControlManager. init must
 * run first: it saves the context, creates the two buffers and objectMap, and registers the proxy
 * as state listener plus a listener that opens the remote control screen for incoming requests.
 * handleMessage drops messages more than sixty seconds old on the server-adjusted clock. It holds
 * back invites and hang-ups while an offline batch is still arriving. When the batch ends it
 * forwards at most one buffered invite that has no hang-up for the same session.
 */
package io.rong.wrapper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import io.rong.common.RLog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RemoteControlAcceptMessage;
import io.rong.message.RemoteControlCofigMessage;
import io.rong.message.RemoteControlHangupMessage;
import io.rong.message.RemoteControlInviteMessage;
import io.rong.message.RemoteControlRingingMessage;
import io.rong.wrapper.RongRemoteControlCommon.ControlAction;
import io.rong.wrapper.RongRemoteControlCommon.ControlType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * RongRemoteControlClient 远程桌面客户端,提供发起桌面操控指令的接口，通过RemoteControlListener来监听Remote control server发来的桌面操控消息
 * 主要功能有：
 * 1. 跟桌面操控server服务端通信
 * 2. 发起桌面操控、处理对方向我发来的桌面操控
 */
public class RongRemoteControlClient {
    //Remote_Control_Timeout
    private final static int REMOTE_CONTROL_TIMEOUT_INTERVAL = 60 * 1000;
    private final static String TAG = RongRemoteControlClient.class.getSimpleName();

    /**
     * init replaces this with a new empty map, so entries put before a later init call are
     * dropped.
     */
    public static HashMap<String, Object> objectMap;

    /**
     * The instance is built when this holder class is first loaded, on the first getInstance call,
     * and JVM class initialization makes that creation thread safe.
     */
    private static class SingletonHolder {
        static RongRemoteControlClient sInstance = new RongRemoteControlClient();
    }

    private Context context;
    /**
     * These hold invites and hang-ups during an offline batch and are emptied together when the
     * batch is processed; they stay null until init runs.
     */
    private List<Message> inviteMessages;
    private List<Message> hangupMessages;

    RongRemoteControlClient() {
    }

    /**
     * 获取SDK中RongRemoteControlClient 的单例模式
     */
    public static RongRemoteControlClient getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Calling init again replaces the buffers and objectMap, dropping anything they held.
     */
    void init(Context context) {
        RLog.i(TAG, "init");

        this.context = context;
        this.inviteMessages = new ArrayList<>();
        this.hangupMessages = new ArrayList<>();
        objectMap = new HashMap<>();

        IRongReceivedRemoteControlListener receivedRemoteControlListener = new IRongReceivedRemoteControlListener() {
            @Override
            public void onReceivedRemoteControl(RongRemoteControlSession session) {
                startRemoteControlActivity(session);
            }
        };
        // The manager is initialized before the two listeners are handed to it.
        RongRemoteControlManager.getInstance().init(context);
        setRemoteControlListener(RongRemoteControlProxy.getInstance());
        setReceivedRemoteControlListener(receivedRemoteControlListener);
    }

    /**
     * A message with offline true and a nonzero delta is only buffered; delta 0 or an online
     * message processes the batch. Example: offline invite A (delta 2), then offline hang-up A
     * (delta 1), then an offline X with delta 0. Both A messages are buffered, the hang-up cancels
     * invite A, both buffers are cleared, and X is forwarded only if it was neither an invite nor
     * a hang-up.
     */
    void handleMessage(Message imMessage, int left, boolean offline, int delta) {

        // Sixty-second cutoff: a message sent 61000 ms before the adjusted current time is neither
        // buffered nor forwarded.
        if (getDeltaTime(imMessage.getSentTime()) > REMOTE_CONTROL_TIMEOUT_INTERVAL) {
            return;
        }

        if ((delta == 0) || (!offline)) {

            if (inviteMessages.size() != 0) {

                // The triggering message joins the buffers first if it is an invite or hang-up, so
                // it takes part in the matching below; stored tells whether it still needs
                // forwarding on its own.
                boolean stored = storeOfflineRemoteControlMessage(imMessage);

                // Invites are checked in arrival order and the loop stops at the first one with no
                // hang-up of the same session id, so at most one invite is forwarded and any later
                // invites are discarded.
                for (Message message : inviteMessages) {
                    // With no hang-ups buffered, the first invite is forwarded.
                    if (hangupMessages.size() == 0) {
                        transferMessage(message);
                        break;
                    }

                    String inviteSessionId = null;

                    if (message.getContent() instanceof RemoteControlInviteMessage) {
                        inviteSessionId = ((RemoteControlInviteMessage) message.getContent()).getSessionId();
                    }

                    int index = -1;
                    for (int i = 0; i < hangupMessages.size(); i++) {
                        Message m = hangupMessages.get(i);
                        // Only hang-ups are ever added to hangupMessages, so this cast holds.
                        String hangupSessionId = ((RemoteControlHangupMessage) m.getContent()).getSessionId();
                        if (inviteSessionId.equals(hangupSessionId)) {
                            index = i;
                            break;
                        }
                    }

                    if (index == -1) {
                        transferMessage(message);
                        break;
                    }
                }

                // Buffered hang-ups only cancel invites; they are cleared here without being
                // forwarded.
                inviteMessages.clear();
                hangupMessages.clear();

                if (!stored) {
                    transferMessage(imMessage);
                }

            } else {
                // Here no invites are buffered and delta > 0 can only come with an online message.
                // Such an invite or hang-up is held back; any other message, or any message with
                // delta 0 or below, is forwarded at once.
                if (delta > 0) {
                    if (storeOfflineRemoteControlMessage(imMessage)) {
                        return;
                    }
                }
                transferMessage(imMessage);
            }
        } else {
            // Accept, ringing and config messages arriving here are neither stored nor forwarded.
            storeOfflineRemoteControlMessage(imMessage);
        }
    }

    /**
     * Returns true only when the message was added to one of the two buffers.
     */
    private boolean storeOfflineRemoteControlMessage(Message message) {
        MessageContent content = message.getContent();
        if (content instanceof RemoteControlInviteMessage) {
            inviteMessages.add(message);
            return true;
        } else if (content instanceof RemoteControlHangupMessage) {
            hangupMessages.add(message);
            return true;
        }
        return false;
    }

    /**
     * Maps the content type to a code: invite 201, accept 202, ringing 203, hang-up 204, config
     * 301. Other content types send nothing.
     */
    private void transferMessage(Message imMessage) {
        RLog.i(TAG, "transferMessage " + imMessage);

        MessageContent content = imMessage.getContent();

        if (content instanceof RemoteControlAcceptMessage) {
            android.os.Message message = android.os.Message.obtain();
            message.what = 202;
            message.obj = imMessage;
            RongRemoteControlManager.getInstance().sendMessage(message);
        } else if (content instanceof RemoteControlInviteMessage) {
            android.os.Message message = android.os.Message.obtain();
            message.what = 201;
            message.obj = imMessage;
            RongRemoteControlManager.getInstance().sendMessage(message);
        } else if (content instanceof RemoteControlRingingMessage) {
            android.os.Message message = android.os.Message.obtain();
            message.what = 203;
            // Unlike the other types, ringing passes only the sender's user id, not the whole
            // message.
            message.obj = imMessage.getSenderUserId();
            RongRemoteControlManager.getInstance().sendMessage(message);
        } else if (content instanceof RemoteControlHangupMessage) {
            android.os.Message message = android.os.Message.obtain();
            message.what = 204;
            message.obj = imMessage;
            RongRemoteControlManager.getInstance().sendMessage(message);
        } else if (content instanceof RemoteControlCofigMessage) {
            android.os.Message message = android.os.Message.obtain();
            message.what = 301;
            message.obj = imMessage;
            RongRemoteControlManager.getInstance().sendMessage(message);
        }
    }

    /**
     * 设置远程桌面操控的监听 IRongRemoteControlListener，此监听是用于在桌面操控过程中的状态监听
     *
     * @param remoteControlListener
     */
    public void setRemoteControlListener(IRongRemoteControlListener remoteControlListener) {
        RongRemoteControlManager.getInstance().setRemoteControlListener(remoteControlListener);
    }

    /**
     * 设置收到远程桌面操控的监听IRongReceivedRemoteControlListener, 此监听是提供你来接受来自对方的桌面操控消息
     *
     * @param receivedRemoteControlListener
     */
    public static void setReceivedRemoteControlListener(IRongReceivedRemoteControlListener receivedRemoteControlListener) {
        RongRemoteControlManager.setReceivedRemoteControlListener(receivedRemoteControlListener);
    }

    /**
     * Subtracts RongIMClient's delta from local time before comparing. For example, local 100000
     * with delta 2000 and sentTime 37000 gives 61000, which is over the 60000 cutoff.
     */
    private long getDeltaTime(long sentTime) {
        long delta = RongIMClient.getInstance().getDeltaTime();
        long curTime = System.currentTimeMillis() - delta;
        return curTime - sentTime;
    }

    /**
     * 启动远程桌面操控界面
     *
     * @param session 远程桌面操控的Session 改对象和SDK内部交互的对象
     */
    public void startRemoteControlActivity(RongRemoteControlSession session) {

        // Uses the context saved by init, so init must have run.
        RLog.i(TAG, "startRemoteControlActivity");

        Intent intent = new Intent("io.rong.intent.action.remote_control.MAIN");
        intent.putExtra("remote_control_session", session);
        intent.putExtra("remote_control_action", session.getControlAction().getName());

        // NEW_TASK is needed because the start goes through the application context rather than an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(context.getPackageName());
        context.getApplicationContext().startActivity(intent);

    }

    /**
     * 移动端发起远程桌面操控
     *
     * @param targetId 远程桌面操控对方Id
     * @return 远程桌面操控在SDK内部唯一标识一个SESSION。 主要用于对一次桌面操控的Accept
     */
    public String startRemoteControl(final String targetId) {

        // A null or empty targetId returns null and sends nothing. Otherwise code 101 carries a
        // new outgoing request session with the current user as both control id and self id, and
        // the returned id is that session's id.
        RLog.i(TAG, "startRemoteControl" + targetId);

        if (TextUtils.isEmpty(targetId))
            return null;

        RemoteControlSessionImp session = new RemoteControlSessionImp();

        final String sessionId = makeSessionId(targetId);

        android.os.Message message = android.os.Message.obtain();

        message.what = 101;
        session.setSessionId(sessionId);
        session.setTargetId(targetId);
        session.setControlId(RongIMClient.getInstance().getCurrentUserId());
        session.setSelfUserId(RongIMClient.getInstance().getCurrentUserId());
        session.setControlAction(ControlAction.ACTION_OUTGOING_CONTROL);
        session.setControlType(ControlType.REQUEST_CONTROL);
        message.obj = session;
        RongRemoteControlManager.getInstance().sendMessage(message);

        return sessionId;
    }


    /**
     * accept other user's remote control invite.
     *
     * @param sessionId The sessionId that created on start remote control
     */
    public void acceptRemoteControl(final String sessionId) {

        RLog.i(TAG, "acceptRemoteControl" + sessionId);

        if (TextUtils.isEmpty(sessionId))
            return;

        android.os.Message message = android.os.Message.obtain();
        message.what = 102;
        message.obj = sessionId;
        RongRemoteControlManager.getInstance().sendMessage(message);
    }

    /**
     * Hangup the remote control
     */
    public void hangupRemoteControl(final String sessionId) {

        RLog.i(TAG, "hangupRemoteControl" + sessionId);

        // An empty or null id is ignored; code 103 carries the id string, as accept does with 102.
        if (TextUtils.isEmpty(sessionId))
            return;

        android.os.Message message = android.os.Message.obtain();
        message.what = 103;
        message.obj = sessionId;
        RongRemoteControlManager.getInstance().sendMessage(message);

    }

    /**
     * Get remote control session object managed by RongCloud SDK
     */
    public RongRemoteControlSession getRemoteControlSession() {
        return RongRemoteControlManager.getInstance().getRemoteControlSession();
    }

    /**
     * Joins the target and the current time in ms, e.g. "u1;;;12345". Two calls for the same
     * target in the same millisecond give the same id.
     */
    private String makeSessionId(String targetId) {
        String id = targetId + ";;;" + System.currentTimeMillis();
        return id;
    }

}
