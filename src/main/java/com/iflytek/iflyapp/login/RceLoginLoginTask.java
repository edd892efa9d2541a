/*
 * Logs in to RCE with the account and password saved in the local UserInfo record, then routes the
 * user onward. onLogin registers the singleton as an AuthTask login-state observer and as an
 * EventBus subscriber before it starts the login, and the outcome comes back through those two
 * channels. onConnectSuccess opens a main screen directly, a LoginStatusEvent opens
 * LoadingDataActivity, and a failure or an inactive account reports a failed result. Each of these
 * four paths reports to LoginTaskManager and unregisters from EventBus. mContext, set in
 * onLoginStart, must be an Activity, because the success paths cast it.
 */
package com.iflytek.iflyapp.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.rongcloud.rce.kit.ui.login.LoadingDataActivity;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.LoginStatus;

import com.alibaba.android.arouter.launcher.ARouter;
import com.iflytek.login.base.LoginTask;
import com.iflytek.login.base.LoginTaskManager;
import com.iflytek.storage.model.UserInfo;
import com.socks.library.KLog;

import io.realm.Realm;
import io.realm.RealmResults;
import io.rong.eventbus.EventBus;

/**
 * RCE　登录
 */

public class RceLoginLoginTask implements LoginTask, AuthTask.LoginStateObserver {
    private static final String TAG = RceLoginLoginTask.class.getSimpleName();

    public static final String TASK_TAG = RceLoginLoginTask.class.getSimpleName();
    private Context mContext;
    /**
     * Reset to empty in onLoginStart. If no UserInfo row exists, login is attempted with these
     * empty strings.
     */
    private String account = "";
    private String pwd = "";

    private RceLoginLoginTask() {
    }

    @Override
    public void onLoginStart(final Context context) {
        account = "";
        pwd = "";
        mContext = context;
    }

    @Override
    public boolean onLogin(final Context context, final LoginTaskManager loginTaskManager) {
        //用本地保存的账号密码登录 RCE
        AuthTask.getInstance().addLoginStateObserver(this);
        // Only the first stored UserInfo is used. Its values are copied into fields before
        // realm.close(), since managed objects cannot be read after that.
        Realm realm = Realm.getDefaultInstance();
        RealmResults<UserInfo> realmResults = realm.where(UserInfo.class).findAll();
        if (realmResults.size() != 0) {
            UserInfo userInfo = realmResults.first();
            account = userInfo.getUserAccount();
            KLog.i(account);
            pwd = userInfo.getPwd();
        }
        realm.close();
        // Registered before login starts, so a LoginStatusEvent posted while logging in reaches
        // onEventMainThread.
        EventBus.getDefault().register(this);
        // The login completes asynchronously through the observer callbacks and events; true is
        // returned without waiting.
        AuthTask.getInstance().login(account, pwd, LoginStatus.LOGIN_STATUS.online);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, Context context) {

    }

    @Override
    public boolean onExit(final Context context) {
        return false;
    }

    @Override
    public void onExitStart(Context context) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Context context) {

    }

    @Override
    public void onLoginSuccess() {
        // Only detaches the observer. The result is reported and EventBus unregistered by
        // onConnectSuccess or onEventMainThread instead.
        KLog.d(TAG, "onLoginSuccess");
        AuthTask.getInstance().removeLoginStateObserver(this);
    }

    @Override
    public void onLoginFailure(RceErrorCode errorCode, LoginInfo loginInfo) {
        KLog.d(TAG, "onLoginFailure : " + errorCode);
        // A null context is passed here, unlike the success paths, which pass mContext.
        LoginTaskManager.getInstance().onLoginResult(null, "\u767b\u5f55\u5931\u8d25\u5931\u8d25", false, TASK_TAG);
        // getInstance() returns this same object, since the constructor is private and only Holder
        // creates an instance.
        EventBus.getDefault().unregister(RceLoginLoginTask.getInstance());
        AuthTask.getInstance().removeLoginStateObserver(this);
    }

    @Override
    public void onInactive() {
        LoginTaskManager.getInstance().onLoginResult(null, "\u8d26\u53f7\u88ab\u7981\u7528", false, TASK_TAG);
        EventBus.getDefault().unregister(RceLoginLoginTask.getInstance());
        AuthTask.getInstance().removeLoginStateObserver(this);
    }

    @Override
    public void onReLogin(ITask.ReLoginType reloginType) {
        // Only logs: no result is reported and the observer stays registered.
        KLog.i("\u767b\u5f55\u8fc7\u671f\uff0c\u9700\u8981\u91cd\u65b0\u767b\u5f55");
    }

    @Override
    public void onConnectSuccess() {
        // The login record is saved before routing. Unlike the other terminal paths, this one does
        // not remove the login-state observer.
        CacheTask.getInstance().saveLoginRecord();
        Realm realm = Realm.getDefaultInstance();
        RealmResults<UserInfo> realmResults = realm.where(UserInfo.class).findAll();
        UserInfo userInfo = null;
        if (realmResults.size() != 0) {
            userInfo = realmResults.first();
        }
        // When loginApplication is "10001", the user goes to /iflyapp/signmain. Any other value,
        // or no stored user, goes to /reckit/MainActivity with the current Activity's intent
        // extras forwarded.
        boolean isSignApp = userInfo != null && "10001".equals(userInfo.getLoginApplication());
        realm.close();
        if (isSignApp) {
            ARouter.getInstance().build("/iflyapp/signmain").navigation((Activity) mContext);
            LoginTaskManager.getInstance().onLoginResult(mContext, "\u767b\u5f55\u6210\u529f\u76f4\u63a5\u8fdb\u5165\u754c\u9762", true, TASK_TAG);
            EventBus.getDefault().unregister(RceLoginLoginTask.getInstance());
        } else {
            ARouter.getInstance().build("/reckit/MainActivity").with(((Activity) mContext).getIntent().getExtras()).navigation((Activity) mContext);
            LoginTaskManager.getInstance().onLoginResult(mContext, "\u767b\u5f55\u6210\u529f\u76f4\u63a5\u8fdb\u5165\u754c\u9762", true, TASK_TAG);
            EventBus.getDefault().unregister(RceLoginLoginTask.getInstance());
        }
    }

    public void onEventMainThread(Event.LoginStatusEvent event) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<UserInfo> realmResults = realm.where(UserInfo.class).findAll();
        UserInfo userInfo = null;
        if (realmResults.size() != 0) {
            userInfo = realmResults.first();
        }
        boolean isSignApp = userInfo != null && "10001".equals(userInfo.getLoginApplication());
        realm.close();
        // The launching Activity's intent extras are copied onto the LoadingDataActivity intent.
        // loginApp is "10001" only for an exact "10001" match; a stored value of "10002", or no
        // user, gives "10000".
        Intent intent = new Intent(mContext, LoadingDataActivity.class).putExtras(((Activity) mContext).getIntent());
        if (isSignApp) {
            intent.putExtra("loginApp", "10001");
        } else {
            intent.putExtra("loginApp", "10000");
        }
        ((Activity) mContext).startActivity(intent);
        LoginTaskManager.getInstance().onLoginResult(mContext, "\u767b\u5f55\u6210\u529f\u8fdb\u5165\u52a0\u8f7d", true, TASK_TAG);
        EventBus.getDefault().unregister(RceLoginLoginTask.getInstance());
        AuthTask.getInstance().removeLoginStateObserver(this);
    }

    /**
     * Lazily created singleton; EventBus registration and unregistration both use this one
     * instance.
     */
    public static RceLoginLoginTask getInstance() {
        return RceLoginLoginTask.Holder.INSTANCE;
    }

    private static class Holder {
        private static final RceLoginLoginTask INSTANCE = new RceLoginLoginTask();
    }
}
