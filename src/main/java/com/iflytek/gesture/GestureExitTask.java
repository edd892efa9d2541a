/*
 * Resets the local gesture state on sign-out, whatever the reason: it clears the password,
 * restores all three check counts to five and turns the resume check back on.
 */
package com.iflytek.gesture;

import com.iflytek.login.base.ExitReason;
import com.iflytek.login.base.ExitTask;

/**
 * 退出登录时清掉本机的手势状态：手势密码（下次登录后从服务器重新取）与各校验剩余次数
 */
public class GestureExitTask implements ExitTask {

    /**
     * The holder class creates the instance on the first call, and class loading makes that
     * thread-safe.
     */
    public static GestureExitTask getInstance() {
        return Holder.INSTANCE;
    }

    private GestureExitTask() {
    }

    private static class Holder {
        private static final GestureExitTask INSTANCE = new GestureExitTask();
    }

    @Override
    public void onExit(ExitReason reason) {
        GestureManager manager = GestureManager.getInstance();
        manager.setGesturePasswordStr("");
        manager.setGestureCheckCountForApp(GestureManager.MAX_CHECK_COUNT);
        manager.setGestureCheckCountForRepeat(GestureManager.MAX_CHECK_COUNT);
        manager.setGestureCheckCountForGlobal(GestureManager.MAX_CHECK_COUNT);
        manager.setCheckActivityResume(true);
    }
}
