/*
 * Static helpers format the current time or a given Date, shift dates with Calendar.add, convert a
 * date string from one pattern to another, check dates strictly, and measure spans between two
 * timestamps. Each call builds its own SimpleDateFormat and Calendar, so no formatter state is
 * shared between calls. Where a format-taking overload gets a null or blank pattern, it falls back
 * to DEAFULTFORMAT. addDaysToString chains isValidDate, getDateByString, add and getDate, and
 * foreOrNextMoth chains the pattern-converting getDate with a month shift. foreOrNextMoth and
 * showMinuteSecond are instance methods, so callers need an object to use them.
 */
package com.iflytek.base;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ScheduleDateUtils {
    /**
     * Default pattern: a four-digit year followed by two digits each for month, day, hour (0-23),
     * minute and second, 14 characters in all; returnDate pads to this length and both span
     * methods parse with it.
     */
    public final static String DEAFULTFORMAT = "yyyyMMddHHmmss";
    public final static String DEAFULTFORMATDATE = "yyyyMMdd";
    /**
     * @Description: 当前时间
     *
     * @return String
     */
    public static String getDate(){
        // Uses the device's default locale and time zone, as do all the SimpleDateFormat and
        // Calendar instances in this class.
        SimpleDateFormat sdf = new SimpleDateFormat(DEAFULTFORMAT);
        Date date = new Date();
        return sdf.format(date);
    }
    
    /**
     * @Description: 时间日期
     *
     * @param format
     * @return String
     */
    public static String getDate(String format){
        // A null, empty or whitespace-only pattern gives the current time in DEAFULTFORMAT.
        if(format == null || "".equals(format.trim())) {
            return getDate();
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date();
        return sdf.format(date);
    }
    /**
     * 按指定格式格式化日期，格式为空时使用默认格式
     * @param date
     * @param format
     * @return
     */
    public static String getDate(Date date,String format){
        // TextUtils.isEmpty only catches null and "", so unlike the overloads above, a
        // whitespace-only pattern is handed to SimpleDateFormat as it stands.
        if(TextUtils.isEmpty(format))   {
            SimpleDateFormat sdf = new SimpleDateFormat(DEAFULTFORMAT);
            return sdf.format(date);
        }else{
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.format(date);   
        }
    }    
    /**
     * @Description: 获取前后几天的日期
     *
     * @param format
     * @param advance
     *            天数 为负数为前几天 整数为后几天
     * @return String
     */
    public static String getDate(String format,Integer advance){
        // A blank pattern returns the plain current time and ignores advance; a null advance
        // throws NullPointerException when it is unboxed below.
        if(format == null || "".equals(format.trim())) {
            return getDate();
        }
        Date dt = new Date();
        Calendar rightNow = new GregorianCalendar();
        rightNow.setTime(dt);
        // Calendar.add carries into the month and year, so an advance of -1 on the first day of a
        // month gives the last day of the month before.
        rightNow.add(Calendar.DAY_OF_MONTH, advance);
        Date dt1 = rightNow.getTime();
        return new SimpleDateFormat(format).format(dt1);
    }
    
    /**
     * @Description: 当前月份
     *
     * @return Integer
     */
    public static int getMonth(){
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(System.currentTimeMillis());
        // Calendar.MONTH counts from 0, so the +1 yields 1 to 12.
        return date.get(Calendar.MONTH) + 1; 
    }
    
    /**
     * @Description: 当前年份
     *
     * @return Integer
     */
    public static int getYear(){
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(System.currentTimeMillis());
        return date.get(Calendar.YEAR); 
    }
    
    /**
     * 日期转换
     * @param date  原日期
     * @param oldPattern 原日期格式
     * @param newPattern 需转换日期格式
     * @return 字符类型日期
     */
    public static String getDate(String date,String oldPattern,String newPattern){
        try {
            SimpleDateFormat oldSdf = new SimpleDateFormat(oldPattern);
            SimpleDateFormat newSdf = new SimpleDateFormat(newPattern);
            // If the text does not parse with oldPattern, the ParseException is swallowed and the
            // input is returned unchanged; an invalid pattern instead throws
            // IllegalArgumentException out of this method.
            date = newSdf.format(oldSdf.parse(date));
        } catch (ParseException e) {
            
        }
        return date;
    }
    
    /**
     * 
     * 获得加减后的日期 @param date @param field @param amount @return
     */
    public static Date add(Date date, int field, int amount) {
        // The null check comes before Calendar.setTime, so a null date fails with this message.
        if (date == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(field, amount);
        return c.getTime();
    }
    
    
    public static Date minus(Date date, int field, int amount) {
        if (date == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Equivalent to add with the amount negated; Integer.MIN_VALUE negates to itself, so that
        // amount moves forward, not back.
        c.add(field, -(amount));
        return c.getTime();
    }

    /**
     * 在日期基础上加amount天
     * @param date @param amount @return
     */
    public static Date addDays(Date date, int amount) {
        // Calendar.DATE is the same field as DAY_OF_MONTH, so months and years roll over as in
        // add.
        Date d = add(date, Calendar.DATE, amount);
        return d;
    }
    
    /**
     * 在日期字符串（yyyy-MM-dd HH:mm）基础上加amount天，无效日期返回空串
     * @param date @param amount @return
     */
    public static String addDaysToString(String date, int amount) {
        String dateStr = "";
        String format = "yyyy-MM-dd HH:mm";
        // Strict validation runs first because getDateByString falls back to the current time on a
        // parse failure; without this check a bad string would silently yield "now plus amount"
        // instead of "".
        if (isValidDate(date, format)) {
            dateStr = getDate(add(getDateByString(date, format), Calendar.DATE, amount), format);
        } else {
        	dateStr = "";
        }
        return dateStr;
    }
    
    /**
     * 在日期基础上加amount秒
     * @param date @param amount
     */
    public static Date addSeconds(Date date, int amount) {
        
        Date d = add(date, Calendar.SECOND, amount);
        return d;
    }
    
    /**
     * 用于生成默认的时间
     * @param date 须要生成时间
     * @return 默认时间
     */
    public static String returnDate(String date)   {
        // Null or empty input gives fourteen zeros; shorter input is right-padded with zeros, e.g.
        // "12345678" (8 chars) builds the pattern %1$06d, appends "000000" and returns
        // "12345678000000"; input of 14 or more characters is returned unchanged.
        if(date == null || "".equals(date)) {
            return "00000000000000";
        }else if(date.length() < 14)    {
            date = date + String.format("%1$0"+(14 -date.length())+"d", 0);
        }
        return date;
    }
    
    /**
     * 计算时间时差 
     * @param sendTime     发送时的时间
     * @param receiveTime 接受时的时间
     * @return 
     * @throws ParseException 
     */
    public static long returnTimeSpan(String sendTime,String receiveTime) throws ParseException   {
        // Both arguments must be in DEAFULTFORMAT; the result is receiveTime minus sendTime in
        // whole seconds, truncated toward zero (1500 ms gives 1), and negative when receiveTime is
        // earlier.
        SimpleDateFormat format = new SimpleDateFormat(DEAFULTFORMAT);
        Date sendDate = null;
        long diffMillis = 0;
        try {
            sendDate      = format.parse(sendTime);
            diffMillis     = format.parse(receiveTime).getTime() - sendDate.getTime();
            long seconds      = diffMillis/1000;
            return seconds;
        } catch (ParseException e1) {
            // Rethrown as is, so a malformed timestamp reaches the caller rather than producing 0.
            throw e1;
        }
    }

    /**
     * 日期间隔计算，说明: 接受时间类型，输出字符类型
     * @param start  起点时间
     * @param end  终点时间
     * @return 
     */
    public static String returnDateSpan(String start,String end)   {
        SimpleDateFormat format = new SimpleDateFormat(DEAFULTFORMAT);
        Date startDate = null;
        long diffMillis =0,days=0,hours=0,minutes=0;
        try {
            startDate = format.parse(start);
            diffMillis= (format.parse(end)).getTime()- startDate.getTime();
            // Example: a span of 90061000 ms gives days 1 (86400000 ms), leaving 3661000 ms, hence
            // hours 1, leaving 61000 ms, hence minutes 1, so the text is "1天1小时1分"; leftover
            // seconds are dropped and a negative span gives negative parts.
            days=diffMillis/(24*60*60*1000);
            hours=(diffMillis-days*(24*60*60*1000))/(60*60*1000);
            minutes=(diffMillis-days*(24*60*60*1000)-hours*(60*60*1000))/(60*1000);
        } catch (ParseException e) {
            e.printStackTrace();
            // Either string failing to parse gives null instead of a span text.
            return null;
        }
        
        StringBuilder buff = new StringBuilder();
        buff.append(days);
        buff.append("天");
        buff.append(hours);
        buff.append("小时");
        buff.append(minutes);
        buff.append("分");
        return buff.toString();
    }
    /**
     * 返回前一个月或则后一个月
     * @param date
     * @param foreOrNext
     * @return 
     */
    public String foreOrNextMoth(String date,int foreOrNext){
        // Input must be in TASK_FORMAT; it is rewritten as TASK_MONTH, parsed, shifted by
        // foreOrNext months and formatted back, so a December input with 1 gives January of the
        // next year. If the input does not match, getDate returns it unchanged, parsing it as
        // TASK_MONTH then fails, and "" is returned.
        String day = "";
        Calendar can = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat(TASK_MONTH);
        try {
            can.setTime(format.parse(getDate(date, TASK_FORMAT, TASK_MONTH)));
            can.add(Calendar.MONTH, foreOrNext);
            SimpleDateFormat format1 = new SimpleDateFormat(TASK_FORMAT);
            day = format1.format(can.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;
    }
    
    /**
     * 将输入的秒数，格式化为分秒形式
     */
    public String showMinuteSecond(long remain){
        // Zero or negative input gives ""; 1 to 60 seconds give only seconds, so 60 gives "60秒";
        // above that, 125 gives minute 2 and second 125 - 120 = 5, i.e. "2分5秒".
        String timeFormat = "";
        if (0 < remain) {
            if (60 >= remain) {
                timeFormat = remain + "秒";
            } else {
                long minute = remain / 60;
                long second = remain - 60 * minute;
                timeFormat = minute + "分"
                        + second + "秒";
            }
        }
        return timeFormat;
    }
    /**
     * 将数字转换为周几
     * @param index
     * @return
     */
    private String convert2WeekName(int index){
        // The index must be 0 to 6 with 0 meaning Sunday; any other value throws
        // ArrayIndexOutOfBoundsException.
        String indexName[] = {"周日","周一","周二","周三","周四","周五","周六"};
        return indexName[index];
    }
    
    /**
     * TASK_MONTH and TASK_FORMAT are the two patterns foreOrNextMoth converts between.
     */
    public final static String TASK_MONTH  = "yyyyMM";
    public final static String TASK_FORMAT = "yyyy年MM月";
    
    /**
     * 判断日期是否有效,包括闰年的情况
     *
     * @param date
     * @param format
     * @return
     */
    public static boolean isValidDate(String date,String format) {
        boolean isValid = true;
        try {
            SimpleDateFormat df = new SimpleDateFormat(format);
            // Non-lenient parsing rejects out-of-range fields such as month 13 or day 29 of
            // February in a non-leap year; parse(String) may stop before the end of the text, so
            // trailing characters do not make a date invalid.
            df.setLenient(false);
            df.parse(date);
        } catch (ParseException ex) {
            isValid = false;
        }
        return isValid;
    }
    
    /**
     * 判断两个日期的大小
     *
     * @param date
     * @param date1
     * @return
     */
    public static int compareDate(Date date,Date date1) { 
        // Negative, zero or positive as date is before, equal to or after date1; a null date
        // throws NullPointerException.
        int compareInt = date.compareTo(date1);
        return compareInt;
    }
    
    
    /**
     * 获取日期，解析失败时返回当前时间
     *
     * @param date
     * @param format
     * @return
     */
    public static Date getDateByString(String date,String format) { 
        SimpleDateFormat df = new SimpleDateFormat(format);
        Date d=null;
        try {
            d = df.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure yields the current time, so callers cannot tell bad input from
            // "now"; a null date or format is not caught here.
            d = new Date();
        }
        
        return d;
    }
}
