/*
 * Runs one remote-desktop control session at a time through a state machine with idle, incoming,
 * outgoing, connecting and connected states, each turning integer events into signalling messages,
 * engine calls and listener callbacks. Local actions, received signalling messages, send failures
 * and a one-minute timeout all arrive as android.os.Message events on the machine's handler. Every
 * non-idle state is registered as a child of idle, and every teardown path transitions back to
 * idle, whose enter clears the shared session and discards pending timers. The mutable
 * RemoteControlSessionImp carries state between states, while listeners only receive fresh
 * RongRemoteControlSession snapshots built from it. Listener callbacks are reposted to the main
 * looper, and init must run before any event so the handler, timer and states exist.
 */
package io.rong.wrapper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import io.rong.common.RLog;
import io.rong.engine.oray.OrayEngine;
import io.rong.engine.oray.OrayRemoteDesktopListener;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.stateMachine.State;
import io.rong.imlib.stateMachine.StateMachine;
import io.rong.message.RemoteControlAcceptMessage;
import io.rong.message.RemoteControlCofigMessage;
import io.rong.message.RemoteControlHangupMessage;
import io.rong.message.RemoteControlInviteMessage;
import io.rong.message.RemoteControlRequestMessage;
import io.rong.message.RemoteControlRingingMessage;
import io.rong.wrapper.RongRemoteControlCommon.ControlAction;
import io.rong.wrapper.RongRemoteControlCommon.ControlType;
import io.rong.wrapper.RongRemoteControlCommon.DisconnectedReason;
import io.rong.wrapper.RongRemoteControlCommon.ErrorCode;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The states are inner classes that share this object's fields, so helpers such as
 * sendHangupMessage and cancelTimerTask always act on whatever session is current when they run.
 */
public class RongRemoteControlManager extends StateMachine {
    private static final String TAG = RongRemoteControlManager.class.getSimpleName();
    /**
     * 60000 ms. One such timeout covers the whole setup: it is armed when a request is sent or an
     * invite is received, and is cancelled only on 304 (connected) or a teardown, so accept and
     * config must both finish within it.
     */
    private static final int REMOTE_CONTROL_TIMEOUT_INTERVAL = 60 * 1000;//一分钟 1000 * 60
    /**
     * Created on the first getInstance call; the static received-control wrapper reads it when it
     * fires.
     */
    private static RongRemoteControlManager sInstance;
    private Context context;

    /**
     * Each state object is registered in init, and all but idle are given idle as parent.
     */
    private State mIdleState = new IdleState();
    private State mIncomingState = new IncomingState();
    private State mOutgoingState = new OutgoingState();
    private State mConnectingState = new ConnectingState();
    private State mConnectedState = new ConnectedState();
    /**
     * The live session, null while idle because IdleState.enter clears it; it is set either from
     * the 101 event's object or from an invite. Handlers in the other states dereference it
     * directly, so it must be set before the machine leaves idle.
     */
    private RemoteControlSessionImp remoteControlSessionImp;
    /**
     * Main-looper handler created in init, used only to repost listener callbacks.
     */
    private Handler uiHandler;

    /**
     * Created lazily by startEngine, then destroyed and nulled by stopEngine; each teardown path
     * in the states calls stopEngine.
     */
    private IRongRemoteControlEngine remoteControlEngine;

    /**
     * Replaced by resetTimer on each entry to idle, because a cancelled java.util.Timer cannot
     * schedule new tasks.
     */
    private Timer timer;
    /**
     * Pending timeout tasks keyed by user id. Every caller passes getMyUserId(), so at most one
     * key is in use, and a new put replaces that map entry.
     */
    private Map<String, TimerTask> timerTasks;
    /**
     * UI-thread wrapper installed by setRemoteControlListener; while it is null,
     * getRemoteControlListener substitutes a no-op proxy.
     */
    private IRongRemoteControlListener remoteControlListener;
    /**
     * Static so it can be set before the instance exists; notified from IdleState when an invite
     * from another user opens a session.
     */
    private static IRongReceivedRemoteControlListener receivedRemoteControlListener;

    /**
     * Instances come only from getInstance, and the machine does nothing until init adds the
     * states and starts it.
     */
    private RongRemoteControlManager(String name) {
        super(name);
    }

    /**
     * Returns the same instance on every call; init must still run on it before it can handle
     * events.
     */
    public static RongRemoteControlManager getInstance() {
        if (sInstance == null) {
            sInstance = new RongRemoteControlManager(TAG);
        }
        return sInstance;
    }

    /**
     * Must run before any event or callback, because it creates the timer, timer map and UI
     * handler that the states and helpers use without null checks, and it starts the machine in
     * idle. The application context is kept so that getMyUserId can read preferences later.
     */
    void init(Context ctx) {
        timer = new Timer();
        timerTasks = new HashMap<>();
        context = ctx.getApplicationContext();
        uiHandler = new Handler(Looper.getMainLooper());
        // Idle is added first with no parent, so it exists before being named as the parent of the
        // other four.
        addState(mIdleState);
        addState(mIncomingState, mIdleState);
        addState(mOutgoingState, mIdleState);
        addState(mConnectingState, mIdleState);
        addState(mConnectedState, mIdleState);
        setInitialState(mIdleState);
        start();

    }

    /**
     * Wraps the listener so each invite notification runs on the main looper. The wrapper looks up
     * sInstance when it fires and does nothing if no instance exists yet.
     */
    static void setReceivedRemoteControlListener(final IRongReceivedRemoteControlListener listener) {
        receivedRemoteControlListener = new IRongReceivedRemoteControlListener() {
            @Override
            public void onReceivedRemoteControl(final RongRemoteControlSession callSession) {
                if (sInstance == null) return;
                sInstance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onReceivedRemoteControl(callSession);
                    }
                });
            }
        };

    }

    /**
     * Each callback is reposted to the main looper, and listener is checked for null there.
     * Passing null therefore installs a wrapper that drops all callbacks instead of falling back
     * to the no-op proxy. Callbacks receive the snapshot the caller took, not a later one.
     */
    void setRemoteControlListener(final IRongRemoteControlListener listener) {
        this.remoteControlListener = new IRongRemoteControlListener() {

            @Override
            public void onRemoteControlOutgoing(final RongRemoteControlSession callSession) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRemoteControlOutgoing(callSession);
                        }
                    }
                });

            }

            @Override
            public void onRemoteControlledRinging(final String userId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRemoteControlledRinging(userId);
                        }
                    }
                });

            }

            @Override
            public void onRemoteControlAccept(final RongRemoteControlSession callSession) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRemoteControlAccept(callSession);
                        }
                    }
                });
            }

            @Override
            public void onRemoteControlDisconnected(final RongRemoteControlSession callSession, final DisconnectedReason reason) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRemoteControlDisconnected(callSession, reason);
                        }
                    }
                });
            }


            @Override
            public void onError(final ErrorCode code) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError(code);
                        }
                    }
                });

            }

            @Override
            public void onRemoteControlConnected(final RongRemoteControlSession session) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRemoteControlConnected(session);
                        }
                    }
                });
            }
        };

    }

    /**
     * While no listener has been set, returns a dynamic proxy whose every method returns null, so
     * states can invoke callbacks unconditionally; a new proxy is built on each such call.
     */
    private IRongRemoteControlListener getRemoteControlListener() {
        if (remoteControlListener == null) {
            return (IRongRemoteControlListener) Proxy.newProxyInstance(
                    io.rong.wrapper.IRongRemoteControlListener.class.getClassLoader(),
                    new Class<?>[]{io.rong.wrapper.IRongRemoteControlListener.class},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            return null;
                        }
                    });
        }
        return remoteControlListener;
    }

    /**
     * Posts to the main looper; uiHandler stays null until init runs.
     */
    private void runOnUiThread(Runnable runnable) {
        uiHandler.post(runnable);
    }

    /**
     * 从对端离开原因，翻译到本地原因
     */
    private DisconnectedReason transferRemoteReason(DisconnectedReason hangupReason) {
        // Example: a peer that rejects sends REJECT, which is reported here as REMOTE_REJECT, and
        // a peer's NO_RESPONSE becomes REMOTE_NO_RESPONSE. Any reason not listed, such as
        // DESKTOP_CONNECT_FAILED or NETWORK_ERROR, falls through to NETWORK_ERROR. A null reason
        // throws NullPointerException, because equals is called on it.
        DisconnectedReason reason;
        if (hangupReason.equals(DisconnectedReason.CANCEL)) {
            reason = DisconnectedReason.REMOTE_CANCEL;
        } else if (hangupReason.equals(DisconnectedReason.REJECT)) {
            reason = DisconnectedReason.REMOTE_REJECT;
        } else if (hangupReason.equals(DisconnectedReason.HANGUP)) {
            reason = RongRemoteControlCommon.DisconnectedReason.REMOTE_HANGUP;
        } else if (hangupReason.equals(DisconnectedReason.BUSY_LINE)) {
            reason = RongRemoteControlCommon.DisconnectedReason.REMOTE_BUSY_LINE;
        } else if ((hangupReason.equals(DisconnectedReason.NO_RESPONSE))) {
            reason = RongRemoteControlCommon.DisconnectedReason.REMOTE_NO_RESPONSE;
        } else {
            reason = RongRemoteControlCommon.DisconnectedReason.NETWORK_ERROR;
        }
        return reason;
    }

    /**
     * Builds the callee-side session: the inviter becomes both target and inviter, and this user
     * becomes both control id and self. Only the session id is taken from the content, and the
     * cast assumes the content is a RemoteControlInviteMessage.
     */
    private void initSessionFromInvite(Message message) {
        RemoteControlInviteMessage controlMessage = (RemoteControlInviteMessage) message.getContent();
        remoteControlSessionImp = new RemoteControlSessionImp();
        remoteControlSessionImp.setSessionId(controlMessage.getSessionId());
        remoteControlSessionImp.setTargetId(message.getSenderUserId());
        remoteControlSessionImp.setControlId(getMyUserId());
        remoteControlSessionImp.setSelfUserId(getMyUserId());
        remoteControlSessionImp.setInviterUserId(message.getSenderUserId());
        remoteControlSessionImp.setControlAction(ControlAction.ACTION_INCOMING_CONTROL);
        remoteControlSessionImp.setControlType(ControlType.INVITE_CONTROL);
    }

    /**
     * Sends the caller's request over a private conversation, tagged with the current session id,
     * so remoteControlSessionImp must already be set. The send error code is dropped: the callback
     * only learns success, with the sent message's sender id, or failure. The ringing, accept and
     * hangup senders below follow the same pattern.
     */
    private void sendRequestMessage(String targetId, final SignalCallback callback) {
        RemoteControlRequestMessage requestMessage = new RemoteControlRequestMessage();
        requestMessage.setSessionId(remoteControlSessionImp.getSessionId());
        Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, requestMessage);
        RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onSuccess(Message message) {
                if (callback != null) {
                    callback.onSuccess(message.getSenderUserId());
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError();
                }

            }

            // Nothing is done on attach; only the final success or failure reaches the callback.
            @Override
            public void onAttached(Message message) {

            }
        });

    }

    /**
     * Sent to the inviter as soon as an incoming invite has opened a session.
     */
    private void sendRingingMessage(String targetId, final SignalCallback callback) {
        RemoteControlRingingMessage ringingMessage = new RemoteControlRingingMessage();
        ringingMessage.setSessionId(remoteControlSessionImp.getSessionId());
        Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, ringingMessage);
        RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onSuccess(Message message) {
                if (callback != null) {
                    callback.onSuccess(message.getSenderUserId());
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError();
                }

            }

            @Override
            public void onAttached(Message message) {

            }
        });

    }

    /**
     * Sent by the callee to the inviter when the user accepts; OutgoingState moves to connecting
     * only on an accept whose sender is its target.
     */
    private void sendAcceptMessage(String targetId, final SignalCallback callback) {
        RemoteControlAcceptMessage acceptMessage = new RemoteControlAcceptMessage();
        acceptMessage.setSessionId(remoteControlSessionImp.getSessionId());
        Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, acceptMessage);
        RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onSuccess(Message message) {
                if (callback != null) {
                    callback.onSuccess(message.getSenderUserId());
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError();
                }

            }

            @Override
            public void onAttached(Message message) {

            }
        });

    }


    /**
     * The reason sent is the local one, for example CANCEL, and a receiver that maps it through
     * transferRemoteReason reports REMOTE_CANCEL. A null callback is allowed, and every call site
     * in this class passes null.
     */
    private void sendHangupMessage(String targetId, DisconnectedReason reason, final SignalCallback callback) {
        RemoteControlHangupMessage message = new RemoteControlHangupMessage();
        message.setSessionId(remoteControlSessionImp.getSessionId());
        message.setHangupReason(reason);//本地挂断的原因，转为对方挂断的原因
        Message rongMessage = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, message);
        RongIMClient.getInstance().sendMessage(rongMessage, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onSuccess(Message message) {
                if (callback != null) {
                    callback.onSuccess(message.getSenderUserId());
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onAttached(Message message) {

            }
        });

    }

    /**
     * Prefers the client's current user id and falls back to the "userId" entry in the default
     * shared preferences, which returns an empty string when absent. The fallback needs the
     * context stored by init.
     */
    private String getMyUserId() {
        String cacheUserId = RongIMClient.getInstance().getCurrentUserId();
        if (TextUtils.isEmpty(cacheUserId)) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            cacheUserId = pref.getString("userId", "");
        }
        return cacheUserId;
    }

    /**
     * The TimerTask runs on the Timer thread and only posts the event, with userId as its object,
     * to the machine's handler, so the state that is current when it fires handles it. Example:
     * setupTimerTask(me, 402, 60000) delivers 402 one minute later unless cancelTimerTask(me) or
     * resetTimer runs first.
     */
    private void setupTimerTask(final String userId, final int event, int timeout) {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                android.os.Message message = android.os.Message.obtain();
                message.what = event;
                message.obj = userId;
                getHandler().sendMessage(message);

            }
        };
        timerTasks.put(userId, timerTask);
        timer.schedule(timerTask, timeout);
    }

    /**
     * Cancels and forgets the task for this id; an unknown id, or an empty map, leaves everything
     * unchanged.
     */
    private void cancelTimerTask(String userId) {
        if (timerTasks.size() > 0) {
            TimerTask task = timerTasks.get(userId);
            if (task != null) {
                task.cancel();
                timerTasks.remove(userId);
            }
        }

    }

    /**
     * Called from IdleState.enter, so a timeout still pending when a session ends, including one
     * not cancelled on the way out, never reaches the next session.
     */
    private void resetTimer() {
        if (timer != null) {
            timer.cancel();
            timerTasks.clear();
        }
        timer = new Timer();

    }

    /**
     * Returns null while idle; otherwise returns a new object that copies each session field, so
     * listeners never hold or mutate remoteControlSessionImp. Because IdleState.enter nulls the
     * session, the states take this snapshot before calling transitionTo(mIdleState).
     */
    public RongRemoteControlSession getRemoteControlSession() {
        if (remoteControlSessionImp == null) {
            return null;
        }
        RongRemoteControlSession session = new RongRemoteControlSession();
        session.setSessionId(remoteControlSessionImp.getSessionId());
        session.setTargetId(remoteControlSessionImp.getTargetId());
        session.setControlId(remoteControlSessionImp.getControlId());
        session.setSelfUserId(remoteControlSessionImp.getSelfUserId());
        session.setInviterUserId(remoteControlSessionImp.getInviterUserId());
        session.setActiveTime(remoteControlSessionImp.getActiveTime());
        session.setEndTime(remoteControlSessionImp.getEndTime());
        session.setStartTime(remoteControlSessionImp.getStartTime());
        session.setMediaAddress(remoteControlSessionImp.getMediaAddress());
        session.setMediaSessionId(remoteControlSessionImp.getMediaSessionId());
        session.setControlAction(remoteControlSessionImp.getControlAction());
        session.setPlatform(remoteControlSessionImp.getPlatform());
        session.setControlType(remoteControlSessionImp.getControlType());
        return session;
    }

    /**
     * Keeps an existing engine; a new OrayEngine gets a listener constructed with this machine's
     * handler.
     */
    private IRongRemoteControlEngine startEngine() {
        if (remoteControlEngine == null) {
            OrayRemoteDesktopListener listener = new OrayRemoteDesktopListener(getHandler());
            remoteControlEngine = new OrayEngine(listener);
        }
        return remoteControlEngine;
    }

    /**
     * Used when connecting, so a config that arrives after the engine was stopped still gets a
     * fresh engine instead of a null one.
     */
    private IRongRemoteControlEngine getEngine() {
        return remoteControlEngine == null ? startEngine() : remoteControlEngine;
    }

    /**
     * Does nothing when no engine exists, so teardown paths may call it in any state.
     */
    private void stopEngine() {
        if (remoteControlEngine != null) {
            remoteControlEngine.destroy();
            remoteControlEngine = null;
        }
    }


    /**
     * Resting state between sessions. Only 101 (local start carrying a session object) and 201
     * (incoming invite) are acted on; every other event is ignored.
     */
    private class IdleState extends State {

        @Override
        public void enter() {
            RLog.i(TAG, "[" + getName() + "] enter");
            // Clearing the session and timers here means each teardown, whatever state it comes
            // from, leaves no session or pending timeout behind.
            remoteControlSessionImp = null;
            resetTimer();
        }

        @Override
        public boolean processMessage(android.os.Message message) {
            RLog.i(TAG, "[" + getName() + "] processMessage : " + message.what);
            switch (message.what) {
                //本端发起远程桌面,呼出
                case 101:
                    // The caller's timeout is armed before the request is sent. A later send
                    // failure posts 401, which the outgoing and later states treat as a network
                    // error.
                    setupTimerTask(getMyUserId(), 402, REMOTE_CONTROL_TIMEOUT_INTERVAL);
                    // The event object must be a RemoteControlSessionImp that already carries the
                    // target id; this user is recorded as the inviter.
                    remoteControlSessionImp = (RemoteControlSessionImp) message.obj;
                    remoteControlSessionImp.setInviterUserId(getMyUserId());
                    sendRequestMessage(remoteControlSessionImp.getTargetId(), new SignalCallback() {
                        @Override
                        public void onSuccess(String targetId) {

                        }

                        @Override
                        public void onError() {
                            getHandler().sendEmptyMessage(401);

                        }
                    });
                    // OutgoingState.enter then starts the engine, stamps the start time and
                    // notifies onRemoteControlOutgoing.
                    transitionTo(mOutgoingState);
                    break;
                //对端发起远程桌面,呼入
                case 201:
                    Message rongMessage = (Message) message.obj;
                    // An invite whose sender is this user's own id is not answered, and no session
                    // is created.
                    if (rongMessage.getSenderUserId().equals(getMyUserId())) {
                        transitionTo(mIdleState);
                    } else {
                        //开始inviteMessage超时定时器
                        setupTimerTask(getMyUserId(), 402, REMOTE_CONTROL_TIMEOUT_INTERVAL);
                        // The session is built before ringing is sent, because sendRingingMessage
                        // reads its session id and target.
                        initSessionFromInvite(rongMessage);
                        sendRingingMessage(remoteControlSessionImp.getTargetId(), new SignalCallback() {
                            @Override
                            public void onSuccess(String targetId) {

                            }

                            @Override
                            public void onError() {
                                getHandler().sendEmptyMessage(401);

                            }
                        });
                        transitionTo(mIncomingState);
                        // The new session is announced through the static listener, not the
                        // per-session listener; nothing is delivered if none was registered.
                        if (receivedRemoteControlListener != null) {
                            receivedRemoteControlListener.onReceivedRemoteControl(getRemoteControlSession());
                        }
                    }
                    break;
            }
            return true;
        }
    }


    /**
     * Callee side between receiving an invite and accepting, rejecting, or timing out. Its
     * teardowns cancel the timeout and stop the engine that enter started.
     */
    private class IncomingState extends State {

        @Override
        public void enter() {
            RLog.i(TAG, "[" + getName() + "] enter");
            // The engine starts as soon as ringing begins, before the user accepts.
            startEngine();
            remoteControlSessionImp.setStartTime(System.currentTimeMillis());
        }

        @Override
        public boolean processMessage(android.os.Message message) {
            RLog.i(TAG, "[" + getName() + "] processMessage : " + message.what);
            switch (message.what) {
                //自己端接受远程桌面
                case 102:
                    // The accept goes to the inviter, the session's target (obj is the session id). The timeout is not cancelled here; it
                    // stays armed through the connecting state until 304 or a teardown.
                    final String targetId = remoteControlSessionImp.getTargetId();
                    // onSuccess is ignored; a failed accept posts 401, which the connecting state
                    // handles by sending a NETWORK_ERROR hangup.
                    sendAcceptMessage(targetId, new SignalCallback() {
                        @Override
                        public void onSuccess(String targetId) {

                        }

                        @Override
                        public void onError() {
                            getHandler().sendEmptyMessage(401);
                        }
                    });
                    //通知接受
                    getRemoteControlListener().onRemoteControlAccept(getRemoteControlSession());
                    //状态跳转
                    transitionTo(mConnectingState);
                    break;
                //自己端拒绝远程桌面
                case 103:
                    //取消定时器
                    cancelTimerTask(getMyUserId());
                    //停掉引擎
                    stopEngine();
                    //发送离开的消息
                    sendHangupMessage(remoteControlSessionImp.getTargetId(), DisconnectedReason.REJECT, null);
                    //通知离开
                    getRemoteControlListener().onRemoteControlDisconnected(getRemoteControlSession(), DisconnectedReason.REJECT);//本地自己回调
                    //状态跳转
                    transitionTo(mIdleState);
                    break;
                //网络异常
                case 401:
                    // Only the local callback follows a send failure here; no hangup is attempted.
                    cancelTimerTask(getMyUserId());
                    stopEngine();
                    getRemoteControlListener().onRemoteControlDisconnected(getRemoteControlSession(), DisconnectedReason.NETWORK_ERROR);
                    transitionTo(mIdleState);
                    break;
                case 402:
                    cancelTimerTask(getMyUserId());
                    stopEngine();
                    // The end time is set before the snapshot so the listener sees it. Locally
                    // NO_RESPONSE is reported, and a receiver using transferRemoteReason turns the
                    // sent NO_RESPONSE into REMOTE_NO_RESPONSE.
                    remoteControlSessionImp.setEndTime(System.currentTimeMillis());
                    getRemoteControlListener().onRemoteControlDisconnected(getRemoteControlSession(), DisconnectedReason.NO_RESPONSE);
                    sendHangupMessage(remoteControlSessionImp.getTargetId(), DisconnectedReason.NO_RESPONSE, null);
                    transitionTo(mIdleState);
                    break;
                //其他用户发来的邀请，回复忙线
                case 201:
                    Message rMessage = (Message) message.obj;
                    // A repeated invite from the current target is ignored. Any other sender gets
                    // a BUSY_LINE hangup, and the session continues unchanged; the outgoing,
                    // connecting and connected states apply the same rule.
                    if (!rMessage.getSenderUserId().equals(remoteControlSessionImp.getTargetId())) {
                        sendHangupMessage(rMessage.getSenderUserId(), DisconnectedReason.BUSY_LINE, null);
                    }
                    break;
                //自己的其他终端已经接受
                case 202:
                    Message acceptMessage = (Message) message.obj;
                    // Accept messages from other senders are ignored. An accept from this user's
                    // own id ends the ringing, reported as OTHER_DEVICE_HAD_ACCEPTED, and no
                    // hangup is sent to the inviter.
                    if (acceptMessage.getSenderUserId().equals(getMyUserId())) {
                        cancelTimerTask(getMyUserId());
                        stopEngine();
                        getRemoteControlListener().onRemoteControlDisconnected(getRemoteControlSession(), DisconnectedReason.OTHER_DEVICE_HAD_ACCEPTED);
                        transitionTo(mIdleState);
                    }
                    break;
                //振铃
                case 203:
                    // For this event the object is the ringing user's id as a String, unlike the
                    // Message objects of the neighbouring 20x events.
                    String ringingUserId = (String) message.obj;
                    getRemoteControlListener().onRemoteControlledRinging(ringingUserId);
                    break;
                case 204:
                    //挂断消息来自自己的其他终端
                    Message rongMessage = (Message) message.obj;
                    // A hangup from this same user id is also reported as
                    // OTHER_DEVICE_HAD_ACCEPTED. For the target the reason is translated, and
                    // hangups from anyone else are ignored.
                    if (rongMessage.getSenderUserId().equals(getMyUserId()) == true) {
                        RongRemoteControlManager.this.cancelTimerTask(getMyUserId());
                        stopEngine();
                        getRemoteControlListener().onRemoteControlDisconnected(getRemoteControlSession(), DisconnectedReason.OTHER_DEVICE_HAD_ACCEPTED);
                        transitionTo(mIdleState);
                    } else if (rongMessage.getSenderUserId().equals(remoteControlSessionImp.getTargetId())) {
                        //对端发来的挂断
                        DisconnectedReason hangupReason = ((RemoteControlHangupMessage) rongMessage.getContent()).getHangupReason();
                        DisconnectedReason reason = transferRemoteReason(hangupReason);
                        cancelTimerTask(getMyUserId());
                        stopEngine();
                        getRemoteControlListener().onRemoteControlDisconnected(getRemoteControlSession(), reason);
                        transitionTo(mIdleState);
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * Caller side, from sending the request until the target accepts or hangs up, the user
     * cancels, or the timeout fires.
     */
    private class OutgoingState extends State {

        @Override
        public void enter() {
            RLog.i(TAG, "[" + getName() + "] enter");
            startEngine();
            // The start time is stamped before the outgoing snapshot, so the listener sees it.
            remoteControlSessionImp.setStartTime(System.currentTimeMillis());
            getRemoteControlListener().onRemoteControlOutgoing(getRemoteControlSession());
        }

        @Override
        public boolean processMessage(android.os.Message message) {
            RLog.i(TAG, "[" + getName() + "] processMessage : " + message.what);
            switch (message.what) {
                //其他用户发来的邀请，回复忙线
                case 201:
                    Message rMessage = (Message) message.obj;
                    if (!rMessage.getSenderUserId().equals(remoteControlSessionImp.getTargetId())) {
                        sendHangupMessage(rMessage.getSenderUserId(), DisconnectedReason.BUSY_LINE, null);
                    }
                    break;
                //接受到对方发送的振铃
                case 203:
                    String ringingUserId = (String) message.obj;
                    getRemoteControlListener().onRemoteControlledRinging(ringingUserId);
                    break;
                //接受到对方发送的accept消息
                case 202:
                    Message acceptRongMessage = (Message) message.obj;
                    // Only an accept from the session's target moves on, and the timeout keeps
                    // running into the connecting state.
                    if (!acceptRongMessage.getSenderUserId().equals(remoteControlSessionImp.getTargetId())) {
                        break;
                    }
                    // 通知本地连接中
                    getRemoteControlListener().onRemoteControlAccept(getRemoteControlSession());
                    // 状态跳转
                    transitionTo(mConnectingState);
                    break;
                //本方取消远程桌面
                case 103:
                    cancelTimerTask(getMyUserId());
                    stopEngine();
                    // Example: CANCEL is sent here, a receiver that translates reasons reports
                    // REMOTE_CANCEL, and this side reports plain CANCEL.
                    sendHangupMessage(remoteControlSessionImp.getTargetId(), DisconnectedReason.CANCEL, null);
                    getRemoteControlListener().onRemoteControlDisconnected(getRemoteControlSession(), DisconnectedReason.CANCEL);
                    transitionTo(mIdleState);
                    break;
                case 401:
                    cancelTimerTask(getMyUserId());
                    stopEngine();
                    getRemoteControlListener().onRemoteControlDisconnected(getRemoteControlSession(), DisconnectedReason.NETWORK_ERROR);
                    transitionTo(mIdleState);
                    break;
                case 402:
                    cancelTimerTask(getMyUserId());
                    stopEngine();
                    // The hangup tells the peer NO_RESPONSE, while locally the unanswered target
                    // is reported as REMOTE_NO_RESPONSE, unlike the callee-side timeout, which
                    // reports NO_RESPONSE.
                    sendHangupMessage(remoteControlSessionImp.getTargetId(), DisconnectedReason.NO_RESPONSE, null);
                    getRemoteControlListener().onRemoteControlDisconnected(getRemoteControlSession(), DisconnectedReason.REMOTE_NO_RESPONSE);
                    transitionTo(mIdleState);
                    break;
                //收到对方发送过来的挂断
                case 204:
                    Message hangupRongMessage = (Message) message.obj;
                    // Hangups from anyone but the target are ignored; the target's reason is
                    // translated, for example REJECT to REMOTE_REJECT or BUSY_LINE to
                    // REMOTE_BUSY_LINE.
                    if (!hangupRongMessage.getSenderUserId().equals(remoteControlSessionImp.getTargetId())) {
                        break;
                    }
                    DisconnectedReason hangupReason = ((RemoteControlHangupMessage) hangupRongMessage.getContent()).getHangupReason();
                    DisconnectedReason reason = transferRemoteReason(hangupReason);
                    cancelTimerTask(getMyUserId());
                    stopEngine();
                    getRemoteControlListener().onRemoteControlDisconnected(getRemoteControlSession(), reason);
                    transitionTo(mIdleState);
                    break;
            }
            return true;
        }

    }

    /**
     * Entered by both sides after accept. It waits for the config carrying the media address and
     * id, hands them to the engine, and moves to connected on 304. The timeout armed during setup
     * is still running here.
     */
    private class ConnectingState extends State {
        @Override
        public void enter() {
            RLog.i(TAG, "[" + getName() + "] enter");
            super.enter();
        }

        @Override
        public boolean processMessage(android.os.Message message) {
            RLog.i(TAG, "[" + getName() + "] processMessage : " + message.what);
            switch (message.what) {
                //主叫给通知远程桌面有效参数
                case 301:
                    Message configMessage = (Message) message.obj;
                    // A config from any sender other than the target is ignored.
                    if (!configMessage.getSenderUserId().equals(remoteControlSessionImp.getTargetId())) {
                        break;
                    }
                    RemoteControlCofigMessage controlMessage = (RemoteControlCofigMessage) configMessage.getContent();
                    // An empty address or media id ends the session before connect is called, with
                    // REMOTE_NETWORK_ERROR both sent to the peer and reported locally.
                    if (TextUtils.isEmpty(controlMessage.getMediaAddress()) ||
                            TextUtils.isEmpty(controlMessage.getMediaId())) {
                        cancelTimerTask(getMyUserId());
                        stopEngine();
                        sendHangupMessage(configMessage.getSenderUserId(), DisconnectedReason.REMOTE_NETWORK_ERROR, null);
                        getRemoteControlListener().onRemoteControlDisconnected(getRemoteControlSession(), DisconnectedReason.REMOTE_NETWORK_ERROR);
                        transitionTo(mIdleState);
                    } else {
                        RemoteDesktopInfo desktopInfo = new RemoteDesktopInfo();
                        desktopInfo.setMediaAddress(controlMessage.getMediaAddress());
                        desktopInfo.setMediaSessionId(controlMessage.getMediaId());
                        // The session keeps the media details and platform so that later snapshots
                        // carry them.
                        remoteControlSessionImp.setMediaAddress(controlMessage.getMediaAddress());
                        remoteControlSessionImp.setMediaSessionId(controlMessage.getMediaId());
                        remoteControlSessionImp.setPlatform(controlMessage.getPlatform());
                        // getEngine recreates the engine if it has been stopped since accept.
                        getEngine().connect(desktopInfo);
                    }
                    break;
                //连接成功
                case 304:
                    // Reaching connected is the point that finally cancels the setup timeout armed
                    // on request or invite.
                    cancelTimerTask(getMyUserId());
                    getRemoteControlListener().onRemoteControlConnected(getRemoteControlSession());
                    transitionTo(mConnectedState);
                    break;
                //其他用户发来的邀请，回复忙线
                case 201:
                    Message rMessage = (Message) message.obj;
                    if (!rMessage.getSenderUserId().equals(remoteControlSessionImp.getTargetId())) {
                        sendHangupMessage(rMessage.getSenderUserId(), DisconnectedReason.BUSY_LINE, null);
                    }
                    break;
                // A local cancel after accept reports CANCEL and sends CANCEL, which a translating
                // receiver reports as REMOTE_CANCEL.
                case 103:
                    cancelTimerTask(getMyUserId());
                    stopEngine();
                    getRemoteControlListener().onRemoteControlDisconnected(getRemoteControlSession(), DisconnectedReason.CANCEL);
                    sendHangupMessage(remoteControlSessionImp.getTargetId(), DisconnectedReason.CANCEL, null);
                    transitionTo(mIdleState);
                    break;
                case 204:
                    Message hangupRongMessage = (Message) message.obj;
                    if (!hangupRongMessage.getSenderUserId().equals(remoteControlSessionImp.getTargetId())) {
                        break;
                    }
                    DisconnectedReason hangupReason = ((RemoteControlHangupMessage) hangupRongMessage.getContent()).getHangupReason();
                    DisconnectedReason reason = transferRemoteReason(hangupReason);
                    cancelTimerTask(getMyUserId());
                    stopEngine();
                    getRemoteControlListener().onRemoteControlDisconnected(getRemoteControlSession(), reason);
                    transitionTo(mIdleState);
                    break;
                // Unlike the incoming and outgoing states, a network error here also sends a
                // NETWORK_ERROR hangup; transferRemoteReason has no mapping for it, so a receiver
                // also reports NETWORK_ERROR.
                case 401:
                    cancelTimerTask(getMyUserId());
                    stopEngine();
                    sendHangupMessage(remoteControlSessionImp.getTargetId(), DisconnectedReason.NETWORK_ERROR, null);
                    getRemoteControlListener().onRemoteControlDisconnected(getRemoteControlSession(), DisconnectedReason.NETWORK_ERROR);
                    transitionTo(mIdleState);
                    break;
                // A failed desktop connection is reported and sent as DESKTOP_CONNECT_FAILED; on
                // receipt, transferRemoteReason turns it into NETWORK_ERROR.
                case 305:
                    cancelTimerTask(getMyUserId());
                    stopEngine();
                    sendHangupMessage(remoteControlSessionImp.getTargetId(), DisconnectedReason.DESKTOP_CONNECT_FAILED, null);
                    getRemoteControlListener().onRemoteControlDisconnected(getRemoteControlSession(), DisconnectedReason.DESKTOP_CONNECT_FAILED);
                    transitionTo(mIdleState);
                    break;
                case 402:
                    cancelTimerTask(getMyUserId());
                    stopEngine();
                    sendHangupMessage(remoteControlSessionImp.getTargetId(), DisconnectedReason.NO_RESPONSE, null);
                    getRemoteControlListener().onRemoteControlDisconnected(getRemoteControlSession(), DisconnectedReason.NO_RESPONSE);
                    transitionTo(mIdleState);
                    break;
            }
            return true;
        }
    }

    /**
     * The session is live. enter stamps the active time, and the local and remote hangup cases
     * stamp the end time before taking the snapshot.
     */
    private class ConnectedState extends State {
        @Override
        public void enter() {
            RLog.i(TAG, "[" + getName() + "] enter");
            remoteControlSessionImp.setActiveTime(System.currentTimeMillis());
        }

        @Override
        public boolean processMessage(android.os.Message message) {
            RLog.i(TAG, "[" + getName() + "] processMessage : " + message.what);
            switch (message.what) {
                // The timer is not cancelled here explicitly: 304 already cancelled the setup
                // timeout, and IdleState.enter resets the timer in any case.
                case 103:
                    sendHangupMessage(remoteControlSessionImp.getTargetId(), DisconnectedReason.HANGUP, null);
                    remoteControlSessionImp.setEndTime(System.currentTimeMillis());
                    getRemoteControlListener().onRemoteControlDisconnected(getRemoteControlSession(), DisconnectedReason.HANGUP);
                    stopEngine();
                    transitionTo(mIdleState);
                    break;
                case 204:
                    // Unlike the earlier states, a hangup is matched by session id rather than by
                    // sender, so any hangup carrying the current session id ends the session.
                    RemoteControlHangupMessage hangupMessage = (RemoteControlHangupMessage) ((Message) message.obj).getContent();
                    if (hangupMessage.getSessionId().equals(remoteControlSessionImp.getSessionId())) {
                        cancelTimerTask(getMyUserId());
                        stopEngine();
                        DisconnectedReason hangupReason = hangupMessage.getHangupReason();
                        DisconnectedReason reason = transferRemoteReason(hangupReason);
                        remoteControlSessionImp.setEndTime(System.currentTimeMillis());
                        getRemoteControlListener().onRemoteControlDisconnected(getRemoteControlSession(), reason);
                        transitionTo(mIdleState);
                    }
                    break;
                //其他用户发来的邀请，回复忙线
                case 201:
                    Message rMessage = (Message) message.obj;
                    if (!rMessage.getSenderUserId().equals(remoteControlSessionImp.getTargetId())) {
                        sendHangupMessage(rMessage.getSenderUserId(), DisconnectedReason.BUSY_LINE, null);
                    }
                    break;
                case 305:
                    cancelTimerTask(getMyUserId());
                    stopEngine();
                    sendHangupMessage(remoteControlSessionImp.getTargetId(), DisconnectedReason.DESKTOP_CONNECT_FAILED, null);
                    getRemoteControlListener().onRemoteControlDisconnected(getRemoteControlSession(), DisconnectedReason.DESKTOP_CONNECT_FAILED);
                    transitionTo(mIdleState);
                    break;
                case 401:
                    cancelTimerTask(getMyUserId());
                    stopEngine();
                    sendHangupMessage(remoteControlSessionImp.getTargetId(), DisconnectedReason.NETWORK_ERROR, null);
                    getRemoteControlListener().onRemoteControlDisconnected(getRemoteControlSession(), DisconnectedReason.NETWORK_ERROR);
                    transitionTo(mIdleState);
                    break;
                case 402:
                    cancelTimerTask(getMyUserId());
                    stopEngine();
                    sendHangupMessage(remoteControlSessionImp.getTargetId(), DisconnectedReason.NO_RESPONSE, null);
                    getRemoteControlListener().onRemoteControlDisconnected(getRemoteControlSession(), DisconnectedReason.NO_RESPONSE);
                    transitionTo(mIdleState);
                    break;
            }
            return true;
        }
    }


    /**
     * Outcome of one signalling send: onSuccess gets the sent message's sender id, and onError
     * gets no detail. Call sites in this class pass either null or a callback that only posts 401
     * on error.
     */
    private interface SignalCallback {
        void onSuccess(String targetId);

        void onError();
    }
}
