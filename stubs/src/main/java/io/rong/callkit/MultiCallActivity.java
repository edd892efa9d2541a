// Stand-in for the call kit's call screen, which answers the lib's START_MULTI_CALL (extras userIds,
// mediaType 1 audio / 2 video, cmpServer, snifferServer). There is no media engine in this process:
// the screen holds a call session on the call client stand-in with the callees, says whom it calls,
// and hanging up (or leaving) ends the session.
package io.rong.callkit;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallSession;
import io.rong.imkit.R;

public class MultiCallActivity extends Activity {
    public static final int MEDIA_AUDIO = 1;
    public static final int MEDIA_VIDEO = 2;
    private RongCallSession session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> userIds = getIntent().getStringArrayListExtra("userIds");
        int mediaType = getIntent().getIntExtra("mediaType", MEDIA_AUDIO);
        session = RongCallClient.getInstance().startCall(userIds, mediaType);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(mediaType == MEDIA_VIDEO ? R.string.rc_voip_video : R.string.rc_voip_audio);
        layout.addView(title);
        TextView callees = new TextView(this);
        callees.setText(getString(R.string.rc_voip_calling, TextUtils.join(", ", userIds)));
        layout.addView(callees);
        Button hangUp = new Button(this);
        hangUp.setText(R.string.rc_voip_hang_up);
        hangUp.setOnClickListener(v -> finish());
        layout.addView(hangUp);
        setContentView(layout);
    }

    @Override
    protected void onDestroy() {
        RongCallClient.getInstance().hangUpCall(session.getCallId());
        super.onDestroy();
    }
}
