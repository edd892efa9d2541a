package cn.rongcloud.rce.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times of pins as they are shown and picked, "yyyy-MM-dd HH:mm".
 */
public class DateUtils {
    private static final String SCHEDULE_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * The next full hour from now, the time a scheduled pin is offered by default.
     */
    public static String getDefaultScheduleTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return getScheduleTime(calendar.getTimeInMillis());
    }

    public static String getScheduleTime(long time) {
        return new SimpleDateFormat(SCHEDULE_FORMAT, Locale.getDefault()).format(new Date(time));
    }
}
