/*
 * Sets up a notification channel and posts notifications on it. A ChannelBuilder holds the
 * channel's settings. init creates the group and channel on Android 8 and later, and notifyMessage
 * builds each notification against the current channelId. Call init before the first
 * notifyMessage, because on those versions a notification posted to a channel that was never
 * created does not show.
 */
package cn.rongcloud.rce.kit.ui.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Posts the kit's own notifications on a channel described by a ChannelBuilder (created on
 * Android 8 and later, together with its group).
 */
public class NotificationUtils {
    private final Context context;
    private final ChannelBuilder channelBuilder;
    private final NotificationManager manager;
    /**
     * This starts as the builder's id, and init replaces it with the id it creates, so
     * notifyMessage always targets the last id passed to init.
     */
    private String channelId;

    public NotificationUtils(Context context, ChannelBuilder channelBuilder) {
        this.context = context;
        this.channelBuilder = channelBuilder;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.channelId = channelBuilder.channelId;
    }

    /** Creates the group and channel under the given ids and names. */
    public void init(String channelId, String channelName, String groupId, String groupName) {
        this.channelId = channelId;
        // Channels and groups exist only from Android 8. On earlier versions this sets nothing but
        // the id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannelGroup(new NotificationChannelGroup(groupId, groupName));
            NotificationChannel channel = new NotificationChannel(channelId, channelName, channelBuilder.importance);
            channel.setGroup(groupId);
            channel.setBypassDnd(channelBuilder.byPassDnd);
            channel.setLightColor(channelBuilder.lightColor);
            channel.setShowBadge(channelBuilder.showBadge);
            channel.enableLights(channelBuilder.enableLight);
            channel.enableVibration(channelBuilder.enableVibrate);
            // A new channel plays the default sound, so clearing it is the only way to make the
            // channel silent. A builder whose setEnableSound(true) was never called gives a silent
            // channel.
            if (!channelBuilder.enableSound) {
                channel.setSound(null, null);
            }
            channel.setLockscreenVisibility(channelBuilder.visibility);
            // Once a channel exists, the platform keeps its importance, sound, lights and
            // vibration. Calling init again with the same id does not change those settings.
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * Posts one notification. Reusing a notifyId replaces the notification shown under it, and
     * auto-cancel removes it when tapped.
     */
    public void notifyMessage(int notifyId, PendingIntent intent, int smallIcon, int largeIcon, String ticker,
                              String subText, String title, String content, int number,
                              boolean sound, boolean vibrate, boolean light) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
                .setContentTitle(title)
                .setContentText(content)
                .setNumber(number)
                .setContentIntent(intent)
                .setAutoCancel(true);
        // A null or empty ticker or subtext leaves that field unset rather than blank.
        if (ticker != null && ticker.length() > 0) {
            builder.setTicker(ticker);
        }
        if (subText != null && subText.length() > 0) {
            builder.setSubText(subText);
        }
        // Each flag adds its default. For example, sound and light without vibrate give
        // DEFAULT_SOUND | DEFAULT_LIGHTS, and all three false give 0, which means no defaults.
        int defaults = 0;
        if (sound) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (light) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        builder.setDefaults(defaults);
        manager.notify(notifyId, builder.build());
    }

    /**
     * Holds channel settings through chained setters. Any setting not set keeps its Java default
     * (false or 0), and these values are read only inside init.
     */
    public static class ChannelBuilder {
        private final String groupId;
        private final String channelId;
        private final int importance;
        private String channelName;
        private boolean byPassDnd;
        private int lightColor;
        private boolean showBadge;
        private boolean enableLight;
        private boolean enableSound;
        private boolean enableVibrate;
        private int visibility;

        /**
         * The channel id and importance are fixed here, while everything else is optional.
         */
        public ChannelBuilder(String groupId, String channelId, int importance) {
            this.groupId = groupId;
            this.channelId = channelId;
            this.importance = importance;
        }

        public ChannelBuilder setChannelName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        public ChannelBuilder setByPassDnd(boolean byPassDnd) {
            this.byPassDnd = byPassDnd;
            return this;
        }

        public ChannelBuilder setLightColor(int lightColor) {
            this.lightColor = lightColor;
            return this;
        }

        public ChannelBuilder setShowBadge(boolean showBadge) {
            this.showBadge = showBadge;
            return this;
        }

        public ChannelBuilder setEnableLight(boolean enableLight) {
            this.enableLight = enableLight;
            return this;
        }

        public ChannelBuilder setEnableSound(boolean enableSound) {
            this.enableSound = enableSound;
            return this;
        }

        public ChannelBuilder setEnableVibrate(boolean enableVibrate) {
            this.enableVibrate = enableVibrate;
            return this;
        }

        public ChannelBuilder setVisibility(int visibility) {
            this.visibility = visibility;
            return this;
        }
    }
}
