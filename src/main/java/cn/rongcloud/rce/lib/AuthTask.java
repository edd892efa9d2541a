/*
 * Handles account and session work over HTTP, and tells registered observers on the UI thread when
 * the login state changes. It covers login, cached re-login, logout, password verification, reset
 * and change, registration codes, favourite emoticons, the notification setting and push alias
 * removal. The dispatcher drives the lifecycle hooks (login success or failure, connect, re-login,
 * inactive). Each hook posts one loop over the observers to the UI handler and keeps reLoginType
 * in step. onInit must run first, because it stores the context that device info, shared
 * preferences and the push alias calls read. It also installs a message router that reacts to
 * emoticon, inactive-command and password-update messages.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.InactiveCommandMessage;
import cn.rongcloud.rce.lib.message.PresenceNotificationMessage;
import cn.rongcloud.rce.lib.message.UpdateStatusMessage;
import cn.rongcloud.rce.lib.model.EmoticonInfo;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.LoginStatus;
import cn.rongcloud.rce.lib.model.NotificationInfo;
import cn.rongcloud.rce.lib.model.RefreshTokenInfo;
import cn.rongcloud.rce.lib.model.RegisterInfo;
import cn.rongcloud.rce.lib.model.ServerInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.VerificationCodeInfo;
import cn.rongcloud.rce.lib.model.VerifyCodeInfo;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.utils.DeviceInfoUtils;
import cn.rongcloud.rce.lib.utils.RSAUtils;

import com.socks.library.KLog;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.LangUtils;
import io.rong.imlib.common.DeviceUtils;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AuthTask extends ITask {
    /**
     * Paths are relative and are handed to HttpClientHelper unchanged, except the ones with %s
     * placeholders, which are filled by String.format before the request.
     */
    private static final String USER_LOGIN = "/user/login";
    private static final String USER_LOGIN_REFRESH = "/user/login_refresh";
    private static final String USER_RESET_PWD = "/user/reset_password";
    private static final String USER_CHANGE_PWD = "/user/change_password";
    // 重置密码请求验证码
    private static final String USER_REQUEST_CODE = "/user/resetpwd/send_code/%s";
    private static final String USER_VERIFY_PASSWORD = "/user/verify_password";
    /**
     * The placeholders are filled in order: verification code first, then area code, as verifyCode
     * passes them.
     */
    private static final String USER_VERIFY_CODE = "/user/verify_code/%s/%s";
    private static final String USER_LOGOUT = "/user/logout";
    private static final String USER_REFRESH_TOKEN = "/user/refresh_token";
    private static final String USER_REGISTER = "/user/register";
    private static final String USER_REGISTER_GET_VERIFY_CODE = "/user/register/send_code/%s";
    /**
     * Null until onInit runs; after that, shared preferences, DeviceInfoUtils, DeviceUtils and
     * JPushInterface all read it.
     */
    private Context context;
    /**
     * Reason for the most recent re-login request. onReLogin sets it, onInactive sets it to
     * TYPE_ACCOUNT_DISABLE, and onLoginSuccess, loginWithCache, login and clearReloginType reset
     * it to null.
     */
    private ReLoginType reLoginType;
    private static final String SERVER_INFO = "/misc/version";
    // 开启/关闭 服务器推送的push
    private static final String MOBILE_NOTIFICATION = "/mobile_notification";
    /**
     * Each security_* path replaces its plain twin whenever FeatureConfigManager holds a non-empty
     * public key.
     */
    private static final String USER_SECURITY_LOGIN = "/user/security_login";
    private static final String USER_SECURITY_REGISTER = "/user/security_register";
    private static final String USER_SECURITY_CHANGE_PWD = "/user/security_change_password";
    private static final String USER_SECURITY_RESET_PWD = "/user/security_reset_password";
    private static final String USER_SECURITY_VERIFY_PASSWORD = "/user/security_verify_password";
    // 收藏表情
    private static final String FAVEMOTION_ADD = "/favEmoticon/add";
    private static final String FAVEMOTION_GETALL = "/favEmoticon/getAll";
    private static final String FAVEMOTION_UPDATE = "/favEmoticon/update";
    private static final String FAVEMOTION_BATCHDELS = "/favEmoticon/batchDels";
    // 删除【推送】别名
    private static final String DELETE_JPUSH_ALIAS = "/receive_push/alias";

    /**
     * Returns the favourite emoticons last stored by setList. It is null until the router first
     * receives an emoticon message and the refetch succeeds.
     */
    public List<EmoticonInfo> getList() {
        return list;
    }

    private List<EmoticonInfo> list;

    public void setList(List<EmoticonInfo> list) {
        this.list = list;
    }

    /**
     * Presence entries from the latest login or refresh-login response. updateLoginStatuses then
     * edits entries or appends to them in place.
     */
    private List<LoginInfo.LoginStatusEntity> loginStatuses;

    private AuthTask() {

    }

    /**
     * Holder idiom: sIns is built once, when getInstance first touches this nested class, and
     * every later call returns that same instance.
     */
    private static class SingleTonHolder {
        private static AuthTask sIns = new AuthTask();
    }

    public static AuthTask getInstance() {
        return SingleTonHolder.sIns;
    }

    /**
     * A copy-on-write list lets an observer add or remove observers inside a callback without
     * breaking the loop that is running, because each loop iterates over a snapshot.
     */
    private List<LoginStateObserver> loginStateObservers = new CopyOnWriteArrayList<>();

    public ReLoginType getReLoginType() {
        return reLoginType;
    }

    /**
     * Lets callers drop the stored reason once they have handled a re-login, so getReLoginType
     * then returns null.
     */
    public void clearReloginType() {
        reLoginType = null;
    }

    /**
     * The dispatcher-driven hooks below call these methods only from runnables posted to the UI
     * handler.
     */
    public interface LoginStateObserver extends ITaskObserver {
        void onLoginSuccess();

        void onLoginFailure(RceErrorCode errorCode, LoginInfo loginInfo);

        void onConnectSuccess();

        void onReLogin(ReLoginType reLoginType);

        void onInactive();
    }

    @Override
    public void onInit(Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
        this.context = context;
        // Registering the type lets incoming inactive commands arrive as InactiveCommandMessage
        // content, which the instanceof check in the router depends on.
        RongIM.registerMessageType(InactiveCommandMessage.class);
        // The router returns true for inactive-command and status-update messages. It returns
        // false for everything else, emoticon messages included, even though those still start a
        // refetch.
        IMTask.getInstance().addReceiveMessageRouter(new IMTask.ReceiveMessageRouter() {
            @Override
            public boolean onReceived(Message message, int left) {
                String contentType = message.getObjectName();
                // Any emoticon message triggers a full refetch of the favourites; the list is
                // stored and UpdateListItemEvent is posted from the UI-thread callback. Control
                // then reaches the final return false.
                if ("RC:EmoticonMsg".equals(contentType)) {
                    getAllFavEmoticon(new SimpleResultCallback<List<EmoticonInfo>>() {
                        @Override
                        public void onSuccessOnUiThread(List<EmoticonInfo> result) {
                            setList(result);
                            EventBus.getDefault().post(new Event.UpdateListItemEvent());
                        }
                    });
                } else if (message.getContent() instanceof InactiveCommandMessage) {
                    // Inactivation is delegated to the dispatcher; this task's own onInactive hook
                    // clears the cache and sets the account-disabled reason.
                    taskDispatcher.inactive();
                    return true;
                } else if (message.getContent() instanceof UpdateStatusMessage) {
                    UpdateStatusMessage statusMessage = (UpdateStatusMessage) message.getContent();
                    // Re-login happens only when the message version is greater than the stored
                    // lastLoginTime and isFirstResetPwd is true. The stored defaults are 0 and
                    // false, so with no saved flag nothing happens. Example: lastLoginTime 1000,
                    // version 1500, flag true gives TYPE_PASSWORD_CHANGED; version 900 is ignored.
                    if (statusMessage.getCommandType() == UpdateStatusMessage.CommandType.Password_Updated) {
                        SharedPreferences sp = context.getSharedPreferences("RceSp", Context.MODE_PRIVATE);
                        long lastLoginTime = sp.getLong("lastLoginTime", 0);
                        boolean isFirstResetPwd = sp.getBoolean("isFirstResetPwd", false);
                        if (statusMessage.getVersion() > lastLoginTime) {
                            if (isFirstResetPwd) {
                                taskDispatcher.reLogin(ReLoginType.TYPE_PASSWORD_CHANGED);
                            }
                        }
                    }
                    // Every UpdateStatusMessage counts as handled, whatever its command type and
                    // whether or not it led to a re-login.
                    return true;
                } else {
                    return false;
                }
                // Only the emoticon branch reaches this line, since the other branches return on
                // their own.
                return false;
            }
        });
    }

    @Override
    public void onLoginSuccess(String token, final StaffInfo staffInfo) {
        // Observers run later on the UI thread, but reLoginType is cleared right away on the
        // calling thread, before any observer callback runs.
        taskDispatcher.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                for (LoginStateObserver loginStateObserver : loginStateObservers) {
                    loginStateObserver.onLoginSuccess();
                }
            }
        });
        reLoginType = null;
    }

    @Override
    public void onLoginFail(
        final RceErrorCode errorCode, final LoginInfo loginInfo) {
        // errorCode and loginInfo are final so the posted runnable can hand the same objects to
        // every observer.
        taskDispatcher.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                for (LoginStateObserver loginStateObserver : loginStateObservers) {
                    loginStateObserver.onLoginFailure(errorCode, loginInfo);
                }
            }
        });
    }

    @Override
    public void onConnectSuccess(final String userId) {
        taskDispatcher.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                for (LoginStateObserver loginStateObserver : loginStateObservers) {
                    loginStateObserver.onConnectSuccess();
                }
            }
        });
    }

    @Override
    public void onReLogin(final ReLoginType reLoginType) {
        taskDispatcher.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                for (LoginStateObserver loginStateObserver : loginStateObservers) {
                    loginStateObserver.onReLogin(reLoginType);
                }
            }
        });
        // The new reason stays stored after the observers are notified, so getReLoginType can
        // report it until a login or clearReloginType resets it.
        this.reLoginType = reLoginType;
    }

    @Override
    public void onInactive() {
        // The cache is cleared before observers are notified, and the reason is fixed to
        // TYPE_ACCOUNT_DISABLE whatever caused the inactivation.
        CacheTask.getInstance().clearAllCache();
        taskDispatcher.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                for (LoginStateObserver loginStateObserver : loginStateObservers) {
                    loginStateObserver.onInactive();
                }
            }
        });
        this.reLoginType = ReLoginType.TYPE_ACCOUNT_DISABLE;
    }

    /**
     * Sends no body and passes only the token string from RefreshTokenInfo to the callback. A null
     * callback is allowed and just drops the result.
     */
    public void refreshToken(final SimpleResultCallback<String> callback) {
        taskDispatcher.getHttpClientHelper().post(USER_REFRESH_TOKEN, new HttpClientHelper
            .Callback<RefreshTokenInfo>() {
            @Override
            public void onSuccess(RefreshTokenInfo refreshTokenInfo) {
                if (callback != null) {
                    callback.onSuccess(refreshTokenInfo.getToken());
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Restores a session from cached account, token, device id and user id without asking for a
     * password. If the local database has the current user, it sends a refresh-login request and,
     * without waiting for its answer, reports success with the cached token. Otherwise it asks for
     * a re-login with TYPE_NOT_LOGIN.
     */
    public void loginWithCache() {
        KLog.i(TAG, "loginWithCache");
        final String account = CacheTask.getInstance().getAccount();
        final String token = CacheTask.getInstance().getToken();
        final String deviceId = CacheTask.getInstance().getDeviceId();
        // The database for the cached user has to be opened before getCurrentUserInfo can read the
        // user record from it.
        taskDispatcher.initDBIfNeed(CacheTask.getInstance().getUserId());
        StaffInfo staffInfo = taskDispatcher.getCurrentUserInfo();
        KLog.i("loginWithCache===============" + (staffInfo != null ? staffInfo.getExtra() : null));
        reLoginType = null;
        if (staffInfo != null) {
            // A successful refresh only updates presence statuses, refresh time, mobile access and
            // the push alias. A failure is only logged, because login success has already been
            // reported below.
            internalRefreshLogin(account, deviceId, LoginStatus.LOGIN_STATUS.online, new LoginCallback() {

                @Override
                public void onSuccess(LoginInfo result) {
                    KLog.e(TAG, " ---------------------------------------缓存登录成功");
                    loginStatuses = result.getLoginStatus();
                    EventBus.getDefault().post(new Event.LoginStatusEvent(loginStatuses));
                    CacheTask.getInstance().cacheRefreshTime();
                    CacheTask.getInstance().setMobileAccess(result.getMobileAccess());
                    RceLog.i(TAG, "internalRefreshLogin : " + loginStatuses);
                    KLog.i(TAG, "缓存登录account===  " + account);
                    JPushInterface.setAlias(context, 1, account);
                }

                @Override
                public void onFail(RceErrorCode errorCode, LoginInfo loginInfo) {
                    KLog.i(TAG, "internalRefreshLogin : " + errorCode);
                }
            });
            // Runs right after the refresh request is sent, not in its callback, so observers hear
            // of success even if the refresh fails. The third argument is true here, while login
            // passes false.
            taskDispatcher.loginSuccess(token, staffInfo, true);
            EventBus.getDefault().post(new Event.SyncStartEvent());
        } else {
            // 出现了这种情况，很可能是数据库升级了，尝试重新登录
            KLog.w(TAG, "can not get myStaff from db, db upgrade maybe. need relogin");
            taskDispatcher.reLogin(ReLoginType.TYPE_NOT_LOGIN);
        }
    }

    /**
     * Unlike the plain result callbacks, failure also carries a LoginInfo, so the server's reply
     * body can reach the dispatcher on failed logins.
     */
    public interface LoginCallback {
        void onSuccess(LoginInfo result);

        void onFail(RceErrorCode errorCode, LoginInfo loginInfo);
    }

    /**
     * Builds a login_refresh body with username, an agent map (platform and device id), the status
     * enum name and a device_info map. There is no password, since the session is already
     * established. Results are passed through to callback, which may be null.
     */
    private void internalRefreshLogin(String account, String deviceId, LoginStatus.LOGIN_STATUS status,
        final LoginCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", account);
        Map<String, String> agent = new HashMap<>();
        agent.put("platform", "Android");
        agent.put("device_id", deviceId);
        params.put("agent", agent);
        params.put("status", status.name());

        Map<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("app_version", DeviceInfoUtils.getVersionName(context));
        deviceInfo.put("app_version_code", DeviceInfoUtils.getVersionCode(context));
        // Sends zh-CN only when the current language value equals LOCALE_CHINA's value; any other
        // language is sent as en-US.
        deviceInfo.put("app_language", LangUtils.getCurrentLanguage(context).value().equals(LangUtils
            .RCLocale.LOCALE_CHINA.value()) ? "zh-CN" : "en-US");
        deviceInfo.put("os_version", DeviceInfoUtils.getBuildVersion());
        deviceInfo.put("device_name", DeviceInfoUtils.getPhoneBrand());
        deviceInfo.put("device_model", DeviceInfoUtils.getPhoneModel());
        deviceInfo.put("network", DeviceInfoUtils.getCurrentNetType(context));
        deviceInfo.put("timezone", DeviceInfoUtils.getCurrentTimeZone());
        deviceInfo.put("operator", DeviceInfoUtils.getProvidersName(context));
        // The imei field uses the one-argument DeviceUtils.getDeviceId, while login builds the
        // agent device_id with the two-argument form that also takes the app key.
        deviceInfo.put("imei", DeviceUtils.getDeviceId(context));
        deviceInfo.put("package_name", context.getPackageName());
        params.put("device_info", deviceInfo);
        taskDispatcher.getHttpClientHelper().post(USER_LOGIN_REFRESH, params,
            new HttpClientHelper.ResultCallback<LoginInfo>() {
                @Override
                public void onSuccess(LoginInfo result) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }

                @Override
                public void onFail(RceErrorCode errorCode, LoginInfo loginInfo) {
                    if (callback != null) {
                        callback.onFail(errorCode, loginInfo);
                    }
                }
            });
    }


    /**
     * Same body as the refresh login, plus the password encrypted by RSAUtils. It goes to the
     * security endpoint when a public key is configured.
     */
    private void internalLogin(String account, String password, LoginStatus.LOGIN_STATUS status , String deviceId, final
    LoginCallback callback) {

        Map<String, Object> params = new HashMap<>();
        params.put("username", account);
        params.put("password", RSAUtils.encrypt(password));
        Map<String, String> agent = new HashMap<>();
        agent.put("platform", "Android");
        agent.put("device_id", deviceId);
        params.put("agent", agent);
        params.put("status", status.name());

        Map<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("app_version", DeviceInfoUtils.getVersionName(context));
        deviceInfo.put("app_version_code", DeviceInfoUtils.getVersionCode(context));
        deviceInfo.put("app_language", LangUtils.getCurrentLanguage(context).value().equals(LangUtils
            .RCLocale.LOCALE_CHINA.value()) ? "zh-CN" : "en-US");
        deviceInfo.put("os_version", DeviceInfoUtils.getBuildVersion());
        deviceInfo.put("device_name", DeviceInfoUtils.getPhoneBrand());
        deviceInfo.put("device_model", DeviceInfoUtils.getPhoneModel());
        deviceInfo.put("network", DeviceInfoUtils.getCurrentNetType(context));
        deviceInfo.put("timezone", DeviceInfoUtils.getCurrentTimeZone());
        deviceInfo.put("operator", DeviceInfoUtils.getProvidersName(context));
        deviceInfo.put("imei", DeviceUtils.getDeviceId(context));
        deviceInfo.put("package_name", context.getPackageName());
        params.put("device_info", deviceInfo);

        // TextUtils.isEmpty is true for both null and "", so a missing key also selects the plain
        // /user/login path. The password is encrypted either way.
        taskDispatcher.getHttpClientHelper().post(TextUtils.isEmpty(FeatureConfigManager
            .getInstance().getPublicKey()) ? USER_LOGIN : USER_SECURITY_LOGIN, params, new
            HttpClientHelper
                .ResultCallback<LoginInfo>() {
                @Override
                public void onSuccess(LoginInfo result) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }

                @Override
                public void onFail(RceErrorCode errorCode, LoginInfo loginInfo) {
                    if (callback != null) {
                        callback.onFail(errorCode, loginInfo);
                    }
                }
            });
    }

    /**
     * The device id comes from the context and the configured app key, and is both sent and
     * cached. reLoginType is cleared before the request so a new attempt does not report a stale
     * reason.
     */
    public void login(String account, String password, LoginStatus.LOGIN_STATUS status) {
        String deviceId = DeviceUtils.getDeviceId(context, FeatureConfigManager.getInstance().getRongIMInfo()
            .getAppKey());
        reLoginType = null;
        internalLogin(account, password, status, deviceId, new LoginCallback() {
            @Override
            public void onSuccess(LoginInfo result) {
                StaffInfo staffInfo = result.getStaffInfo();
                // The user type is copied onto staffInfo before it goes to the dispatcher and the
                // database, so both see it.
                staffInfo.setUserType(result.getUserType());
                KLog.i("AuthTask.login===============" + staffInfo.getExtra());
                // Success is reported to the dispatcher first. The staff record, code, refresh
                // time, app key and login data are persisted afterwards, in the same callback.
                taskDispatcher.loginSuccess(result.getToken(), staffInfo, false);
                EventBus.getDefault().post(new Event.SyncStartEvent());
                UserTask.getInstance().saveStaffInfoToDb(staffInfo);
                CacheTask.getInstance().cacheCode(staffInfo.getCode());
                CacheTask.getInstance().cacheRefreshTime();
                CacheTask.getInstance().cacheAppKey(FeatureConfigManager.getInstance().getRongIMInfo()
                    .getAppKey());
                // Stores user id, typed account, token, computed device id, password-security and
                // mobile-access values for later sessions.
                CacheTask.getInstance()
                    .cacheLoginInfo(result.getStaffInfo().getUserId(), account, result.getToken(),
                        deviceId, result.getPwdSecurity(), result.getMobileAccess());
                loginStatuses = result.getLoginStatus();
                EventBus.getDefault().post(new Event.LoginStatusEvent(loginStatuses));
                // 点击【登录】获取到loginStatuses成功
                // 删除旧别名
                deleteJPushAlias();
                JPushInterface.setAlias(context, 1, account);
                KLog.i(TAG, "直接登录account===  " + account);
            }

            @Override
            public void onFail(RceErrorCode errorCode, LoginInfo loginInfo) {
                KLog.e(TAG, "------------------------------登录失败，重置别名");
                taskDispatcher.loginFail(errorCode, loginInfo);
                // On failure the dispatcher reports the error and the push alias is set to the
                // fixed value "otheralias" instead of an account.
                JPushInterface.setAlias(context, 1, "otheralias");
            }
        });
    }

    /**
     * Sends the RSA-encrypted password to the security or plain verify endpoint, chosen by the
     * public key, and passes the server's Boolean through. A null callback is allowed.
     */
    public void verifyPwd(String pwd, final Callback<Boolean> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("password", RSAUtils.encrypt(pwd));

        taskDispatcher.getHttpClientHelper().post(TextUtils.isEmpty(FeatureConfigManager
            .getInstance().getPublicKey()) ? USER_VERIFY_PASSWORD : USER_SECURITY_VERIFY_PASSWORD, params,
            new HttpClientHelper
                .Callback<Boolean>() {
                @Override
                public void onSuccess(Boolean response) {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                }

                @Override
                public void onFail(RceErrorCode errorCode) {
                    if (callback != null) {
                        callback.onFail(errorCode);
                    }
                }
            });
    }

    /**
     * logoutImpl runs on both server success and failure, so local state is always cleared and the
     * callback always receives true. The push alias is reset to "otheralias" only when the server
     * accepts the logout.
     */
    public void logout(final BooleanResultCallback callback) {
        RceLog.i(TAG, "logout");
        taskDispatcher.getHttpClientHelper().post(USER_LOGOUT, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                logoutImpl(callback);
                KLog.e(TAG, "------------------------------退出登录，重置别名");
                JPushInterface.setAlias(context, 1, "otheralias");
            }

            @Override
            public void onFail(RceErrorCode rceErrorCode) {
                logoutImpl(callback);
            }
        });
    }

    private void logoutImpl(final BooleanResultCallback callback) {
        // The cache is cleared before the dispatcher's logout, so nothing the dispatcher does next
        // can read the old session's cached values.
        CacheTask.getInstance().clearAllCache();
        taskDispatcher.logout();
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    /**
     * Removes every observer at once; later hook calls notify nobody until observers are added
     * again.
     */
    public void clearLoginStateObserver() {
        this.loginStateObservers.clear();
    }

    public void addLoginStateObserver(LoginStateObserver loginStateObserver) {
        this.loginStateObservers.add(loginStateObserver);
    }

    public void removeLoginStateObserver(LoginStateObserver loginStateObserver) {
        this.loginStateObservers.remove(loginStateObserver);
    }

    /**
     * The area code is formatted into the path. Only the code string from VerifyCodeInfo reaches
     * the callback, which may be null.
     */
    public void requestCode(String zip, final SimpleResultCallback<String> callback) {
        String url = String.format(USER_REQUEST_CODE, zip);
        taskDispatcher.getHttpClientHelper().post(url, new HttpClientHelper.Callback<VerifyCodeInfo>() {
            @Override
            public void onSuccess(VerifyCodeInfo verifyCodeInfo) {
                if (callback != null) {
                    callback.onSuccess(verifyCodeInfo.getCode());
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    public void verifyCode(String verifyCode, String zip,
                           final SimpleResultCallback<String> callback) {
        // Both values go into the path and no body is sent. The callback receives the code field
        // of VerificationCodeInfo.
        String url = String.format(USER_VERIFY_CODE, verifyCode, zip);
        taskDispatcher.getHttpClientHelper().post(url, new HttpClientHelper.Callback<VerificationCodeInfo>() {
            @Override
            public void onSuccess(VerificationCodeInfo verificationCodeInfo) {
                if (callback != null) {
                    callback.onSuccess(verificationCodeInfo.getCode());
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Sends user_name, verify_token and the RSA-encrypted new_password. On success the callback
     * gets true rather than the server body; a null callback is allowed.
     */
    public void resetPassword(String userName, String newPassword,
        String verifyToken, final BooleanResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("verify_token", verifyToken);
        params.put("new_password", RSAUtils.encrypt(newPassword));
        params.put("user_name", userName);

        taskDispatcher.getHttpClientHelper().post(TextUtils.isEmpty(FeatureConfigManager
            .getInstance().getPublicKey())? USER_RESET_PWD : USER_SECURITY_RESET_PWD, params, new HttpClientHelper
                .Callback<GsonBaseInfo>() {
                @Override
                public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                }

                @Override
                public void onFail(RceErrorCode errorCode) {
                    if (callback != null) {
                        callback.onFail(errorCode);
                    }
                }
            });

    }

    /**
     * Both passwords are RSA-encrypted, and the endpoint follows the same public-key rule as
     * login. Success is reported as true.
     */
    public void changePassword(String newPassword, String oldPassword,
                               final BooleanResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("new_password", RSAUtils.encrypt(newPassword));
        params.put("old_password", RSAUtils.encrypt(oldPassword));

        taskDispatcher.getHttpClientHelper().post(TextUtils.isEmpty(FeatureConfigManager
            .getInstance().getPublicKey())? USER_CHANGE_PWD : USER_SECURITY_CHANGE_PWD, params, new
            HttpClientHelper.Callback<GsonBaseInfo>() {
                @Override
                public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                }

                @Override
                public void onFail(RceErrorCode errorCode) {
                    if (callback != null) {
                        callback.onFail(errorCode);
                    }
                }
            });
    }

    /**
     * 获取注册用户验证码
     *
     * @param zip      号码的区域号,如中国大陆的86
     * @param callback 获取验证码回调
     */
    public void registerRequestCode(String zip, final SimpleResultCallback<String> callback) {
        // Works like requestCode but uses the registration code path. Only the code string is
        // passed on.
        String url = String.format(USER_REGISTER_GET_VERIFY_CODE, zip);
        taskDispatcher.getHttpClientHelper().post(url, new HttpClientHelper.Callback<VerifyCodeInfo>() {
            @Override
            public void onSuccess(VerifyCodeInfo verifyCodeInfo) {
                if (callback != null) {
                    callback.onSuccess(verifyCodeInfo.getCode());
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * 验证码注册
     *
     * @param name        姓名
     * @param zip         区域号,如中国大陆的86
     * @param tel         输入的手机号
     * @param verifyToken 验证码
     * @param newPassword 密码
     * @param callback    注册回调
     */
    public void visitorRegister(String name, String zip, String tel, String verifyToken,
        String newPassword, final SimpleResultCallback<RegisterInfo> callback) {
        // callback is used without a null check, so callers must pass a non-null one. The password
        // is RSA-encrypted, and the endpoint follows the public-key rule.
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("zip", zip);
        params.put("tel", tel);
        params.put("verify_token", verifyToken);
        params.put("password", RSAUtils.encrypt(newPassword));

        taskDispatcher.getHttpClientHelper().post(TextUtils.isEmpty(FeatureConfigManager
            .getInstance().getPublicKey())? USER_REGISTER : USER_SECURITY_REGISTER, params, new HttpClientHelper
            .Callback<RegisterInfo>() {
            @Override
            public void onSuccess(RegisterInfo response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * 获取服务器信息
     *
     * @param callback 结果回调
     */
    public void getServerInfo(final SimpleResultCallback<ServerInfo> callback) {
        // A GET with no parameters; callback must be non-null because it is used without a check.
        taskDispatcher.getHttpClientHelper().get(SERVER_INFO, new HttpClientHelper.Callback<ServerInfo>() {
            @Override
            public void onSuccess(ServerInfo response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * Returns the live list, not a copy, so changes made by updateLoginStatuses show up to holders
     * of the returned reference.
     */
    public List<LoginInfo.LoginStatusEntity> getLoginStatuses() {
        return loginStatuses;
    }

    /**
     * Entries are matched by title. The first match gets the new value and update time in place,
     * and the method returns. If nothing matches, the new entry is appended, and a null list is
     * replaced by a new one holding just this entry. Example: entries titled A and B plus a
     * message titled B update B; a message titled C adds a third entry.
     */
    public void updateLoginStatuses(PresenceNotificationMessage statusMessage) {
        LoginInfo.LoginStatusEntity loginStatus = new LoginInfo.LoginStatusEntity(statusMessage.getType(),
            statusMessage.getTargetId(), statusMessage.getTitle(), statusMessage.getValue(), statusMessage.getUpdateDt());
        if (loginStatuses != null) {
            for (LoginInfo.LoginStatusEntity info : loginStatuses) {
                if (info.getTitle().equals(loginStatus.getTitle())) {
                    info.setValue(loginStatus.getValue());
                    info.setUpdateDt(loginStatus.getUpdateDt());
                    return;
                }
            }
            loginStatuses.add(loginStatus);
        } else {
            loginStatuses = new ArrayList<>();
            loginStatuses.add(loginStatus);
        }
    }

    /**
     * 添加一个收藏的表情
     */
    public void addFavEmoticon(String iflyId, String emoticonType, String emoticonUrl,
        String emoticonPath, final SimpleResultCallback<EmoticonInfo> callback) {
        // Sends the four values under snake_case keys and returns the stored EmoticonInfo from the
        // server; a null callback is allowed.
        Map<String, Object> params = new HashMap<>();
        params.put("ifly_id", iflyId);
        params.put("emoticon_type", emoticonType);
        params.put("emoticon_path", emoticonPath);
        params.put("emoticon_url", emoticonUrl);
        taskDispatcher.getHttpClientHelper().post(FAVEMOTION_ADD, params, new HttpClientHelper.Callback<EmoticonInfo>() {
            @Override
            public void onSuccess(EmoticonInfo result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * 获取用户全部的收藏表情
     */
    public void getAllFavEmoticon(final SimpleResultCallback<List<EmoticonInfo>> callback) {
        // The router in onInit also calls this after emoticon messages. callback must be non-null
        // because it is used without a check.
        taskDispatcher.getHttpClientHelper().get(FAVEMOTION_GETALL, new HttpClientHelper.Callback<List<EmoticonInfo>>() {
            @Override
            public void onSuccess(List<EmoticonInfo> list) {
                callback.onSuccess(list);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * 移动多个表情的位置
     */
    public void updateFavEmoticon(List<String> ids, final SimpleResultCallback<String> callback) {
        // Sends the whole id list as "ids" with PUT. Success reports the response's numeric code
        // converted to a String.
        Map<String, Object> params = new HashMap<>();
        params.put("ids", ids);
        taskDispatcher.getHttpClientHelper().put(FAVEMOTION_UPDATE, params, new HttpClientHelper.Callback<GsonBaseInfo>() {

            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                callback.onSuccess(gsonBaseInfo.getCode() + "");
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * 删除多个表情
     */
    public void patchDelFavEmoticon(List<String> ids, final SimpleResultCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("ids", ids);
        // Sends the id list as a DELETE request body. As with the update call, the callback gets
        // the response code as a String and must be non-null.
        taskDispatcher.getHttpClientHelper().delete(FAVEMOTION_BATCHDELS, params, new HttpClientHelper.Callback<GsonBaseInfo>() {

            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                callback.onSuccess(gsonBaseInfo.getCode() + "");
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * 开启/关闭显示消息内容的通知推送
     */
    public void changeMobileNotification(boolean isShow, final SimpleResultCallback<GsonBaseInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        // The boolean goes as "mobile_notification". Both outcomes are routed through the
        // callback's UI-thread variants, and a null callback is allowed.
        params.put("mobile_notification", isShow);
        taskDispatcher.getHttpClientHelper().post(MOBILE_NOTIFICATION, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                KLog.e(TAG, "onSuccess: 保存‘关闭消息通知’状态 成功");
                if (callback != null) {
                    callback.onSuccessOnUiThread(gsonBaseInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                KLog.e(TAG, "onSuccess: 保存‘关闭消息通知’状态 失败=" + errorCode.getMessage());
                if (callback != null) {
                    callback.onFailOnUiThread(errorCode);
                }
            }
        });
    }

    /**
     * 获取是否开启显示消息内容的通知推送
     */
    public void getMobileNotification(final SimpleResultCallback<NotificationInfo> callback) {
        // Reads the same path with GET, unlike the POST used to change the setting. Results arrive
        // through the UI-thread callback variants.
        taskDispatcher.getHttpClientHelper().get(MOBILE_NOTIFICATION, new HttpClientHelper.Callback<NotificationInfo>() {
            @Override
            public void onSuccess(NotificationInfo notificationInfo) {
                KLog.e(TAG, "onSuccess: 获取‘关闭消息通知’状态 成功");
                if (callback != null) {
                    callback.onSuccessOnUiThread(notificationInfo);
                }

            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                KLog.e(TAG, "onSuccess: 获取‘关闭消息通知’状态 失败");
                if (callback != null) {
                    callback.onFailOnUiThread(errorCode);

                }
            }
        });
    }

    /**
     * 删除【推送】别名
     */
    public void deleteJPushAlias() {
        // With a null callback, no success or failure result comes back to this task, so login
        // continues without waiting for the removal.
        taskDispatcher.getHttpClientHelper().get(DELETE_JPUSH_ALIAS, null);
    }
}
