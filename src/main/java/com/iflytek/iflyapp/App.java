/*
 * Sets up the application process. It returns early unless the process name matches the app
 * package. Otherwise it queues push, analytics and crash-report setup on PriorityExecutor, builds
 * an EABConfig and passes it to TaskManager with a config-sync callback, then registers login and
 * exit tasks and the UI callbacks that shared modules call back into. An activity lifecycle
 * listener counts started and created activities. notifyChange uses the started count to detect
 * switches between foreground and background. Going to the background while CenterManager reports
 * being in a room starts RTCNotificationService, and coming back to the foreground or destroying
 * the last activity stops it.
 */
package com.iflytek.iflyapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.rongcloud.rce.kit.ActivityLifecycleManager;
import cn.rongcloud.rce.kit.AllowX509TrustManager;
import cn.rongcloud.rce.kit.LoginStatusManager;
import cn.rongcloud.rce.kit.NotificationSoundImp;
import cn.rongcloud.rce.kit.RTCNotificationService;
import cn.rongcloud.rce.kit.config.ContactCardModule;
import cn.rongcloud.rce.kit.config.NotificationModule;
import cn.rongcloud.rce.kit.config.SightModule;
import cn.rongcloud.rce.kit.iflytek.IflytekQrSelectContactCallBack;
import cn.rongcloud.rce.kit.iflytek.StaffInfoCallBack;
import cn.rongcloud.rce.kit.provider.ProviderConfig;
import cn.rongcloud.rce.kit.qrcode.qrcodemanager.QRCodeManager;
import cn.rongcloud.rce.kit.ui.contact.UserDetailActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.kit.update.UpdateApp;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.conference.LibCallContext;
import cn.rongcloud.rce.lib.config.EABConfig;
import cn.rongcloud.rce.lib.db.DbHelperCallback;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.utils.PortraitUtils;
import cn.rongcloud.rce.lib.utils.RCEImageDownloader;
import cn.rongcloud.rce.lib.utils.SearchUtils;
import cn.rongcloud.rtc.CenterManager;

import com.iflytek.InitTask;
import com.iflytek.compatible.CallBackManager;
import com.iflytek.compatible.OnPersonClickListener;
import com.iflytek.compatible.QrCreateService;
import com.iflytek.compatible.datachange.DataChangeCallBackManager;
import com.iflytek.compatible.datachange.DataChangeListener;
import com.iflytek.compatible.threadpool.Priority;
import com.iflytek.compatible.threadpool.PriorityExecutor;
import com.iflytek.compatible.threadpool.PriorityRunnable;
import com.iflytek.compatible.update.OnUpdateClickListener;
import com.iflytek.compatible.update.UpdateCallBackManager;
import com.iflytek.device.VerifyDeviceTask;
import com.iflytek.gesture.GestureExitTask;
import com.iflytek.gesture.GestureManager;
import com.iflytek.idata.IFlyCollector;
import com.iflytek.iflyapp.login.IflyEixtTask;
import com.iflytek.iflyapp.login.KqLoginTask;
import com.iflytek.iflyapp.login.RceLoginLoginTask;
import com.iflytek.iflyapp.login.SplashLoginTask;
import com.iflytek.login.LoginApplication;
import com.iflytek.login.base.LoginTaskManager;
import com.socks.library.KLog;
import com.tencent.bugly.crashreport.CrashReport;

import io.rong.imkit.RongConfigurationManager;
import io.rong.imkit.utils.SystemUtils;
import io.rong.imlib.RongIMClient;

import java.util.List;

public class App extends LoginApplication {
    private final static String TAG = "RCE_App";
    private String serverUrl;
    /**
     * Assigned in onCreate before any runnable is queued, because the background blocks read it.
     */
    private Context mContext;
    /**
     * Activities between onActivityStarted and onActivityStopped; any value above zero means the
     * app is in the foreground.
     */
    private int mActiveCount = 0;
    /**
     * Activities created and not yet destroyed; when it reaches zero the RTC notification service
     * is stopped.
     */
    private int mAliveCount=0;//activity生命周期
    /**
     * Last known foreground state, so notifyChange acts only when that state actually changes.
     */
    private boolean isActive;

    @Override
    protected void attachBaseContext(Context base) {
        // Hands the Application the context built by RongConfigurationManager instead of the raw
        // base, so every later base-context call goes through it.
        super.attachBaseContext(RongConfigurationManager.getInstance().getConfigurationContext(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs in every process of the app, so any process whose name differs from the
        // package returns here with no setup. A null name, from the lookup failing, still runs the
        // full setup.
        String processName = getProcessName(this);
        if (processName != null) {
            boolean defaultProcess = processName.equals("com.iflytek.iflyapp");
            if (!defaultProcess) {
                return;
            }
        }
        mContext = this;
        // Uses the built-in API address unless the iflyapp.appServer system property is set; the
        // value becomes the EABConfig app server.
        serverUrl = System.getProperty("iflyapp.appServer", "https://im.example/api/");//系统属性可指向其他服务器
        //加载阻塞主线程的SDK的初始化
        PriorityRunnable r = new PriorityRunnable(Priority.NORMAL, new Thread(new Runnable() {
            @Override
            public void run() {
                initPush();
                initBugly(false);
                initIdata();
            }
        }));
        PriorityExecutor.getInstance().execute(r);
        // A second process check through SystemUtils; the IM stack, login tasks and callbacks are
        // set up only when the current process name equals the package name.
        if (getApplicationInfo().packageName.equals(SystemUtils.getCurProcessName(this))) {
            final EABConfig config = new EABConfig.Builder().setAppServer(serverUrl).enableHMS(true).imageDownloader(new RCEImageDownloader(this)).build();
            //加载不阻塞主线程的SDK的初始化
            PriorityRunnable r1 = new PriorityRunnable(Priority.NORMAL, new Thread(new Runnable() {
                @Override
                public void run() {
                    //设置呼叫服务器
                    if (!TextUtils.isEmpty(config.getBlinkCmp()) && !TextUtils.isEmpty(config.getBlinkSniffer())) {
                        LibCallContext.setCallServerInfo(config.getBlinkCmp(), config.getBlinkSniffer());
                    } else {
                        KLog.i(TAG, "Setting Blink server was not achieved");
                    }
                    if (ContactCardModule.isMounted()) {
                        TaskManager.registerTask(ContactCardModule.getTask());
                    }
                    if (SightModule.isMounted()) {
                        TaskManager.registerTask(SightModule.getTask());
                    }
                }
            }));
            PriorityExecutor.getInstance().execute(r1);
            // Database create and upgrade hooks do nothing here. enableSyncConfig() decides
            // whether the config is synced during init, and the callback reports the outcome.
            TaskManager.init(this, config, new DbHelperCallback() {
                @Override
                public void onCreate(SQLiteDatabase sqLiteDatabase) {
                }
                @Override
                public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
                }
                @Override
                public String onQueryPassword() {
                    return "DB_PASSWORD_PLACEHOLDER";
                }
            }, enableSyncConfig(), new TaskManager.SyncConfigCallback() {
                @Override
                public void onFailSyncConfig(RceErrorCode rceErrorCode) {
                    // On failure only a log line is written, and the provider and lifecycle setup
                    // in onSuccessSyncConfig does not run.
                    KLog.i(TAG, "get config failure cause of " + rceErrorCode);
                }
                @Override
                public void onSuccessSyncConfig() {
                    // ProviderConfig and ActivityLifecycleManager are initialized only after the
                    // server config has synced successfully.
                    ProviderConfig.init(getApplicationContext());
                    ActivityLifecycleManager lifecycleManager = ActivityLifecycleManager.getInstance();
                    lifecycleManager.init(getApplicationContext());
                }
            });
            RongIMClient.getInstance().enableHttpsSelfCertificate(true);
            AllowX509TrustManager.allowAllSSL();
            //加载不阻塞主线程的SDK的初始化
            PriorityRunnable r2 = new PriorityRunnable(Priority.NORMAL, new Thread(new Runnable() {
                @Override
                public void run() {
                    // Login status, portrait, search and badge helpers are initialized on the
                    // executor with the application context.
                    LoginStatusManager manager = new LoginStatusManager();
                    manager.init(mContext);
                    PortraitUtils.init(mContext);
                    SearchUtils.init(mContext);
                    NotificationModule.initBadger(mContext);
                }
            }));
            PriorityExecutor.getInstance().execute(r2);
            initTaskAndCallback();
        }
    }

    /**
     * 重要:添加启动及退出流程任务,并设置回调接口
     */
    private void initTaskAndCallback() {
        // The manager is initialized first. Four startup tasks are then added in sequence
        // (VerifyDeviceTask, SplashLoginTask, RceLoginLoginTask, KqLoginTask), followed by two
        // exit tasks.
        LoginTaskManager.getInstance().init();
        LoginTaskManager.getInstance().addTask(VerifyDeviceTask.getInstance());//校验
        LoginTaskManager.getInstance().addTask(SplashLoginTask.getInstance());
        LoginTaskManager.getInstance().addTask(RceLoginLoginTask.getInstance());
        LoginTaskManager.getInstance().addTask(KqLoginTask.getInstance());//登录
        LoginTaskManager.getInstance().addExitTask(IflyEixtTask.getInstance());
        LoginTaskManager.getInstance().addExitTask(GestureExitTask.getInstance());//退出
        // InitTask and the callback setters run after the task lists are filled, and the lifecycle
        // listener is registered last.
        InitTask.getInstance().doOnApplication(mContext);
        onPersonClick();
        onUpdateClick();
        dataChange();
        registerLifecycleCallbacks();
    }

    /**
     * 初始化艾数据
     */
    private void initIdata() {
        IFlyCollector.Config config = new IFlyCollector.Config();
        // Enables automatic page tracking; debug mode is switched off after init.
        config.setAutoPage(true);
        IFlyCollector.init((Application) mContext, config);
        IFlyCollector.setDebugMode(false);
    }
    /**
     * 初始化Bugly
     */
    private void initBugly(boolean enableLogCat) {
        // With enableLogCat false the method returns before any Bugly setup.
        if (!enableLogCat) {
            return;
        }
        // 获取当前进程名
        String processName = SystemUtils.getCurProcessName(mContext);
        String packageName = this.getPackageName();
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(mContext);
        // Crash reports are uploaded only from the process whose name equals the package name.
        strategy.setUploadProcess(processName.equals(packageName));
        // 初始化Bugly
        CrashReport.initCrashReport(mContext, "BUGLY_APP_ID", false, strategy);
    }

    /**
     * 初始化推送
     */
    private void initPush() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(mContext);
    }

    /** 数据变更回调接口，返回当前用户的大头像地址 **/
    private void dataChange() {
        DataChangeListener dataChangeListener = new DataChangeListener() {
            @Override
            public String onChangeData() {
                // Read from the cache each time it is called, so it returns the portrait of
                // whatever staff info is cached at that moment.
                return CacheTask.getInstance().getMyStaffInfo().getPortraitBigUrl();
            }
        };
        DataChangeCallBackManager.getInstance().setDataChangeListener(dataChangeListener);
    }

    /**
     * 检查更新点击回调
     */
    private void onUpdateClick() {
        OnUpdateClickListener onUpdateClickListener = new OnUpdateClickListener() {
            @Override
            public void onClick(Context context, boolean manual) {
                // The manual flag is passed through unchanged, and the second argument is always
                // null here.
                UpdateApp.checkUpdate(context, null, manual);
            }
        };
        UpdateCallBackManager.getInstance().setUpdateClickListener(onUpdateClickListener);

    }

    /**
     * 用户头像点击回调及二维码、联系人等回调设置
     */
    private void onPersonClick() {
        OnPersonClickListener onPersonClickListener = new OnPersonClickListener() {
            @Override
            public void onClick(Context context, String userId) {
                // Opens the user detail screen for the clicked user id; the caller's context
                // starts the activity.
                Intent intent = new Intent(context, UserDetailActivity.class);
                intent.putExtra(Const.USER_ID, userId);
                context.startActivity(intent);
            }
        };
        CallBackManager.getInstance().setPersonClickListener(onPersonClickListener);
        CallBackManager.getInstance().setQrCreateService(new QrCreateService() {
            @Override
            public Bitmap createQr(String content, int width, int height, Bitmap logo) {
                // QR images requested by shared modules are produced by QRCodeManager, which is
                // given the optional logo.
                return QRCodeManager.generateImage(content, width, height, logo);
            }
        });
        CallBackManager.getInstance().setQrSelectContactCallBack(new IflytekQrSelectContactCallBack());
        CallBackManager.getInstance().setStaffInfoCallBack(new StaffInfoCallBack());
        CallBackManager.getInstance().setNotificationSoundCallBack(new NotificationSoundImp());
    }

    /**
     * 注册Activity周期管理
     */
    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {//创建
                // Counts creation only; foreground tracking uses onActivityStarted and
                // onActivityStopped.
                mAliveCount++;
            }

            @Override
            public void onActivityStarted(Activity activity) {//启动
                // Example: A starts (1), B starts (2), A stops (1), still foreground; B stops (0),
                // notifyChange switches to background.
                mActiveCount++;
                notifyChange();
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mActiveCount--;
                notifyChange();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {//关闭
                mAliveCount--;
                // Zero means no created activity is left, so the call notification service is
                // stopped even if no background switch was seen.
                if (mAliveCount == 0) {
                    KLog.e("RCE_App", "----------------------------------onActivityDestroyed: 关闭前台服务1");
                    stopNotificationService();
                }
            }
        });
    }

    private void notifyChange() {
        // A positive count acts only on the switch from background to foreground: gesture check,
        // then stopping the service. A zero count acts only on the reverse switch.
        if (mActiveCount > 0) {
            if (!isActive) {//前台
                isActive = true;
                // The gesture check runs once per return to the foreground, not on every activity
                // start.
                GestureManager.getInstance().checkOnForeground(this);
                KLog.e("RCE_App", "----------------------------------onActivityDestroyed: 关闭前台服务2");
                stopNotificationService();
            }
        } else {//后台
            if (isActive) {
                isActive = false;
                if (CenterManager.getInstance().isInRoom()) {
                    KLog.e("RCE_App", "------------------------------notifyChange:启动前台服务 ");
                    // Android 8.0 (API 26) and later require startForegroundService to start a
                    // service while the app is in the background.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(new Intent(this, RTCNotificationService.class));
                    } else {
                        startService(new Intent(this, RTCNotificationService.class));
                    }
                }
            }
        }
    }
    private void stopNotificationService() {
        // The service is stopped only while CenterManager still reports being in a room.
        if (CenterManager.getInstance().isInRoom()) {
            Intent intent = new Intent(this, RTCNotificationService.class);
            stopService(intent);
        }
    }

    /**
     * Returns null when the running-process list is null, when no entry has this pid and a name,
     * or when any exception is thrown.
     */
    private String getProcessName(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
            if (runningAppProcesses == null) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                // Matches on this process's pid; an entry with a null name is skipped.
                if (appProcess.pid == android.os.Process.myPid() && appProcess.processName != null) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 是否在初始化时同步配置
     */
    protected boolean enableSyncConfig() {
        return true;
    }
}
