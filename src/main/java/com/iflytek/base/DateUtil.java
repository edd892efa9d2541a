/*
 * Each public method parses the server string through parse() and reformats it with Locale.CHINA.
 * getServerTime and getNoYearFormatDateStr return the input unchanged when parsing fails, while
 * getWeekFarmat returns an empty string.
 */
package com.iflytek.base;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器时间（yyyy-MM-dd HH:mm:ss）的显示格式；解析不了时原样返回
 */
public class DateUtil {
    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static Date parse(String time) {
        try {
            // A fresh format per call avoids sharing a non-thread-safe SimpleDateFormat. Catching
            // NullPointerException makes null input behave like unparseable input.
            return new SimpleDateFormat(SERVER_FORMAT, Locale.CHINA).parse(time);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /**
     * 时分，如 08:30
     */
    public static String getServerTime(String time) {
        Date date = parse(time);
        return date == null ? time : new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
    }

    /**
     * 不带年份的日期，如 03月08日
     */
    public static String getNoYearFormatDateStr(String time) {
        Date date = parse(time);
        return date == null ? time : new SimpleDateFormat("MM月dd日", Locale.CHINA).format(date);
    }

    /**
     * 星期，如 星期一
     */
    public static String getWeekFarmat(String time) {
        Date date = parse(time);
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes WEEK; a
        // Monday gives 2, then index 1, "星期一".
        return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
