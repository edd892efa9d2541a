/*
 * First login step on the splash screen: it syncs the RCE configuration, may prompt for the
 * draw-over-other-apps permission, then checks whether the cached login data is valid. onLogin
 * only starts the config sync and returns false; the result is reported later through
 * LoginTaskManager.onLoginResult from the callbacks. When the cache is valid, the task logs in
 * from cache, tells the manager to skip RceLoginLoginTask and opens a main screen itself.
 * Otherwise it reports success without navigating. The permission dialog resumes the flow either
 * from its negative button or, after the settings screen returns, from onActivityResult with
 * REQUEST_CODE.
 */
package com.iflytek.iflyapp.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import cn.rongcloud.rce.kit.ActivityLifecycleManager;
import cn.rongcloud.rce.kit.provider.ProviderConfig;
import cn.rongcloud.rce.kit.ui.utils.Utils;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.iflytek.iflyapp.R;
import com.iflytek.login.base.LoginTask;
import com.iflytek.login.base.LoginTaskManager;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * 启动页登录任务：拉取配置、检查悬浮窗权限，缓存有效时直接进入主界面
 */
public class SplashLoginTask implements LoginTask {
    /**
     * Tags the overlay-settings request so onActivityResult can recognise its return.
     */
    private static final int REQUEST_CODE = 100;
    private static final String TAG = SplashLoginTask.class.getSimpleName();
    /**
     * Starts true and is reset to true in onLoginStart. It becomes false only when the permission
     * check runs and overlay permission is missing; doLoginProcess then waits for the dialog.
     */
    boolean isPermissionGranted = true;
    private static final String TASK_TAG = SplashLoginTask.class.getSimpleName();

    public static SplashLoginTask getInstance() {
        return Holder.INSTANCE;
    }

    private SplashLoginTask() {
    }

    @Override
    public void onLoginStart(final Context context) {
        isPermissionGranted = true;

    }

    @Override
    public boolean onLogin(final Context context, final LoginTaskManager loginTaskManager) {
        fetchConfigInfo(context);
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, Context context) {
        // Returning from overlay settings continues the login; resultCode and data are not
        // examined.
        if (requestCode == REQUEST_CODE) {
            doLoginProcess(context);
        }
    }

    @Override
    public boolean onExit(Context context) {
        return false;
    }

    @Override
    public void onExitStart(Context context) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Context context) {

    }

    public void fetchConfigInfo(final Context context) {
        // On success, ProviderConfig and ActivityLifecycleManager are initialised with the
        // application context before any permission check or login step.
        TaskManager.getInstance().syncConfigIfNeed(new TaskManager.SyncConfigCallback() {
            @Override
            public void onFailSyncConfig(RceErrorCode errorCode) {
                LoginTaskManager.getInstance().onLoginResult(context, "\u62c9\u53d6\u914d\u7f6e\u5931\u8d25", false, TASK_TAG);
            }

            @Override
            public void onSuccessSyncConfig() {
                ProviderConfig.init(context.getApplicationContext());
                ActivityLifecycleManager.getInstance().init(context.getApplicationContext());

                // When the check does not apply, isPermissionGranted keeps its true value and
                // login continues at once.
                if (shouldCheckPermissions(context)) {
                    isPermissionGranted = canDrawOverlay(context);
                }

                if (isPermissionGranted) {

                    doLoginProcess(context);
                }
            }
        });
    }

    /**
     * 检查是否有悬浮窗权限，没有则弹框引导去设置
     */
    private boolean canDrawOverlay(Context context) {
        // The negative button continues the login directly. The positive one, when context is an
        // Activity, opens settings, and the flow resumes in onActivityResult.
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    // The package: URI points the settings screen at this app's own entry.
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
                    }
                } else {
                    doLoginProcess(context);
                }
            }
        };
        // Settings.canDrawOverlays exists from API 23 onward, which shouldCheckPermissions
        // requires before this method is reached.
        if (!Settings.canDrawOverlays(context)) {
            String appName = Utils.getApplicationName(context);
            String title = context.getResources().getString(R.string.rce_allow_float_window_permission);
            // With setCancelable(false), back presses and outside taps don't dismiss the dialog,
            // so one of the two buttons must be chosen to go on.
            AlertDialog dialog = new AlertDialog.Builder(context,
                    android.R.style.Theme_Material_Light_Dialog_Alert)
                    .setTitle(String.format(title, appName))
                    .setMessage(R.string.rce_float_window_permission_content)
                    .setPositiveButton(R.string.rce_me_setting, onClickListener)
                    .setNegativeButton(R.string.rce_close, onClickListener)
                    .setCancelable(false)
                    .create();
            dialog.show();
            // false keeps fetchConfigInfo from continuing; the dialog's buttons take over the
            // flow.
            return false;
        }
        return true;
    }

    /**
     * 登录进行中流程
     */
    private void doLoginProcess(final Context context) {
        // The result is delivered on the UI thread, which the navigation and Activity casts below
        // need.
        CacheTask.getInstance().isCacheValid(new SimpleResultCallback<Boolean>() {
            @Override
            public void onSuccessOnUiThread(Boolean isCacheValid) {
                boolean cacheVaild = isCacheValid;
                Realm realm = Realm.getDefaultInstance();
                UserInfo userInfo = null;
                try {
                    RealmResults<UserInfo> realmResults = realm.where(UserInfo.class).findAll();
                    if (realmResults.size() != 0) {
                        // copyFromRealm makes an unmanaged copy, so userInfo can still be read
                        // after realm.close() in the finally block.
                        userInfo = realm.copyFromRealm(realmResults.first());
                    }
                } finally {
                    realm.close();
                }
                if (cacheVaild) {
                    //使用缓存登录
                    AuthTask.getInstance().loginWithCache();
                    //跳过 RCE 登录任务
                    LoginTaskManager.getInstance().skipTask(RceLoginLoginTask.getInstance());
                    // The same rule as RceLoginLoginTask: "10001" goes to /iflyapp/signmain, and
                    // anything else or no stored user goes to /reckit/MainActivity with the intent
                    // extras forwarded.
                    if (userInfo != null && "10001".equals(userInfo.getLoginApplication())) {
                        ARouter.getInstance().build("/iflyapp/signmain").navigation((Activity) context);
                    } else {
                        ARouter.getInstance().build("/reckit/MainActivity").with(((Activity) context).getIntent().getExtras()).navigation((Activity) context);
                    }
                    LoginTaskManager.getInstance().onLoginResult(context, "\u7f13\u5b58\u6709\u6548\uff0c\u4f18\u5148\u8fdb\u5165 main \u754c\u9762", true, TASK_TAG);
                } else {
                    // Cache invalid: success is reported without navigating.
                    LoginTaskManager.getInstance().onLoginResult(context, "\u8fdb\u5165rcelogin \u754c\u9762", true, TASK_TAG);
                }
            }
        });
    }

    private boolean shouldCheckPermissions(Context context) {
        int cachedCode = CacheTask.getInstance().getVersionCode();
        // The current code is cached before the comparison result is returned, so the check fires
        // once per first launch or upgrade.
        int currentCode = Utils.getVersionCode(context);
        // 首次启动或版本升级后，需要检查悬浮窗权限
        CacheTask.getInstance().cacheVersionCode(currentCode);
        // Example: cached 5 and current 6 on API 23 or later gives true; cached 6 and current 6
        // gives false, and so does any device below API 23.
        return (cachedCode == -1 || cachedCode < currentCode) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Holds the single instance returned by getInstance.
     */
    private static class Holder {
        private static final SplashLoginTask INSTANCE = new SplashLoginTask();
    }
}
