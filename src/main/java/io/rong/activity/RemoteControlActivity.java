package io.rong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import io.rong.engine.oray.RemoteDesktopActivity;
import io.rong.eventbus.EventBus;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;
import io.rong.remotecontrol.R;
import io.rong.wrapper.RongRemoteControlClient;
import io.rong.wrapper.RongRemoteControlCommon.ControlAction;
import io.rong.wrapper.RongRemoteControlSession;

/**
 * The screen of action io.rong.intent.action.remote_control.MAIN, from the invite to the
 * connection. An incoming invite ("remote_control_session", incoming action) offers accept and
 * reject; an outgoing one ("remote_target_id", outgoing action) starts the request to that user
 * and offers to hang up. Once the desktop is connected its address is known, and the
 * RemoteDesktopActivity takes over with the session. An end before that is recorded by
 * BaseRemoteControlActivity. The peer is named as the kit names users (its user info cache, the id
 * until the app's provider answers).
 */
public class RemoteControlActivity extends BaseRemoteControlActivity implements View.OnClickListener {
    public static final String EXTRA_SESSION = "remote_control_session";
    public static final String EXTRA_TARGET_ID = "remote_target_id";
    public static final String EXTRA_ACTION = "remote_control_action";

    private String sessionId;
    private String targetId;
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean incoming = ControlAction.ACTION_INCOMING_CONTROL.getName().equals(getIntent().getStringExtra(EXTRA_ACTION));
        if (incoming) {
            RongRemoteControlSession session = getIntent().getParcelableExtra(EXTRA_SESSION);
            sessionId = session.getSessionId();
            targetId = session.getTargetId();
        } else {
            targetId = getIntent().getStringExtra(EXTRA_TARGET_ID);
            sessionId = RongRemoteControlClient.getInstance().startRemoteControl(targetId);
        }

        setContentView(R.layout.remote_control_call);
        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(targetId);
        ((TextView) findViewById(R.id.remote_control_target)).setText(user == null ? targetId : user.getName());
        EventBus.getDefault().register(this);
        statusText = (TextView) findViewById(R.id.remote_control_status);
        statusText.setText(incoming ? R.string.remote_control_incoming : R.string.remote_control_outgoing);
        TextView hangup = (TextView) findViewById(R.id.remote_control_hangup);
        hangup.setText(incoming ? R.string.remote_control_reject : R.string.remote_control_hangup);
        hangup.setOnClickListener(this);
        View accept = findViewById(R.id.remote_control_accept);
        accept.setVisibility(incoming ? View.VISIBLE : View.GONE);
        accept.setOnClickListener(this);
    }

    /** The app's user info provider answered (RongIM.refreshUserInfoCache). */
    public void onEventMainThread(UserInfo user) {
        if (user.getUserId().equals(targetId)) {
            ((TextView) findViewById(R.id.remote_control_target)).setText(user.getName());
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.remote_control_accept) {
            v.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.remote_control_hangup)).setText(R.string.remote_control_hangup);
            RongRemoteControlClient.getInstance().acceptRemoteControl(sessionId);
        } else {
            RongRemoteControlClient.getInstance().hangupRemoteControl(sessionId);
        }
    }

    @Override
    public void onRemoteControlledRinging(String targetId) {
        super.onRemoteControlledRinging(targetId);
        statusText.setText(R.string.remote_control_ringing);
    }

    @Override
    public void onRemoteControlAccept(RongRemoteControlSession session) {
        super.onRemoteControlAccept(session);
        statusText.setText(R.string.remote_control_connecting);
    }

    @Override
    public void onRemoteControlConnected(RongRemoteControlSession session) {
        super.onRemoteControlConnected(session);
        if (TextUtils.isEmpty(session.getMediaAddress())) {
            return;
        }
        Intent intent = new Intent(this, RemoteDesktopActivity.class);
        intent.putExtra(EXTRA_SESSION, session);
        startActivity(intent);
        finish();
    }
}
