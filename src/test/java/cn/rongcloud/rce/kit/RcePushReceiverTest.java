/*
 * Checks that a push broadcast carrying a PushNotificationMessage with the PIN object name ends as
 * exactly one notification in the system notification manager. The test posts the MESSAGE_ARRIVED
 * broadcast to the app's own package and runs the main looper so a receiver can handle it. It then
 * reads the notification back through Robolectric's shadows: its text is a fixed prompt rather
 * than the pushed content, and its content intent names PinDetailActivity with the push id as
 * pinUid.
 */
package cn.rongcloud.rce.kit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.rongcloud.rce.kit.ui.pin.PinDetailActivity;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/** A PIN push reaching the app is shown as the app's own notification, which opens that PIN. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RcePushReceiverTest {

    @Test
    public void pinPushShowsANotificationOpeningThePin() {
        Application app = RuntimeEnvironment.getApplication();
        PushNotificationMessage push = new PushNotificationMessage();
        push.setObjectName("RCE:Pin");
        push.setPushId("cb-pin-7");
        push.setPushContent("周九: 周五前交初稿");
        // setPackage limits the broadcast to receivers inside this app, and the push object
        // travels as the "message" extra.
        app.sendBroadcast(new Intent(PushMessageReceiver.MESSAGE_ARRIVED).setPackage(app.getPackageName()).putExtra("message", push));
        // Robolectric delivers broadcasts on the main looper, so without idling it no receiver
        // would have run and no notification would exist yet.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The shown text is the fixed prompt, not the push content set above.
        assertEquals("您有一条新的PIN消息", shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PinDetailActivity.class.getName(), open.getComponent().getClassName());
        // The push id set above comes back as the pinUid extra of the intent the notification
        // opens.
        assertEquals("cb-pin-7", open.getStringExtra("pinUid"));
    }
}
