/*
 * Preference key names for the stored session start, end, id and duration, and a send-time key.
 */
package com.iflytek.idata.config;

public class DataKeys {

    public static String START_MILLIS="start_millis";
    public static String END_MILLIS="end_millis";
    public static String SESSION_ID="session_id";
    public static String DURATION="duration";
    public static String SEND_TIME_LOG="send_time_log";
}
