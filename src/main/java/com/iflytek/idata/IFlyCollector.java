/*
 * A static facade that gates almost every reporting call on two flags, GlobalConfig.enabled and
 * the private initialized flag, and passes accepted calls to the CollectorManager singleton or to
 * Collector. init copies a Config into GlobalConfig and Collector, starts the manager and the
 * optional monitors, and registers activity callbacks. Only then does it set initialized, so calls
 * made before init finishes are dropped silently. User binding, debug mode and session state live
 * in GlobalConfig fields shared with the manager. The setters of EventInfo and Config ignore empty
 * or out-of-range input instead of overwriting earlier values.
 */
package com.iflytek.idata;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.collector.common.Collector;
import com.iflytek.idata.config.GlobalConfig;
import com.iflytek.idata.entity.EventEntity;
import com.iflytek.idata.monitor.AnrMonitor;
import com.iflytek.idata.monitor.BlockMonitor;
import com.iflytek.idata.nativecrash.NativeCrashHandler;
import com.iflytek.idata.task.PauseTask;
import com.iflytek.idata.util.CollectorInitializer;
import com.iflytek.idata.util.DeviceUtil;
import com.iflytek.idata.util.Logger;

import java.util.Map;

import org.json.JSONObject;

/**
 * Collector提供的 API
 */
public class IFlyCollector {

    /**
     * 是否已初始化
     */
    private volatile static boolean initialized = false;

    /**
     * 设置日志打印开关
     * <p>
     * true:打印日志
     * false:不打印日志
     *
     * @param debug 日志开关
     */
    public static void setDebugMode(boolean debug) {
        // Debug mode is written to three places. GlobalConfig.testMode is the one flush checks, so
        // flush only uploads after setDebugMode(true).
        Logger.setDebug(debug);
        GlobalConfig.testMode = debug;

        Collector.enableDebugMode(debug);
    }

    /**
     * 订制版统计的用户 Id
     *
     * @param duid 用户 Id
     */
    public static void setDUID(String duid) {
        Collector.setDUID(duid);
    }

    /**
     * 设置所有的统计方法是否可用
     * true:可用
     * false:不可用
     *
     * @param enable 是否可用
     */
    public static void setEnabled(boolean enable) {
        // A cleared flag makes every gated method here a no-op. init also checks it, so disabling
        // before init means init does nothing until it is called again with the flag set.
        GlobalConfig.enabled = enable;
    }


    /**
     * 页面进入
     *
     * @param pageName 页面名称
     */
    public static void onPageStart(String pageName) {
        // Empty names return quietly, and names that fail DeviceUtil.checkLength against
        // GlobalConfig.bufferSize are logged and dropped before they reach the manager.
        if (GlobalConfig.enabled && initialized) {

            if (TextUtils.isEmpty(pageName)) {
                return;
            }

            if (!DeviceUtil.checkLength(pageName, GlobalConfig.bufferSize)) {
                Logger.warn("Collector", "pageName is large than " + GlobalConfig.bufferSize);
                return;
            }

            CollectorManager.getInstance().onPageStart(pageName);

        }
    }

    /**
     * 页面结束
     *
     * @param pageName 页面名称
     */
    public static void onPageEnd(String pageName) {
        // These are the same checks as in onPageStart, so a name rejected there is rejected here
        // too.
        if (GlobalConfig.enabled && initialized) {
            if (TextUtils.isEmpty(pageName)) {
                return;
            }

            if (!DeviceUtil.checkLength(pageName, GlobalConfig.bufferSize)) {
                Logger.warn("Collector", "pageName is large than " + GlobalConfig.bufferSize);
                return;
            }

            CollectorManager.getInstance().onPageEnd(pageName);

        }
    }

    /**
     * 错误采集
     *
     * @param errorName   错误名称
     * @param errorDetail 错误信息
     */
    public static void onError(String errorName, String errorDetail) {
        if (GlobalConfig.enabled && initialized) {
            // Errors reported through this method are always sent with the type "custom".
            CollectorManager.getInstance().addError("custom", errorName, errorDetail);
        }
    }

    /**
     * 立即上传日志
     */
    public static void flush() {
        if (GlobalConfig.enabled && initialized) {
            // Uploading on demand is allowed only in test mode. Otherwise the call is logged as an
            // error and nothing is sent.
            if (GlobalConfig.testMode) {
                CollectorManager.getInstance().uploadCache();
            } else {
                Logger.error("Collector", " method flush must use in debug mode!");
            }
        }
    }

    /**
     * eventId 事件采集方法
     *
     * @param eventInfo 事件信息
     */
    public static void onEvent(EventInfo eventInfo) {
        if (GlobalConfig.enabled && initialized) {
            if (eventInfo == null) {
                Logger.error("Collector", "event cannot be null ");
                return;
            }
            // Events from this entry point are tagged "custom", while bindUser and unBindUser use
            // "account".
            CollectorManager.getInstance().addEvent(eventInfo.toEventEntity(), "custom");
        }
    }


    /**
     * 开始一个计时事件
     *
     * @param eventInfo 事件信息
     */

    public static void onEventBegin(EventInfo eventInfo) {
        if (GlobalConfig.enabled && initialized) {
            // Converts the info to an EventEntity for the manager's custom-event path. eventInfo
            // must not be null, because toEventEntity is called on it.
            CollectorManager.getInstance().addCustomEvent(eventInfo.toEventEntity());
        }

    }


    /**
     * 结束 eventId 对应的计时事件
     *
     * @param eventId 事件 Id
     */
    public static void onEventEnd(String eventId) {
        if (GlobalConfig.enabled && initialized) {
            // Only the id string reaches the manager, and no EventInfo is built here.
            CollectorManager.getInstance().addCustomEventById(eventId);
        }

    }



    /**
     * 提交自定义 JSON 日志
     *
     * @param json       需要上传的日志
     * @param createFile 传给日志处理的标志
     */
    public static void freeLog(JSONObject json, boolean createFile) {

        if (GlobalConfig.enabled && initialized) {
            // createFile is passed on unchanged, and its effect is decided in the manager's
            // addJsonEvent.
            CollectorManager.getInstance().addJsonEvent(json, createFile);
        }
    }

    /**
     * 在线参数获取方法
     *
     * @param context 上下文参数
     * @param key     键
     * @return 若此方法没有获取到在线参数，则会返回空字符串
     */
    public static String getCustomConfig(Context context, String key) {
        // The value starts as the empty string. That is what comes back when the SDK is disabled
        // or not initialized, the context is null, the key is empty, no preferences exist, or the
        // key is absent.
        String value = "";
        if (GlobalConfig.enabled && initialized) {

            if (context == null || TextUtils.isEmpty(key)) {
                return value;
            }
            SharedPreferences preference = CacheFiles.getOnlineConfigPrefs(context);
            if (preference != null) {
                value = preference.getString(key, "");
            }
        }
        return value;
    }

    /**
     * 在线参数更新回调
     *
     * @param listener 在线参数更新时的回调接口
     */
    public static void updateCustomConfig(OnlineConfigListener listener) {
        if (GlobalConfig.enabled && initialized) {
            CollectorManager.getInstance().fetchOnlineConfig(listener);
        }
    }

    /**
     * 进程结束前调用
     *
     * @param context 上下文
     */
    public static void onKillProcess(Context context) {

        if (GlobalConfig.enabled && initialized) {
            // run() is called as an ordinary method here, not as a thread start. The context must
            // be non-null, since getApplicationContext is called on it.
            new PauseTask(context.getApplicationContext()).run();
        }
    }

    /**
     * 绑定用户
     *
     * @param uid  用户 Id
     * @param uMap 用户自定义字段
     */
    public static void bindUser(String uid, Map<String, String> uMap) {
        if (GlobalConfig.enabled && initialized) {
            // Rebinding needs an unBindUser first. For example, bindUser("a") sets userIdEnabled,
            // so bindUser("b") is then rejected here. After unBindUser clears the flag,
            // bindUser("b") passes even though userId still holds "a".
            if (GlobalConfig.userIdEnabled && !TextUtils.isEmpty(GlobalConfig.userId)) {
                Logger.error("Collector", "already bind, unbind first");
                return;
            }

            if (TextUtils.isEmpty(uid)) {
                Logger.error("Collector", "uid cannot empty!");
                return;
            }

            // The id and the flag are both set before the user_login event is queued with uMap as
            // its custom fields.
            GlobalConfig.userId = uid;
            GlobalConfig.userIdEnabled = true;
            EventEntity event = new EventEntity("user_login");
            event.udMap = uMap;
            CollectorManager.getInstance().addEvent(event, "account");
        }
    }

    /**
     * 解除绑定用户
     */
    public static void unBindUser() {
        if (GlobalConfig.enabled && initialized) {
            // Only the flag is cleared, and GlobalConfig.userId keeps the old value, which is why
            // bindUser checks both.
            if (GlobalConfig.userIdEnabled) {
                EventEntity event = new EventEntity("user_logout");
                CollectorManager.getInstance().addEvent(event, "account");
                GlobalConfig.userIdEnabled = false;
            } else {
                Logger.error("Collector", "no user bind,cannot unbind");
            }
        }
    }

    /**
     * 统计方法入口
     *
     * @param application 主程序，用来获取APP的上下文
     */
    public static void init(Application application) {
        // A null config keeps every GlobalConfig and Collector default.
        init(application, null);
    }

    /**
     * 统计方法入口
     *
     * @param application 主程序，用来获取APP的上下文
     * @param config      配置参数实体
     */
    public static void init(Application application, Config config) {

        // A second call after a successful init is ignored, because initialized is already true. A
        // call while disabled does nothing and leaves initialized false.
        if (GlobalConfig.enabled && !initialized) {

            // Config values are copied before CollectorManager.init runs, so they are already in
            // place when the manager starts.
            if (config != null) {

                if (!TextUtils.isEmpty(config.appId)) {
                    GlobalConfig.appId = config.appId;
                    Collector.setAppId(config.appId);
                }
                // The channel is passed on even when null, unlike appId and source, which are
                // skipped when empty.
                Collector.setChannel(config.channel);

                if (!TextUtils.isEmpty(config.source)) {
                    GlobalConfig.configSource = config.source;
                    Collector.setSource(config.source);
                }

                if (!TextUtils.isEmpty(config.configDestination)) {
                    GlobalConfig.configUrl = config.configDestination;
                }

                if (!TextUtils.isEmpty(config.logDestination)) {
                    Collector.setDestination(config.logDestination);
                }

                GlobalConfig.catchNativeCrash = config.catchNativeCrash;

                GlobalConfig.catchBlock = config.catchBlock;

                // The threshold reaches BlockMonitor only when catchBlock is on and the value is
                // positive. Otherwise the monitor keeps its own setting.
                if (GlobalConfig.catchBlock && config.blockThreshold > 0) {
                    BlockMonitor.getInstance(application.getApplicationContext())
                            .setThreshold(config.blockThreshold);
                }

                GlobalConfig.autoPage = config.autoPage;

                GlobalConfig.catchUncaughtException = config.catchUncaughtException;

                // Zero means the setter never stored a value or rejected one, so the GlobalConfig
                // default stays.
                if (config.sendInterval > 0) {
                    GlobalConfig.sendInterval = config.sendInterval;
                }

                if (config.sessionContinueMillis > 0) {
                    GlobalConfig.sessionTimeoutMs = config.sessionContinueMillis;
                }

                if (config.headerParams != null && !config.headerParams.isEmpty()) {
                    GlobalConfig.extraHeaders = config.headerParams;
                }

                GlobalConfig.backgroundMode = config.backgroundMode;


                // maxCacheSize stays 0 unless the setter accepted a value from 2 to 10.
                if (config.maxCacheSize > 0) {
                    Collector.setCacheSize(config.maxCacheSize);
                }
            }

            Context applicationContext = application.getApplicationContext();

            CollectorManager.getInstance().init(applicationContext);

            CollectorInitializer.init(applicationContext);
            if (GlobalConfig.catchBlock) {

                // ANR monitoring needs API 16 (Jelly Bean) or later, and older devices only get an
                // info log.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    AnrMonitor.start(application.getApplicationContext());
                } else {
                    Logger.info("Collector", "anr check don't support system version under android 4.1");
                }

            }

            if (GlobalConfig.catchNativeCrash) {
                // Failures while starting the native crash handler are logged and swallowed, so
                // the rest of init, including the lifecycle registration, still runs.
                try {
                    new NativeCrashHandler(applicationContext).start();
                } catch (Exception e) {
                    Logger.error("Collector", "check native crash error : " + e);
                }
            }

            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // startedActivityCount tracks started minus stopped activities. For example, A
                    // starts (1), B starts (2), A stops (1) and B stops (0). Reaching 0 triggers
                    // flushCache as the last visible activity stops.
                    GlobalConfig.startedActivityCount++;
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // The resume and pause of each activity are passed on to the manager.
                    CollectorManager.getInstance().onResume(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    CollectorManager.getInstance().onPause(activity);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    GlobalConfig.startedActivityCount--;
                    if (GlobalConfig.startedActivityCount == 0) {
                        CollectorManager.getInstance().flushCache(activity.getApplicationContext());
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });


            // This is set last, so the gated methods accept calls only after all the setup above
            // has finished.
            initialized = true;
        }
    }

    public static String getCurrentSessionId() {
        // Not gated by enabled or initialized, so it returns whatever GlobalConfig.sessionId
        // currently holds.
        return GlobalConfig.sessionId;
    }

    /**
     * A holder for one event whose setters each return this. They ignore empty strings, null or
     * empty maps and non-positive durations, keeping the earlier value. For example, new
     * EventInfo("e").setModuleId("m").setModuleId("") leaves moduleId as "m".
     */
    public static class EventInfo {
        private String eventId;
        private String extension;
        private String moduleId;
        private String objectId;
        private Map<String, String> udMap;
        private long duration;

        public EventInfo(String eventId) {
            this.eventId = eventId;
        }

        EventEntity toEventEntity() {
            // Package-private, so only code in this package can turn an EventInfo into an
            // EventEntity.
            return new EventEntity(this);
        }

        public EventInfo setExtension(String extension) {
            if (!TextUtils.isEmpty(extension)) {
                this.extension = extension;
            }
            return this;
        }

        public EventInfo setModuleId(String moduleId) {
            if (!TextUtils.isEmpty(moduleId)) {
                this.moduleId = moduleId;
            }
            return this;
        }


        public EventInfo setObjectId(String objectId) {
            if (!TextUtils.isEmpty(objectId)) {
                this.objectId = objectId;
            }
            return this;
        }

        public EventInfo setUdMap(Map<String, String> udMap) {
            if (udMap != null && !udMap.isEmpty()) {
                this.udMap = udMap;
            }
            return this;
        }

        public EventInfo setDuration(long duration) {
            if (duration > 0) {
                this.duration = duration;
            }
            return this;
        }

        public String getEventId() {
            return eventId;
        }

        public String getExtension() {
            return extension;
        }

        public String getModuleId() {
            return moduleId;
        }

        public String getObjectId() {
            return objectId;
        }

        public Map<String, String> getUdMap() {
            return udMap;
        }

        public long getDuration() {
            return duration;
        }
    }


    /**
     * 统计方法配置
     */
    public static class Config {
        /**
         * These fields are private but init reads them directly, which Java allows for a nested
         * class. Zero and null values mean a field is not set, and init then leaves the
         * GlobalConfig default in place.
         */
        private long sessionContinueMillis;
        private long sendInterval;

        private String logDestination;
        private String configDestination;

        /**
         * autoPage alone defaults to true, and every other boolean starts false.
         */
        private boolean autoPage = true;

        private String appId;
        private String channel;
        private String source;

        private boolean catchNativeCrash;
        private boolean catchBlock;
        private long blockThreshold;

        private boolean catchUncaughtException;

        private Map<String, String> headerParams;

        private boolean backgroundMode;

        private int maxCacheSize;

        public void setSessionContinueMillis(long sessionContinueMillis) {
            if (sessionContinueMillis > 0) {
                this.sessionContinueMillis = sessionContinueMillis;
            }
        }

        public void setSendInterval(long sendInterval) {
            // Accepts 60000 to 1800000 ms inclusive, which is one to thirty minutes. A value of
            // 30000 is logged as invalid and leaves the field unchanged.
            if (sendInterval < 60000L || sendInterval > 1800000L) {
                Logger.error("Collector", " send interval in invalid");
                return;
            }
            this.sendInterval = sendInterval;
        }

        public void setLogDestination(String logDestination) {
            if (!TextUtils.isEmpty(logDestination)) {
                this.logDestination = logDestination;
            }
        }

        public void setHeaderParams(Map<String, String> headerParams) {
            if (headerParams != null && !headerParams.isEmpty()) {
                this.headerParams = headerParams;
            }
        }

        public void setConfigDestination(String configDestination) {
            if (!TextUtils.isEmpty(configDestination)) {
                this.configDestination = configDestination;
            }
        }

        public void setCatchNativeCrash(boolean catchNativeCrash) {
            this.catchNativeCrash = catchNativeCrash;
        }

        public void setCatchBlock(boolean catchBlock) {
            this.catchBlock = catchBlock;
        }

        public void setBlockThreshold(long blockThreshold) {
            // There is no range check here, and init ignores values of zero or less.
            this.blockThreshold = blockThreshold;
        }

        public void setCatchUncaughtException(boolean catchUncaughtException) {
            this.catchUncaughtException = catchUncaughtException;
        }

        public void setAppId(String appId) {
            if (!TextUtils.isEmpty(appId)) {
                this.appId = appId;
            }
        }

        public void setChannel(String channel) {
            if (!TextUtils.isEmpty(channel)) {
                this.channel = channel;
            }
        }

        public void setAutoPage(boolean autoPage) {
            this.autoPage = autoPage;
        }

        public void setSource(String source) {
            if (!TextUtils.isEmpty(source)) {
                this.source = source;
            }
        }

        public void setBackgroundMode(boolean backgroundMode) {
            this.backgroundMode = backgroundMode;
        }

        public void setMaxCacheSize(int maxCacheSize) {
            // Values outside 2 to 10 are dropped without a log. For example, 11 leaves the field
            // at its previous value, which is 0 by default.
            if (maxCacheSize < 2 || maxCacheSize > 10) {
                return;
            }
            this.maxCacheSize = maxCacheSize;
        }
    }

}
