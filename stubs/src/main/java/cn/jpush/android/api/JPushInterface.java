/*
 * Stand-in for the JPush client SDK's JPushInterface (cn.jpush.android.api), which no registry
 * serves. The push server is this process: init and the debug switch are kept, and setAlias keeps the
 * alias and answers the app's JPushMessageReceiver (the receiver declared for
 * JPushMessageReceiver.ACTION) with the operation's result, as the service would. push is the
 * server's side (an app server's push to an alias): the app that last inited the client and holds
 * the alias shows it as a notification (onNotifyMessageArrived), whose tap is onNotifyMessageOpened
 * with the push's title, content and extras.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import cn.jpush.android.service.JPushMessageReceiver;

public final class JPushInterface {
    private static final String PREFS = "jpush_stand_in";
    private static boolean debugMode;
    private static Context app;
    private static String appAlias;
    private static int notificationId;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static synchronized void init(Context context) {
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("inited", true).apply();
        app = context.getApplicationContext();
        appAlias = null;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("alias", alias).apply();
        synchronized (JPushInterface.class) {
            appAlias = context.getApplicationContext() == app ? alias : appAlias;
        }
        Intent intent = new Intent(JPushMessageReceiver.ACTION)
                .setPackage(context.getPackageName())
                .putExtra(JPushMessageReceiver.EXTRA_KIND, JPushMessageReceiver.KIND_ALIAS)
                .putExtra(JPushMessageReceiver.EXTRA_SEQUENCE, sequence)
                .putExtra(JPushMessageReceiver.EXTRA_ALIAS, alias)
                .putExtra(JPushMessageReceiver.EXTRA_ERROR_CODE, 0);
        context.sendBroadcast(intent);
    }

    /** The push server's delivery of a notification to the alias's app, on its main thread. */
    public static synchronized void push(String alias, final String title, final String content, final String extras) {
        final Context context = app;
        if (context == null || !alias.equals(appAlias)) {
            return;
        }
        final int id = ++notificationId;
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(message(context, JPushMessageReceiver.KIND_NOTIFICATION_ARRIVED, title, content, extras));
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    manager.createNotificationChannel(new NotificationChannel(PREFS, PREFS, NotificationManager.IMPORTANCE_DEFAULT));
                    builder = new Notification.Builder(context, PREFS);
                } else {
                    builder = new Notification.Builder(context);
                }
                builder.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(title).setContentText(content).setAutoCancel(true)
                        .setContentIntent(PendingIntent.getBroadcast(context, id,
                                message(context, JPushMessageReceiver.KIND_NOTIFICATION_OPENED, title, content, extras),
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                manager.notify("jpush", id, builder.build());
            }
        });
    }

    private static Intent message(Context context, String kind, String title, String content, String extras) {
        return new Intent(JPushMessageReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra(JPushMessageReceiver.EXTRA_KIND, kind)
                .putExtra(JPushMessageReceiver.EXTRA_TITLE, title)
                .putExtra(JPushMessageReceiver.EXTRA_CONTENT, content)
                .putExtra(JPushMessageReceiver.EXTRA_EXTRAS, extras);
    }
}
