/*
 * Shows a robot's profile by loading its basic info asynchronously into the portrait and name
 * views, and starts a private conversation with it from the chat button.
 */
package cn.rongcloud.rce.kit.ui.contact;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.UserBasicInfo;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Conversation;

/** A robot's page (e.g. the file transfer robot): portrait, name and a button to chat with it. */
public class RobotDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_robot_detail);
        // The robot id comes from the Const.USER_ID extra and is also the target id of the
        // conversation.
        final String robotId = getIntent().getStringExtra(Const.USER_ID);
        final AsyncImageView portrait = (AsyncImageView) findViewById(R.id.rce_robot_portrait);
        final TextView name = (TextView) findViewById(R.id.rce_robot_name);
        UserTask.getInstance().getRobotUserInfo(robotId, new SimpleResultCallback<UserBasicInfo>() {
            @Override
            public void onSuccessOnUiThread(UserBasicInfo info) {
                // With no info, the layout's initial name and portrait stay as they are.
                if (info != null) {
                    name.setText(info.getName());
                    portrait.setAvatar(info.getPortraitUrl(), R.drawable.rc_default_portrait);
                }
            }
        });
        findViewById(R.id.rce_robot_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The conversation title is whatever the name view shows at tap time, so a tap
                // before the info arrives uses the layout's initial text.
                RongIM.getInstance().startConversation(RobotDetailActivity.this, Conversation.ConversationType.PRIVATE,
                        robotId, name.getText().toString());
                // Finishing removes this page, so leaving the conversation goes back past it.
                finish();
            }
        });
    }
}
