/*
 * Handles RongCloud push callbacks. Arrivals update the push count and leave display to the SDK.
 * Clicks on "RCE:Pin" messages open the conversation list on tab 1. Clicks on "RCE:MultiClient"
 * messages ask the server for device settings, then open either the multi-client screen or the
 * main screen. Huawei push failures are posted as a sticky event.
 */
package cn.rongcloud.rce.kit.jpush;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.rongcloud.rce.kit.RcePushReceiver;
import cn.rongcloud.rce.kit.config.NotificationModule;
import cn.rongcloud.rce.kit.ui.MainActivity;
import cn.rongcloud.rce.kit.ui.login.RCEMultiClientActivity;
import cn.rongcloud.rce.lib.DevicesManagerTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.DevicesManagerStatusInfo;
import cn.rongcloud.rce.lib.model.Event;

import io.rong.eventbus.EventBus;
import io.rong.push.PushType;
import io.rong.push.notification.PushNotificationMessage;

public class MyReceiver extends RcePushReceiver {

    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        NotificationModule.applyPushCount(context);
        // Returning false leaves showing the notification to the push SDK.
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(final Context context, PushType pushType, PushNotificationMessage message) {
        if (message.getObjectName().equals("RCE:Pin")) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri.Builder uriBuilder = Uri.parse("rong://" + context.getPackageName()).buildUpon();
            uriBuilder.appendPath("conversationlist").appendQueryParameter("isFromPush", message.getPushFlag());
            intent.setData(uriBuilder.build());
            intent.putExtra("initialTabIndex", 1);
            context.startActivity(intent);
            return true;
        }
        if (message.getObjectName().equals("RCE:MultiClient")) {
            // The lookup is asynchronous, so true is returned before any screen opens. If no
            // "pc_lock_screen" entry comes back, no activity starts.
            DevicesManagerTask.getInstance().getDevicesManagerStatus(new SimpleResultCallback<DevicesManagerStatusInfo>() {
                @Override
                public void onSuccessOnUiThread(DevicesManagerStatusInfo result) {
                    for (DevicesManagerStatusInfo.DataBean bean : result.getData()) {
                        if (bean.getName().equals("pc_lock_screen")) {

                            // parseBoolean is true only for "true", ignoring case. Any other
                            // value, including null, opens MainActivity.
                            if (Boolean.parseBoolean(bean.getValue())) {
                                Intent intent = new Intent(context, RCEMultiClientActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }
                    }
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
        // Only Huawei failures are posted. A sticky post keeps the event for subscribers that
        // register later.
        if (pushType.equals(PushType.HUAWEI) && resultCode != 0) {
            Event.ResolveHWPushEvent resolveHWPushEvent = new Event.ResolveHWPushEvent();
            resolveHWPushEvent.setErrorCode(resultCode);
            EventBus.getDefault().postSticky(resolveHWPushEvent);
        }
    }
}
