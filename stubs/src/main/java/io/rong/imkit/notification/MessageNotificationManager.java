// Stand-in for the chat SDK UI kit's notification quiet hours
// (io.rong.imkit.notification.MessageNotificationManager), written from its callers: quiet hours
// start at "HH:mm:ss" and last spanMinutes; isInQuietTime tells whether now falls inside.
package io.rong.imkit.notification;

import java.util.Calendar;

public class MessageNotificationManager {
    private static final MessageNotificationManager instance = new MessageNotificationManager();
    private String startTime;
    private int spanMinutes;

    public static MessageNotificationManager getInstance() {
        return instance;
    }

    public void setNotificationQuietHours(String startTime, int spanMinutes) {
        this.startTime = startTime;
        this.spanMinutes = spanMinutes;
    }

    public void removeNotificationQuietHours() {
        startTime = null;
        spanMinutes = 0;
    }

    public boolean isInQuietTime() {
        if (startTime == null || spanMinutes <= 0) {
            return false;
        }
        String[] parts = startTime.split(":");
        int start = Integer.parseInt(parts[0]) * 60 + (parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int sinceStart = (minute - start + 24 * 60) % (24 * 60);
        return spanMinutes >= 24 * 60 || sinceStart < spanMinutes;
    }
}
