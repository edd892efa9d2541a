/*
 * Stores the gesture password, its on/off flag and three remaining-attempt counts in IflySetting.
 * It also keeps in memory whether foreground checks run and which application was last seen coming
 * to the foreground. checkOnForeground reads this state to decide whether to open
 * SetGestureLockActivity in global-lock mode, and GestureExitTask resets it on sign-out.
 */
package com.iflytek.gesture;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.iflytek.storage.sp.IflySetting;

/**
 * 手势密码的本地状态：密码、是否开启、三种校验各自剩余的次数（存在设置里），以及回到前台时是否需要校验
 */
public class GestureManager {
    /**
     * The default for each count when none is stored, and the value each is reset to.
     */
    public static final int MAX_CHECK_COUNT = 5;
    private static final String KEY_PASSWORD = "gesture_password";
    private static final String KEY_OPEN = "gesture_open";
    private static final String KEY_COUNT_APP = "gesture_check_count_app";
    private static final String KEY_COUNT_REPEAT = "gesture_check_count_repeat";
    private static final String KEY_COUNT_GLOBAL = "gesture_check_count_global";

    private static final GestureManager INSTANCE = new GestureManager();
    /**
     * Not persisted, so it starts true in each new process.
     */
    private volatile boolean checkActivityResume = true;
    /** The application that has already come to the foreground once (its start). */
    private Context foregroundApp;

    private GestureManager() {
    }

    public static GestureManager getInstance() {
        return INSTANCE;
    }

    private IflySetting setting() {
        return IflySetting.getInstance();
    }

    /**
     * 没有设置过时为空串
     */
    public String getGesturePasswordStr() {
        return setting().getString(KEY_PASSWORD, "");
    }

    public void setGesturePasswordStr(String password) {
        // Null is stored as the empty string, so an empty result always means no password.
        setting().setSetting(KEY_PASSWORD, password == null ? "" : password);
    }

    public boolean isGestureOpen() {
        return setting().getBoolean(KEY_OPEN, false);
    }

    public void setGestureOpen(boolean open) {
        setting().setSetting(KEY_OPEN, open);
    }

    public int getGestureCheckCountForApp() {
        // With nothing stored, a fresh install reports five attempts left for each check.
        return setting().getInt(KEY_COUNT_APP, MAX_CHECK_COUNT);
    }

    public void setGestureCheckCountForApp(int count) {
        setting().setSetting(KEY_COUNT_APP, count);
    }

    public int getGestureCheckCountForRepeat() {
        return setting().getInt(KEY_COUNT_REPEAT, MAX_CHECK_COUNT);
    }

    public void setGestureCheckCountForRepeat(int count) {
        setting().setSetting(KEY_COUNT_REPEAT, count);
    }

    public int getGestureCheckCountForGlobal() {
        return setting().getInt(KEY_COUNT_GLOBAL, MAX_CHECK_COUNT);
    }

    public void setGestureCheckCountForGlobal(int count) {
        setting().setSetting(KEY_COUNT_GLOBAL, count);
    }

    /**
     * 页面回到前台时是否要做手势校验；选文件、拍照等跳出再回来时先关掉
     */
    public boolean isCheckActivityResume() {
        return checkActivityResume;
    }

    public void setCheckActivityResume(boolean checkActivityResume) {
        this.checkActivityResume = checkActivityResume;
    }

    /**
     * 应用回到前台时（启动时那一次除外）：开启了手势、存有手势密码且没有关掉校验，就打开全局校验（mode_check 2）
     */
    public void checkOnForeground(Context app) {
        // The first call only records the app, because foregroundApp starts null; any later call
        // with the same app may open the lock screen when the other conditions hold.
        boolean started = foregroundApp == app;
        foregroundApp = app;
        if (started && checkActivityResume && isGestureOpen() && !getGesturePasswordStr().isEmpty()) {
            ARouter.getInstance().build("/iflyapp/SetGestureLockActivity")
                    .withInt(SetGestureLockActivity.INTENT_FLAG_MODE_CHECK, SetGestureLockActivity.INTENT_ACTION_MODE_GLOBAL_LOCK)
                    .navigation();
        }
    }
}
