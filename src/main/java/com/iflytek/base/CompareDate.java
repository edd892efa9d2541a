/*
 * Both public methods hand their pattern to notAfter. Equal values count as true, and anything
 * that fails to parse gives false instead of an exception.
 */
package com.iflytek.base;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 比较表单里的日期（yyyy-MM-dd）和时间（HH:mm）字符串：第一个不晚于第二个时为 true
 */
public class CompareDate {

    public static Boolean DateisBeforeForString(String first, String second) {
        return notAfter("yyyy-MM-dd", first, second);
    }

    public static Boolean TimeisBeforeForString(String first, String second) {
        return notAfter("HH:mm", first, second);
    }

    private static Boolean notAfter(String pattern, String first, String second) {
        // A new SimpleDateFormat is made per call because instances of that class are not
        // thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            // For example, "09:30" against "09:30" compares equal milliseconds and returns true.
            return format.parse(first).getTime() <= format.parse(second).getTime();
        } catch (ParseException e) {
            return false;
        }
    }
}
