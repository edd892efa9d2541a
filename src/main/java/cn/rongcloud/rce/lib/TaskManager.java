package cn.rongcloud.rce.lib;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.rongcloud.rce.lib.config.ConfigInfo;
import cn.rongcloud.rce.lib.config.EABConfig;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.db.DbHelperCallback;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the lib: the HTTP client on the configured app server, the dispatcher, the feature
 * config and the tasks, and joins them. The UI and background handlers exist from the first
 * getInstance call, so callbacks can post before init.
 */
public class TaskManager {
    private static final String TAG = "TaskManager";
    private static TaskManager instance;
    private static final List<ITask> pendingTasks = new ArrayList<>();

    private final Handler uiHandler;
    private final Handler backgroundHandler;
    private Context context;
    private TaskDispatcher dispatcher;

    public interface SyncConfigCallback {
        void onFailSyncConfig(RceErrorCode errorCode);

        void onSuccessSyncConfig();
    }

    private TaskManager() {
        uiHandler = new Handler(Looper.getMainLooper());
        HandlerThread thread = new HandlerThread("RceWorkThread");
        thread.start();
        backgroundHandler = new Handler(thread.getLooper()) {
            /**
             * Each task runs whole while holding this handler, which TaskDispatcher holds to open
             * and close the user's database: a session's end never closes it under a task's read.
             */
            @Override
            public void dispatchMessage(Message msg) {
                synchronized (this) {
                    super.dispatchMessage(msg);
                }
            }
        };
    }

    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    /**
     * Initialises the feature config before any task, then the tasks in an order where each finds
     * what it uses: CacheTask (preferences) and IMTask (the IM kit and its router list) first.
     * With enableSync the config is fetched from the server and the callback hears the result;
     * otherwise it hears success at once.
     */
    public static void init(Context context, EABConfig config, DbHelperCallback dbHelperCallback,
                            boolean enableSync, SyncConfigCallback callback) {
        TaskManager manager = getInstance();
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        manager.context = appContext;
        String appServer = config.getAppServer();
        while (appServer != null && appServer.endsWith("/")) {
            appServer = appServer.substring(0, appServer.length() - 1);
        }
        final TaskDispatcher[] holder = new TaskDispatcher[1];
        HttpClientHelper httpClientHelper = new HttpClientHelper(appContext, appServer, new RceInterceptor() {
            @Override
            public void intercept(RceErrorCode errorCode) {
                TaskDispatcher dispatcher = holder[0];
                if (dispatcher == null || !dispatcher.isLoggedIn()) {
                    return;
                }
                if (RceErrorCode.USER_NO_LOGIN.equals(errorCode)) {
                    dispatcher.reLogin(ITask.ReLoginType.TYPE_LOGIN_EXPIRED);
                } else if (RceErrorCode.USER_DISABLED.equals(errorCode)) {
                    dispatcher.reLogin(ITask.ReLoginType.TYPE_ACCOUNT_DISABLE);
                }
            }
        });
        TaskDispatcher dispatcher = new TaskDispatcher(appContext, httpClientHelper, dbHelperCallback,
                manager.uiHandler, manager.backgroundHandler);
        holder[0] = dispatcher;
        FeatureConfigManager.init(appContext, httpClientHelper, dispatcher);
        ITask[] tasks = {CacheTask.getInstance(), IMTask.getInstance(), AuthTask.getInstance(),
                UserTask.getInstance(), OrganizationTask.getInstance(), CompanyTask.getInstance(),
                FriendTask.getInstance(), GroupTask.getInstance(), PinTask.getInstance(),
                PublicServiceTask.getInstance(), ConversationTask.getInstance(), PresenceTask.getInstance(),
                SettingTask.getInstance(), ThemeTask.getInstance(), DevicesManagerTask.getInstance()};
        for (ITask task : tasks) {
            task.onInit(appContext, dispatcher);
            dispatcher.addTask(task);
        }
        synchronized (pendingTasks) {
            manager.dispatcher = dispatcher;
            for (ITask task : pendingTasks) {
                task.onInit(appContext, dispatcher);
                dispatcher.addTask(task);
            }
            pendingTasks.clear();
        }
        if (enableSync) {
            manager.syncConfig(callback);
        } else if (callback != null) {
            callback.onSuccessSyncConfig();
        }
    }

    /**
     * Adds a task from outside the lib. Before init it waits and is initialised after the lib's
     * own tasks; after init it is initialised at once.
     */
    public static void registerTask(ITask task) {
        if (task == null) {
            return;
        }
        TaskManager manager = getInstance();
        synchronized (pendingTasks) {
            if (manager.dispatcher == null) {
                pendingTasks.add(task);
                return;
            }
        }
        task.onInit(manager.context, manager.dispatcher);
        manager.dispatcher.addTask(task);
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    public Handler getBackgroundHandler() {
        return backgroundHandler;
    }

    /**
     * A config already cached is enough; only without one is the server asked.
     */
    public void syncConfigIfNeed(SyncConfigCallback callback) {
        if (FeatureConfigManager.getInstance().isExistCache()) {
            if (callback != null) {
                callback.onSuccessSyncConfig();
            }
        } else {
            syncConfig(callback);
        }
    }

    private void syncConfig(final SyncConfigCallback callback) {
        FeatureConfigManager.getInstance().syncConfigFromServer(new Callback<ConfigInfo>() {
            @Override
            public void onSuccess(ConfigInfo configInfo) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccessSyncConfig();
                        }
                    }
                });
            }

            @Override
            public void onFail(final RceErrorCode errorCode) {
                RceLog.i(TAG, "sync config failed");
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailSyncConfig(errorCode);
                        }
                    }
                });
            }
        });
    }
}
