// Stands in for the chat SDK's library (io.rong.push.notification.PushMessageReceiver): the app's receiver of
// push notifications. A broadcast with action MESSAGE_ARRIVED or MESSAGE_CLICKED carries the message (extra
// "message") and the channel's name (extra "pushType"); an arrival the app does not show itself is shown
// as the SDK's notification (RongPushClient). A click the app leaves unhandled opens the push's
// conversation, titled with its name, as the SDK does.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.imkit.RongIM;
import io.rong.push.PushType;
import io.rong.push.RongPushClient;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String MESSAGE_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String MESSAGE_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = intent.getParcelableExtra("message");
        String type = intent.getStringExtra("pushType");
        PushType pushType = type == null ? PushType.RONG : PushType.valueOf(type);
        if (MESSAGE_ARRIVED.equals(intent.getAction())) {
            if (!onNotificationMessageArrived(context, pushType, message)) {
                RongPushClient.show(context, message);
            }
        } else if (MESSAGE_CLICKED.equals(intent.getAction()) && !onNotificationMessageClicked(context, pushType, message)
                && message.getConversationType() != null) {
            RongIM.getInstance().startConversation(context, message.getConversationType(), message.getTargetId(), message.getTargetName());
        }
    }

    /** True when the app shows the notification itself. */
    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    /** True when the app handles the click itself. */
    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);

    /** A third-party channel's registration result (resultCode 0: success). */
    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
    }
}
