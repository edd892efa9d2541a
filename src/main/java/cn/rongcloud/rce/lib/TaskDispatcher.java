package cn.rongcloud.rce.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.conference.LibCallContext;
import cn.rongcloud.rce.lib.config.ConfigInfo;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.db.DbHelper;
import cn.rongcloud.rce.lib.db.DbHelperCallback;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

/**
 * Shared state of the session (the HTTP client, the current user's database, the current user,
 * the handlers) and the fan-out of session events to every task, in the order they were
 * initialised.
 */
public class TaskDispatcher {
    private static final String TAG = "TaskDispatcher";
    private final Context context;
    private final HttpClientHelper httpClientHelper;
    private final DbHelperCallback dbHelperCallback;
    private final Handler uiHandler;
    private final Handler workHandler;
    private final List<ITask> tasks = new CopyOnWriteArrayList<>();
    private DbHelper dbHelper;
    private StaffInfo currentUserInfo;
    private String imAppKey;

    TaskDispatcher(Context context, HttpClientHelper httpClientHelper, DbHelperCallback dbHelperCallback,
                   Handler uiHandler, Handler workHandler) {
        this.context = context;
        this.httpClientHelper = httpClientHelper;
        this.dbHelperCallback = dbHelperCallback;
        this.uiHandler = uiHandler;
        this.workHandler = workHandler;
    }

    void addTask(ITask task) {
        tasks.add(task);
        if (task instanceof IMTask) {
            imAppKey = FeatureConfigManager.getInstance().getRongIMInfo().getAppKey();
        }
    }

    public HttpClientHelper getHttpClientHelper() {
        return httpClientHelper;
    }

    /**
     * The current user's database, or null before a user's database was opened.
     */
    public DbHelper getDbHelper() {
        return dbHelper;
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    public Handler getWorkHandler() {
        return workHandler;
    }

    /**
     * Opens the database of this user, replacing the one of another user. Returns false when there
     * is no user id or the database does not open. The database is opened and closed only while
     * holding the work handler, which holds itself while a task of the work thread runs, so never
     * under a read that such a task has begun.
     */
    public boolean initDB(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        synchronized (workHandler) {
            if (dbHelper != null && userId.equals(dbHelper.getCurrentDbUserId())) {
                return true;
            }
            closeDBNow();
            try {
                DbHelper helper = new DbHelper(context, userId, dbHelperCallback);
                helper.getWritableDatabase();
                dbHelper = helper;
                return true;
            } catch (Exception e) {
                RceLog.w(TAG, "initDB failed: " + e);
                return false;
            }
        }
    }

    public void initDBIfNeed(String userId) {
        synchronized (workHandler) {
            if (dbHelper == null || !TextUtils.equals(userId, dbHelper.getCurrentDbUserId())) {
                initDB(userId);
            }
        }
    }

    /**
     * Closes the database on the UI thread, between two of its messages, and the caller on another
     * thread waits for it; on the work thread, in its own task. The UI thread's and the work
     * thread's reads so end before it closes, and those after it find none.
     */
    private void closeDB() {
        if (Looper.myLooper() == uiHandler.getLooper() || Looper.myLooper() == workHandler.getLooper()) {
            closeDBNow();
            return;
        }
        FutureTask<Void> close = new FutureTask<>(new Runnable() {
            @Override
            public void run() {
                closeDBNow();
            }
        }, null);
        uiHandler.post(close);
        try {
            close.get();
        } catch (Exception e) {
            RceLog.w(TAG, "closeDB failed: " + e);
        }
    }

    /**
     * Waits for the work thread's running task, so that its reads end before the database closes.
     */
    private void closeDBNow() {
        synchronized (workHandler) {
            if (dbHelper != null) {
                dbHelper.close();
                dbHelper = null;
            }
            currentUserInfo = null;
        }
    }

    /**
     * The logged-in user; read from the open database when it is not held yet.
     */
    public StaffInfo getCurrentUserInfo() {
        if (currentUserInfo == null && dbHelper != null) {
            currentUserInfo = UserTask.getInstance().getStaffInfoFromDB(dbHelper.getCurrentDbUserId());
        }
        return currentUserInfo;
    }

    public void updateCurrentUserInfo(StaffInfo staffInfo) {
        currentUserInfo = staffInfo;
    }

    /**
     * Opens the user's database before any task hears of the login, then starts the data sync.
     */
    public void loginSuccess(String token, StaffInfo staffInfo, boolean fromCache) {
        RceLog.i(TAG, "loginSuccess, fromCache " + fromCache);
        initDB(staffInfo.getUserId());
        currentUserInfo = staffInfo;
        for (ITask task : tasks) {
            task.onLoginSuccess(token, staffInfo);
        }
        // The sync runs on the work thread, so that the login's caller goes on (its caching and
        // LoginStatusEvent, which opens the loading screen that shows the sync's progress).
        final UserType userType = staffInfo.getUserType();
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                syncData(userType);
            }
        });
    }

    private void syncData(UserType userType) {
        int count = 0;
        for (ITask task : tasks) {
            count += task.onSyncDataCount(userType);
        }
        SyncDataResultCallback callback = new SyncDataResultCallback(count) {
            @Override
            public void onComplete(boolean success) {
                RceLog.i(TAG, "sync data complete, success " + success);
            }
        };
        for (ITask task : tasks) {
            task.onPrepareSyncData(userType, callback);
        }
    }

    public void handleSyncResult(SyncDataResultCallback callback, ITask task, long version, RceErrorCode errorCode) {
        RceLog.d(TAG, "sync result of " + task.getClass().getSimpleName() + ": " + errorCode + ", version " + version);
        if (callback != null && callback.onResult(task, version, errorCode)) {
            callback.onComplete(callback.isAllSuccess());
        }
    }

    public void loginFail(RceErrorCode errorCode, LoginInfo loginInfo) {
        for (ITask task : tasks) {
            task.onLoginFail(errorCode, loginInfo);
        }
    }

    public void connectSuccess(String userId) {
        for (ITask task : tasks) {
            task.onConnectSuccess(userId);
        }
    }

    public void connectFail(RongIMClient.ErrorCode errorCode) {
        for (ITask task : tasks) {
            task.onConnectFail(errorCode);
        }
    }

    public void reLogin(ITask.ReLoginType reLoginType) {
        for (ITask task : tasks) {
            task.onReLogin(reLoginType);
        }
        closeDB();
    }

    public void inactive() {
        for (ITask task : tasks) {
            task.onInactive();
        }
        closeDB();
    }

    public void logout() {
        for (ITask task : tasks) {
            task.onLogout();
        }
        closeDB();
    }

    public void refreshFeatureConfig(ConfigInfo configInfo) {
        RceLog.i(TAG, "feature config refreshed");
        // IMTask set the chat SDK up with the app key of the config it found (none on a first
        // start); a config with another key sets the SDK up with that one.
        String appKey = configInfo.getFeatures().getRongIMInfo().getAppKey();
        if (!TextUtils.equals(appKey, imAppKey)) {
            imAppKey = appKey;
            RongIM.init(context, appKey);
        }
        // The call servers come with the configuration (the app's EABConfig names none).
        ConfigInfo.Voip voip = configInfo.getFeatures().getVoip();
        if (!TextUtils.isEmpty(voip.getCmpServer()) && !TextUtils.isEmpty(voip.getSnifferServer())) {
            LibCallContext.setCallServerInfo(voip.getCmpServer(), voip.getSnifferServer());
        }
    }

    /**
     * True while a user is logged in (a database is open).
     */
    boolean isLoggedIn() {
        return dbHelper != null;
    }
}
