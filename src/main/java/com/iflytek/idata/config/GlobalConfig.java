/*
 * Process-wide settings and session state kept in static fields. SessionManager reads firstLaunch,
 * backgroundMode and sessionTimeoutMs, and writes sessionId, sessionCounter, sessionStartMillis
 * and lastPausedTime. The config tasks send configSource in their requests, and DataSender uses
 * extraHeaders and testMode.
 */
package com.iflytek.idata.config;

import java.util.Map;

public class GlobalConfig {

    public static volatile String configSource = "daas";
    public static volatile String appKey="";
    public static volatile String sessionId="";
    public static volatile int sessionCounter = 0;

    /**
     * Thirty seconds: if more time than this has passed since the stored end time, SessionManager
     * opens a new session instead of extending the current one.
     */
    public static long sessionTimeoutMs = 30 * 1000;
    public static Boolean enabled=true;
    /**
     * The first session check clears this, so only that first check opens a session
     * unconditionally and merges the previous session.
     */
    public static boolean firstLaunch = true;
    public static Long sessionStartMillis = -1L;
    public static boolean backgroundMode = false;
    public static long lastPausedTime = -1;

    public static String appName;
    public static int startedActivityCount;
    public static String appId;
    public static String userId="";

    public static int bufferSize=2048;
    public static long systemConfigCheckInterval = 12*3600*1000L;
    public static long sendInterval=-1;
    public static long packetSize=8192;
    public static long dataRetentionMs = 24*3600*1000L;
    public static long sendThresholdSize = 20*1024L;
    /**
     * Read once when the class loads, from the idata.configUrl system property, or the default
     * shown if the property is unset.
     */
    public static String configUrl = System.getProperty("idata.configUrl", "https://logconf.example/logconfig");

    public static Boolean autoPage=false;
    public static Boolean catchUncaughtException=false;
    public static Boolean catchBlock=false;
    public static Boolean catchNativeCrash=false;

    public static boolean testMode = false;

    public static volatile boolean userIdEnabled = false;

    public static Map<String,String> extraHeaders;

    public static Map<String,String> headerParams;
    public static boolean sessionCheckEnabled = true;
    public static String resumedActivityName;
    public static int eventIndex = 0;
}
