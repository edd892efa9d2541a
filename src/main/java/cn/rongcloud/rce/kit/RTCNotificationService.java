/*
 * Started service that, on each start command, creates the notification channel on Android O and
 * later, builds a low-importance notification that reopens the app's launch activity, and moves
 * itself to the foreground with it. Stopping the service removes the notification in onDestroy.
 */
package cn.rongcloud.rce.kit;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

/**
 * Keeps the process in the foreground while the user is in an audio/video room and the app is in
 * the background (App starts it then, and stops it when the app comes back).
 */
public class RTCNotificationService extends Service {
    private static final String CHANNEL_ID = "rce_rtc";
    private static final int NOTIFICATION_ID = 2001;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from API 26; recreating the same id does not add a second channel,
        // so repeated starts are harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.rce_rtc_notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.iflyapp)
                .setContentTitle(getString(R.string.rce_rtc_notification_title))
                .setContentIntent(launch == null ? null : android.app.PendingIntent.getActivity(this, 0, launch,
                        android.app.PendingIntent.FLAG_IMMUTABLE))
                .build();
        // The fixed id means each repeated start replaces the same notification instead of adding
        // another.
        startForeground(NOTIFICATION_ID, notification);
        // The system does not recreate the service after killing the process; only a new start
        // brings it back.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
