// Stands in for the chat SDK's library (io.rong.push.RongPushClient): local notifications for push messages.
package io.rong.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import io.rong.common.RLog;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class RongPushClient {
    private static final String CHANNEL = "rc_notification_id";

    /** Hands the push to the app's push receiver (MESSAGE_ARRIVED), which may show it itself. */
    public static void sendNotification(Context context, PushNotificationMessage message) {
        context.sendBroadcast(new Intent(PushMessageReceiver.MESSAGE_ARRIVED).setPackage(context.getPackageName()).putExtra("message", message));
    }

    /**
     * Shows the push content as a notification, one per push id (a repeated id replaces it); a tap is a
     * MESSAGE_CLICKED broadcast of the push to the app's push receiver.
     */
    public static void show(Context context, PushNotificationMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(message.getPushContent())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, 0, new Intent(PushMessageReceiver.MESSAGE_CLICKED)
                        .setPackage(context.getPackageName()).putExtra("message", message), PendingIntent.FLAG_UPDATE_CURRENT));
        manager.notify(String.valueOf(message.getPushId()), 0, builder.build());
    }

    /** Reports a click on a Huawei notification to that channel; there is none here, so it is logged. */
    public static void recordHWNotificationEvent(Intent intent) {
        RLog.i("RongPushClient", "notification opened: " + intent.getData());
    }
}
