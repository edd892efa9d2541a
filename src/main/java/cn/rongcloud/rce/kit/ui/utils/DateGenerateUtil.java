/*
 * Formats message times for merged-forward rows.
 */
package cn.rongcloud.rce.kit.ui.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Full dates for the rows of a merged-forward record. */
public class DateGenerateUtil {
    private static final DateGenerateUtil INSTANCE = new DateGenerateUtil();

    public static DateGenerateUtil getInstance() {
        return INSTANCE;
    }

    public String getStandardDate(long time) {
        // A new SimpleDateFormat is built on each call because that class is not thread-safe, so
        // the shared instance can be used from any thread.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
