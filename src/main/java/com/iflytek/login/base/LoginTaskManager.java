/*
 * Runs a chain of registered login tasks one after another once a login succeeds, and tears down
 * the session on exit. Tasks registered through addTask are copied into a run list by
 * onLoginSucceed. Each task is started by onLogin and must report back through onLoginResult,
 * using its own simple class name as the tag. That result either starts the next task, finishes
 * the run by saving user settings and binding the collector user, or, on failure, calls exit.
 * While a run is active, permission and activity results go to the task at currentTaskIndex, and
 * all this state lives in one process-wide instance.
 */
package com.iflytek.login.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.iflytek.App;
import com.iflytek.idata.IFlyCollector;
import com.iflytek.login.LoginActivity;
import com.iflytek.login.WelcomeActivity;
import com.iflytek.storage.model.UserInfo;
import com.iflytek.storage.sp.UserIflySetting;
import com.socks.library.KLog;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoginTaskManager {

    /**
     * Simple class name of the task now running; onLoginResult drops any result whose tag differs,
     * and resets this after each accepted result.
     */
    private static String currentTaskTag = "";
    /**
     * Run list copied from realList at the start of each run; skipTask edits only this copy, so a
     * skipped task comes back on the next run.
     */
    private List<LoginTask> mList = new ArrayList<>();
    /**
     * Registered tasks in the order they will run; addTask keeps each task in it at most once.
     */
    private List<LoginTask> realList = new ArrayList<>();
    private List<ExitTask> exitTaskList = new ArrayList<>();
    /**
     * Index into mList of the running task, or -1 when no run is active; the result-forwarding
     * methods check this before indexing.
     */
    int currentTaskIndex = -1;
    private int loginType = -1;


    private LoginTaskManager() {
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and the JVM's class
     * initialisation makes that creation thread-safe.
     */
    private static class Holder {
        private static final LoginTaskManager INSTANCE = new LoginTaskManager();
    }

    public static LoginTaskManager getInstance() {
        return Holder.INSTANCE;
    }

    public void init() {
    }

    public void addExitTask(ExitTask task) {
        exitTaskList.add(task);
    }

    /**
     * Re-adding a task moves it to the end instead of adding it twice: with [A, B], addTask(A)
     * gives [B, A].
     */
    public void addTask(LoginTask task) {
        if (realList.contains(task)) {
            realList.remove(task);
        }
        realList.add(task);
    }


    public void removeTask(LoginTask task) {
        realList.remove(task);
    }

    public void skipTask(LoginTask loginTask) {
        mList.remove(loginTask);
    }

    /**
     * 登录成功后手动调一下这个开启
     */
    public boolean onLoginSucceed(Context context) {
        // With nothing registered the run counts as done at once: no task starts and loginType
        // keeps its old value.
        if (realList.size() == 0) {
            return true;
        }
        // Copy so that addTask or removeTask during a run leaves the current chain unchanged.
        mList = new ArrayList<>(realList);
        currentTaskIndex = 0;
        try {
            // Any other context leaves loginType at its previous value.
            if (context instanceof WelcomeActivity) {
                loginType = 1;
            } else if (context instanceof LoginActivity) {
                loginType = 2;
            }
            onLogin(context, currentTaskIndex);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            currentTaskIndex = -1;
            return false;
        }
    }

    public void onLogin(Context context, int index) {
        // The tag is set before the task starts, so a result the task reports synchronously from
        // inside onLogin already matches.
        currentTaskTag = mList.get(index).getClass().getSimpleName();
        mList.get(index).onLoginStart(context);
        mList.get(index).onLogin(context, this);
    }

    /**
     * @param lable   成功或失败反馈
     */
    public void onLoginResult(Context context, String lable, boolean isLogin, String tag) {
        // Stale or foreign results are ignored; tag must not be null or this line throws.
        if (!tag.equals(currentTaskTag)) {
            return;
        }
        KLog.i(currentTaskTag + "#" + lable);
        currentTaskTag = "";
        if (isLogin) {
            // With three tasks, results for indexes 0 and 1 start tasks 1 and 2; the result for
            // index 2 moves the index to 3, equal to size, and takes the finishing branch.
            currentTaskIndex++;
            if (currentTaskIndex < mList.size()) {
                KLog.i("还有任务没完");
                try {
                    onLogin(context, currentTaskIndex);
                } catch (Throwable e) {
                    // A task that throws while starting ends the run here, without calling exit.
                    e.printStackTrace();
                    currentTaskIndex = -1;
                }
            } else {
                KLog.i("所有任务完成");
                if (context instanceof Activity)
                    ((Activity) context).finish();
                Realm defaultInstance = null;
                try {
                    defaultInstance = Realm.getDefaultInstance();
                    // An empty UserInfo table makes first() throw; the catch below then skips the
                    // settings, but the run still ends.
                    UserInfo userInfo = defaultInstance.where(UserInfo.class).findAll().first();
                    // Settings are created for this account before the two values are written to
                    // it.
                    UserIflySetting.createInstance(context, userInfo.getUserAccount());
                    UserIflySetting.getInstance().setSetting("USERTYPE", "android");
                    UserIflySetting.getInstance().setSetting("USERSIGNID", userInfo.getUserID());

                    HashMap<String, String> mMap = new HashMap<>();

                    IFlyCollector.bindUser(userInfo.getUserAccount(), mMap);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The Realm is closed on every path, including when reading the user fails.
                    if (defaultInstance != null) {
                        defaultInstance.close();
                    }
                }
                currentTaskIndex = -1;
            }
        } else {
            KLog.i("当前任务失败");
            // A failed task ends the run and logs the user out.
            currentTaskIndex = -1;
            exit(ExitReason.LOGIN_PROCESS);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Context context) {
        // Outside a run, or with an index past the end, results are dropped.
        if (currentTaskIndex == -1 || currentTaskIndex >= mList.size()) {
            return;
        }
        mList.get(currentTaskIndex).onRequestPermissionsResult(requestCode, permissions, grantResults, context);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, Context context) {
        if (currentTaskIndex == -1 || currentTaskIndex >= mList.size()) {
            return;
        }
        mList.get(currentTaskIndex).onActivityResult(requestCode, resultCode, data, context);
    }

    /**
     * Order: unbind the collector user, clear the stored token, drop the device-verified setting,
     * open the login screen, run exit tasks, then close all activities.
     */
    public void exit(ExitReason reason) {
        KLog.i("Exit");
        /**
         * 移除tag等数据采集需要的信息
         */
        IFlyCollector.unBindUser();

        final Realm rm = Realm.getDefaultInstance();
        // Only the first UserInfo's token is cleared; with no user stored the transaction changes
        // nothing.
        rm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                UserInfo userInfo = realm.where(UserInfo.class).findFirst();
                if (userInfo != null) {
                    userInfo.setToken("");
                }
            }
        });
        rm.close();
        //清除设备已验证的标记
        try{
            // Guarded so a failure here does not stop navigation or the exit tasks.
            UserIflySetting.getInstance().removeSetting("setting_is_device_verified");
        }catch (Throwable e) {
            e.printStackTrace();
        }

        KLog.i(reason.name());
        // Every reason opens the same login route; RCE_OTHER and any unlisted reason also pass
        // intent_action_key set to "1".
        switch (reason) {
            case RCE_RE_LOGIN:
            case RCE_NORMAL:
                ARouter.getInstance().build("/iflyapp_login/login").navigation();
                break;
            case NORMAL:
                ARouter.getInstance().build("/iflyapp_login/login").navigation();
                break;
            case RCE_OTHER:
                ARouter.getInstance().build("/iflyapp_login/login").withString("intent_action_key", "1").navigation();
                break;
            case LOGIN_PROCESS:
                ARouter.getInstance().build("/iflyapp_login/login").navigation();
                break;
            default:
                ARouter.getInstance().build("/iflyapp_login/login").withString("intent_action_key", "1").navigation();
                break;
        }

        // Each exit task runs in its own try, so one that throws does not skip the rest.
        for (ExitTask task : exitTaskList) {
            try {
                task.onExit(reason);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        App.getAppContext().closeActivities();
        KLog.i("Exit finish");
    }

    /**
     * -1：未设置，  1：从欢迎页登录，  2：从登录页登录
     */
    public int getLoginType() {
        return loginType;
    }

    interface LoginSucceedCallBack {
        void onLoginSucceed();
    }
}
