/*
 * Handles app exit on the RCE side through a lazily created singleton. When the reason is
 * RCE_RE_LOGIN, onExit first clears the RCE cache and its login-state observers. It then asks for
 * all encrypted conversations to be removed, and logout runs from that request's success or
 * failure callback. That tears down the connection and resets notification, lock and PIN state.
 * Each stage sits in its own try block, so a throw in the first still lets the second run.
 */
package com.iflytek.iflyapp.login;

import cn.rongcloud.rce.kit.config.NotificationModule;
import cn.rongcloud.rce.kit.lock.manager.LockManager;
import cn.rongcloud.rce.kit.ui.pin.PinSync;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import com.iflytek.App;
import com.iflytek.login.base.ExitReason;
import com.iflytek.login.base.ExitTask;
import com.socks.library.KLog;

/**
 * RCE 注销服务
 */

public class IflyEixtTask implements ExitTask {

    /**
     * Holder idiom: INSTANCE is created on the first call, when the JVM initialises Holder, and
     * class initialisation guarantees it is created once.
     */
    public static IflyEixtTask getInstance() {
        return Holder.INSTANCE;
    }

    private IflyEixtTask() {
    }

    private static class Holder {
        private static final IflyEixtTask INSTANCE = new IflyEixtTask();
    }

    @Override
    public void onExit(ExitReason reason) {
        try {
            //清除rce云通讯的缓存信息及login状态观察者
            if (reason == ExitReason.RCE_RE_LOGIN) {
                CacheTask.getInstance().clearAllCache();
                AuthTask.getInstance().clearLoginStateObserver();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        /**
         * 退出app，移除加密会话后解除连接
         */
        try {
            // logout is reached only through these two callbacks, and both call it, so the session
            // is torn down whether the removal succeeds or fails.
            IMTask.getInstance().removeAllEncryptedConversaion(new HttpClientHelper.Callback<GsonBaseInfo>() {
                @Override
                public void onSuccess(GsonBaseInfo model) {
                    KLog.i(model.toString());
                    IflyEixtTask.this.logout();
                }

                @Override
                public void onFail(RceErrorCode errorCode) {
                    KLog.i(errorCode.toString());
                    IflyEixtTask.this.logout();
                }
            });
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }

    }

    /**
     * Runs in this order: disconnect, clear the notification count, set the lock state to 1, then
     * drop the PINs confirmed in this session.
     */
    private void logout() {
        KLog.i();
        //解除连接
        AuthTask.getInstance().logout(null);
        //清除通知栏
        NotificationModule.removeCount(App.getAppContext());
        //重置安全锁状态
        LockManager.getInstance().setLockState(1);
        //清除本次登录已回执的 PIN
        PinSync.getInstance().clear();
    }
}
