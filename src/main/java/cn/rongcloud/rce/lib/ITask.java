package cn.rongcloud.rce.lib;

import android.content.Context;

import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;

import io.rong.imlib.RongIMClient;

/**
 * Base of the lib's tasks. TaskManager calls onInit once; the TaskDispatcher then calls the other
 * hooks on every task as the session moves through login, connect, sync and logout. Every hook
 * does nothing by default.
 */
public abstract class ITask {
    protected final String TAG = getClass().getSimpleName();
    protected TaskDispatcher taskDispatcher;
    protected Context context;

    /**
     * Why the user must log in again.
     */
    public enum ReLoginType {
        TYPE_ACCOUNT_DISABLE,
        TYPE_NOT_LOGIN,
        TYPE_PASSWORD_CHANGED,
        TYPE_LOGIN_EXPIRED
    }

    protected void onInit(Context context, TaskDispatcher taskDispatcher) {
        this.context = context;
        this.taskDispatcher = taskDispatcher;
    }

    /**
     * How many results this task reports through handleSyncResult in one sync.
     */
    protected int onSyncDataCount(UserType userType) {
        return 0;
    }

    protected void onPrepareSyncData(UserType userType, SyncDataResultCallback callback) {
    }

    public void onLoginSuccess(String token, StaffInfo staffInfo) {
    }

    public void onLoginFail(RceErrorCode errorCode, LoginInfo loginInfo) {
    }

    public void onConnectSuccess(String userId) {
    }

    public void onConnectFail(RongIMClient.ErrorCode errorCode) {
    }

    protected void onReLogin(ReLoginType reLoginType) {
    }

    protected void onInactive() {
    }

    protected void onLogout() {
    }
}
