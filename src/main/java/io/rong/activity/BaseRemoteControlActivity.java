/*
 * Base screen for a remote-control session that keeps the display awake and shows over the lock
 * screen, registers itself as the session listener, and keeps a per-second elapsed-time counter on
 * a main-thread Handler. On resume the counter is re-derived from the session's active time, and
 * setupTime starts the one-second ticker. When the session disconnects, the reason is shown as a
 * toast, a summary message is stored in the private conversation, the listener is cleared, and the
 * screen finishes one second later.
 */
package io.rong.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import io.rong.common.RLog;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RemoteControlSummaryMessage;
import io.rong.remotecontrol.R;
import io.rong.wrapper.IRongRemoteControlListener;
import io.rong.wrapper.RongRemoteControlClient;
import io.rong.wrapper.RongRemoteControlCommon;
import io.rong.wrapper.RongRemoteControlProxy;
import io.rong.wrapper.RongRemoteControlSession;

public class BaseRemoteControlActivity extends BaseNoActionBarActivity implements IRongRemoteControlListener {

    private static final String TAG = BaseRemoteControlActivity.class.getName();

    /**
     * Milliseconds; used both as the counter tick interval and as the delay before finishing after
     * a disconnect.
     */
    private static final long DELAY_TIME = 1000;

    /**
     * Elapsed session time in whole seconds, set in onResume and incremented by
     * UpdateTimeRunnable.
     */
    private long time = 0;
    private Runnable updateTimeRunnable;
    protected Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // If the screen is off, a wake lock with ACQUIRE_CAUSES_WAKEUP is taken and released at
        // once, just to turn the display on; the window flags above keep it on afterwards.
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();
        if (!isScreenOn) {
            PowerManager.WakeLock mWakelock =
                    powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK,
                            "bright");
            mWakelock.acquire();
            mWakelock.release();
        }
        // Created on the thread running onCreate, so the ticker and delayed finish runnables run
        // on that same thread.
        handler = new Handler();
        RongRemoteControlProxy.getInstance().setRemoteControlListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RongRemoteControlSession session = RongRemoteControlClient.getInstance().getRemoteControlSession();
        // A missing session finishes the screen, but the method still runs to the end, so the
        // counter is then set to 0.
        if (session == null) {
            finish();
        }
        RongRemoteControlProxy.getInstance().setRemoteControlListener(this);
        long mActiveTime = session != null ? session.getActiveTime() : 0;
        // Derives seconds from the session's start time, e.g. an active time 90,500 ms ago gives
        // 90; an active time of 0 means not started and gives 0.
        time = mActiveTime != 0 ? (System.currentTimeMillis() - mActiveTime) / 1000 : 0;
    }

    @Override
    public void onRemoteControlDisconnected(final RongRemoteControlSession session,
                                            RongRemoteControlCommon.DisconnectedReason reason) {
        RLog.i(TAG, "onRemoteControlDisconnected DisconnectedReason: " + reason.getValue());
        // Toast, summary message, then listener removal; clearing the listener last stops further
        // callbacks to this finishing screen.
        showShortToast(reason);
        insertMessage(session, reason);
        RongRemoteControlProxy.getInstance().setRemoteControlListener(null);
    }

    @Override
    public void onRemoteControlConnected(RongRemoteControlSession session) {
        RLog.i(TAG, "onRemoteControlConnected");
    }

    @Override
    public void onRemoteControlledRinging(String targetId) {
        RLog.i(TAG, "onRemoteControlledRinging targetId: " + targetId);
    }

    @Override
    public void onRemoteControlAccept(RongRemoteControlSession session) {
        RLog.i(TAG, "onRemoteControlAccept");
    }

    @Override
    public void onError(RongRemoteControlCommon.ErrorCode errorCode) {
        RLog.i(TAG, "onError ErrorCode: " + errorCode.getValue());
    }

    @Override
    public void onRemoteControlOutgoing(RongRemoteControlSession session) {
        RLog.i(TAG, "onRemoteControlOutgoing");
    }

    private void insertMessage(final RongRemoteControlSession session,
                               RongRemoteControlCommon.DisconnectedReason reason) {
        // Without a session no summary can be built, so the screen only finishes after the delay.
        if (session == null) {
            postRunnableDelay(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
            return;
        }
        String inviteUserId = session.getInviterUserId();

        String mTime = "";
        // Only hang-ups record a duration; for every other reason the summary's duration stays the
        // empty string.
        if (reason.equals(RongRemoteControlCommon.DisconnectedReason.HANGUP) || reason.equals(RongRemoteControlCommon.DisconnectedReason.REMOTE_HANGUP)) {
            long time = getTime();
            if (time >= 3600) {
                // Hours appear only from one hour up, e.g. 3725 s gives "1:02:05" and 125 s gives
                // "02:05".
                mTime = String.format("%d:%02d:%02d", time / 3600, time % 3600 / 60, time % 60);
            } else {
                mTime = String.format("%02d:%02d", time % 3600 / 60, time % 60);
            }
        }

        // No summary is inserted without an inviter, but the delayed finish below still runs.
        if (!TextUtils.isEmpty(inviteUserId)) {
            RemoteControlSummaryMessage message = new RemoteControlSummaryMessage();
            message.setReason(reason);
            message.setDuration(mTime);

            if (RongRemoteControlCommon.ControlType.REQUEST_CONTROL.equals(session.getControlType())) {
                message.setControlType(RongRemoteControlCommon.ControlType.REQUEST_CONTROL);
            } else {
                message.setControlType(RongRemoteControlCommon.ControlType.INVITE_CONTROL);
            }

            // The direction follows who sent the invitation: "MO" stores it as a sent outgoing
            // message from this user, "MT" as an already-read incoming message from the inviter.
            if (inviteUserId.equals(session.getSelfUserId())) {
                message.setDirection("MO");
                RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, session.getTargetId(), Message.SentStatus.SENT, message, null);
            } else {
                message.setDirection("MT");
                Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(0);
                receivedStatus.setRead();
                RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, session.getTargetId(),
                        inviteUserId, receivedStatus, message, null);
            }
        }
        postRunnableDelay(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    private void showShortToast(RongRemoteControlCommon.DisconnectedReason reason) {
        String msg = null;
        // Reasons with no case here leave msg null, so no toast is shown.
        switch (reason) {
            case NO_RESPONSE:
            case BUSY_LINE:
                msg = getString(R.string.rc_remote_control_mo_no_response);
                break;
            case HANGUP:
            case REMOTE_HANGUP:
                msg = getString(R.string.rc_remote_contro_terminalted);
                break;
            case REMOTE_REJECT:
                msg = getString(R.string.rc_remote_contro_mt_reject);
                break;
            case OTHER_DEVICE_HAD_ACCEPTED:
                msg = getString(R.string.rc_remote_control_other);
                break;
            case REJECT:
                msg = getString(R.string.rc_remote_control_mo_reject);
                break;
            case CANCEL:
                msg = getString(R.string.rc_remote_control_mo_cancel);
                break;
            case REMOTE_CANCEL:
                msg = getString(R.string.rc_remote_contro_mt_cancel);
                break;
            case REMOTE_BUSY_LINE:
                msg = getString(R.string.rc_remote_contro_mt_busy);
                break;
            case REMOTE_NO_RESPONSE:
                msg = getString(R.string.rc_remote_contro_mt_no_response);
                break;
            case NETWORK_ERROR:
            case REMOTE_NETWORK_ERROR:
            case DESKTOP_CONNECT_FAILED:
                msg = getString(R.string.rc_remote_contro_mt_connect_fail);
                break;
        }
        if (msg != null) {
            Toast.makeText(BaseRemoteControlActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Null runnables are ignored; everything else runs on handler after DELAY_TIME.
     */
    public void postRunnableDelay(Runnable runnable) {
        if (runnable != null) {
            handler.postDelayed(runnable, DELAY_TIME);
        }
    }

    public long getTime() {
        return time;
    }

    /**
     * Adds one second and reposts itself every DELAY_TIME, so it runs until its callbacks are
     * removed.
     */
    private class UpdateTimeRunnable implements Runnable {
        @Override
        public void run() {
            time = time + 1;
            handler.postDelayed(this, DELAY_TIME);
        }
    }

    public void setupTime() {
        // Removes any earlier ticker first, so repeated calls never leave two runnables adding to
        // time at once.
        if (updateTimeRunnable != null) {
            handler.removeCallbacks(updateTimeRunnable);
        }
        updateTimeRunnable = new UpdateTimeRunnable();
        handler.post(updateTimeRunnable);
    }

    @Override
    protected void onDestroy() {
        // Stops the ticker so it does not keep reposting after the screen is destroyed.
        if (updateTimeRunnable != null && handler != null) {
            handler.removeCallbacks(updateTimeRunnable);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
