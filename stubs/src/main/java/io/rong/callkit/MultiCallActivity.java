// Stand-in for the call kit's call screen, which answers the lib's START_MULTI_CALL (extras userIds,
// mediaType 1 audio / 2 video, cmpServer, snifferServer). There is no media engine in this process:
// the screen holds a call session on the call client stand-in with the callees, says whom it calls
// (by their names in the kit's user info cache, an id until the app's provider answers), and hanging up
// (or leaving) ends the session.
package io.rong.callkit;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.eventbus.EventBus;

import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallSession;
import io.rong.imkit.R;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

public class MultiCallActivity extends Activity {
    public static final int MEDIA_AUDIO = 1;
    public static final int MEDIA_VIDEO = 2;
    private RongCallSession session;
    private ArrayList<String> userIds;
    private TextView callees;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userIds = getIntent().getStringArrayListExtra("userIds");
        int mediaType = getIntent().getIntExtra("mediaType", MEDIA_AUDIO);
        session = RongCallClient.getInstance().startCall(userIds, mediaType);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(mediaType == MEDIA_VIDEO ? R.string.rc_voip_video : R.string.rc_voip_audio);
        layout.addView(title);
        callees = new TextView(this);
        nameCallees();
        layout.addView(callees);
        Button hangUp = new Button(this);
        hangUp.setText(R.string.rc_voip_hang_up);
        hangUp.setOnClickListener(v -> finish());
        layout.addView(hangUp);
        setContentView(layout);
        EventBus.getDefault().register(this);
    }

    /** The app's user info provider answered for a user (RongIM.refreshUserInfoCache). */
    public void onEventMainThread(UserInfo answered) {
        nameCallees();
    }

    private void nameCallees() {
        List<String> names = new ArrayList<>();
        for (String userId : userIds) {
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(userId);
            names.add(user == null ? userId : user.getName());
        }
        callees.setText(getString(R.string.rc_voip_calling, TextUtils.join(", ", names)));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        RongCallClient.getInstance().hangUpCall(session.getCallId());
        super.onDestroy();
    }
}
