/*
 * Lets the user edit and send a friend verification message to one staff member. onCreate reads
 * the target user id and an optional request id from the intent and pre-fills the message with the
 * current user's name. The send text in the action bar starts the invite, and the back arrow
 * closes the screen. A successful invite, or one the server reports as already made, closes the
 * screen. When a request id was given, a successful invite also marks that request as invited and
 * announces the change on the event bus.
 */
package cn.rongcloud.rce.kit.ui.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.kit.ui.utils.Utils;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.FriendStatus;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.eventbus.EventBus;

public class InviteFriendActivity extends BaseActivity {

    private static final String TAG = "InviteFriendActivity";
    private EditText edContent;
    private ImageView imgClear;

    private String userId;
    /**
     * Set only when the intent carries a request id; when it is empty, the status update after
     * sending is skipped.
     */
    private String requestId;
    private ImageView imgBack;

    private TextView tvRightTitle;
    private TextView tvNavTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_invite_firend);
        userId = getIntent().getStringExtra(Const.USER_ID);
        requestId = getIntent().getStringExtra(Const.REQUEST_ID);
        edContent = (EditText) findViewById(R.id.rce_edit_content);
        StaffInfo info = CacheTask.getInstance().getMyStaffInfo();
        // The message is pre-filled with the current user's name, and the cursor is moved to the
        // end so typing continues after that text.
        edContent.setText(String.format(getString(R.string.rce_i_am), info.getName()));
        edContent.setSelection(edContent.length());

        imgClear = findViewById(R.id.iv_clear);
        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edContent.setText(null);
            }
        });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        View view = actionBar.setActionBar(R.layout.rce_title_invite);
        tvRightTitle = view.findViewById(R.id.rce_right_title);
        imgBack = view.findViewById(R.id.rce_img_back);
        tvNavTitle = view.findViewById(R.id.rce_tv_title);
        tvRightTitle.setText(R.string.rce_send);
        tvNavTitle.setText(R.string.rce_verification_request);
        tvRightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The offline check comes first and returns with a toast; a rapid repeat tap also
                // returns, so a second request is not sent.
                if (!Utils.isNetWorkAvailable(InviteFriendActivity.this)) {
                    Toast.makeText(InviteFriendActivity.this, R.string.rce_tips_net_work_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Utils.isFastDoubleClick()) return;
                doInviteFriend();
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void doInviteFriend() {
        FriendTask.getInstance().inviteFriend(userId, edContent.getText().toString(), new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                Toast.makeText(InviteFriendActivity.this, R.string.rce_request_friend_success, Toast.LENGTH_SHORT).show();
                // finish only schedules the close, so the status update below still runs in this
                // callback.
                finish();
                if (!TextUtils.isEmpty(requestId)) {

                    FriendTask.getInstance().updateFriendRequestStatus(requestId, FriendStatus.INVITE);
                    // Subscribers to FriendRequestUpdateEvent can refresh after the local status
                    // change.
                    EventBus.getDefault().post(new Event.FriendRequestUpdateEvent());
                }
            }

            @Override
            public void onFalseOnUiThread(RceErrorCode error) {
                // An existing friendship is reported like a success, with the same toast and a
                // close, but this branch does not update the request status.
                if (error.equals(RceErrorCode.FRIEND_ALREADY_CREATED)) {
                    Toast.makeText(InviteFriendActivity.this, R.string.rce_request_friend_success, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // Any other error is logged and the screen stays open, so the user can tap
                    // send again.
                    RceLog.d(TAG, "invite friend failed " + error);
                    Toast.makeText(InviteFriendActivity.this, R.string.rce_operation_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
