/*
 * Reads the flag once in onCreate and shows it through showFlag, which is also how a failed change
 * is rolled back. A user toggle calls onCheckedChanged. It sends the new value and, only on
 * success, updates the local flag and the push setting. On failure the switch returns to its old
 * value with a toast.
 */
package cn.rongcloud.rce.kit.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.socks.library.KLog;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.DevicesManagerTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.NotificationInfo;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import io.rong.imlib.RongIMClient;

/**
 * The settings' "消息提醒": one switch for the server's mobile notification flag ("关闭消息通知").
 * A change is saved on the server, then kept in DevicesManagerTask.isNotification with the push
 * receive status as its inverse, as NotificationSoundImp does at login. The switch is enabled once
 * the flag is read. AuthTask delivers both results on the network thread, so the switch is set on
 * the UI thread.
 */
@Route(path = "/reckit/SetNotificationActivity")
public class SetNotificationActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private Switch notificationSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_set_notification);
        notificationSwitch = (Switch) findViewById(R.id.rce_set_notification_switch);
        // Only the success result is handled here; a failed read leaves the switch untouched.
        AuthTask.getInstance().getMobileNotification(new SimpleResultCallback<NotificationInfo>() {
            @Override
            public void onSuccessOnUiThread(final NotificationInfo notificationInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFlag(notificationInfo.isMobile_notification());
                    }
                });
            }
        });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        actionBar.setTitle(R.string.rce_set_notification_title);
        actionBar.setOptionVisible(View.GONE);
    }

    private void showFlag(boolean isNotification) {
        // The listener is detached while the switch is set from code, so showing a value never
        // sends it back to the server. Attaching it again afterwards is also when user toggles
        // start to count.
        notificationSwitch.setOnCheckedChangeListener(null);
        notificationSwitch.setChecked(isNotification);
        notificationSwitch.setOnCheckedChangeListener(this);
        notificationSwitch.setEnabled(true);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        // Each toggle sends its own request right away; the switch keeps its new position until
        // the answer comes.
        AuthTask.getInstance().changeMobileNotification(isChecked, new SimpleResultCallback<GsonBaseInfo>() {
            @Override
            public void onSuccessOnUiThread(GsonBaseInfo gsonBaseInfo) {
                // Example: switching on stores isNotification as true and sets the push receive
                // status to false.
                DevicesManagerTask.isNotification = isChecked;
                // The push result is only logged; a failure here does not move the switch back.
                RongIMClient.getInstance().setPushReceiveStatus(!isChecked, new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        KLog.i(TAG, "setPushReceiveStatus onSuccess: " + !isChecked);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        KLog.i(TAG, "setPushReceiveStatus onError: " + errorCode.getValue());
                    }
                });
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The rollback goes through showFlag, so restoring the old value does not
                        // start another change request.
                        showFlag(!isChecked);
                        Toast.makeText(SetNotificationActivity.this, R.string.rce_set_notification_failure, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
