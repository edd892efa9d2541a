/*
 * Login step that checks whether the current device is new for the account. A device already
 * marked verified, or the one fixed bypass account, passes at once. Otherwise the server is asked
 * with the device id. A known device is marked verified and reported. A new device opens
 * VerifyDeviceActivity for a result, and onActivityResult turns that result into success or
 * failure. A failed or negative reply exits with the DEVICE reason. Account and token live in
 * fields of a single shared instance.
 */
package com.iflytek.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.iflytek.iflyapp.apt.ApiFactory;
import com.iflytek.login.base.ExitReason;
import com.iflytek.login.base.LoginTask;
import com.iflytek.login.base.LoginTaskManager;
import com.iflytek.storage.model.UserInfo;
import com.socks.library.KLog;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observer;

public class VerifyDeviceTask implements LoginTask {

    public static final String TASK_TAG = VerifyDeviceTask.class.getSimpleName();

    /**
     * Filled from Realm on each unverified login. If no user is stored, the values from the
     * previous call remain, with "" at the start.
     */
    String userAccount = "";
    String token = "";


    /**
     * Ties the verification screen's result back to this task in onActivityResult.
     */
    private int requestCode = 801;

    private static class Holder {
        private static final VerifyDeviceTask INSTANCE = new VerifyDeviceTask();
    }

    private VerifyDeviceTask() {
    }

    public static VerifyDeviceTask getInstance() {
        return VerifyDeviceTask.Holder.INSTANCE;
    }

    @Override
    public void onLoginStart(Context context) {

    }

    @Override
    public boolean onLogin(Context context, LoginTaskManager taskManager) {

        // The stored flag skips the server check on later logins.
        if (DeviceVerifyManager.getInstance().getIsDeviceVerified()) {
            taskManager.onLoginResult(context, "device_is_verified", true, TASK_TAG);
        } else {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<UserInfo> results = realm.where(UserInfo.class).findAll();
            // Realm is closed on both paths below before the request is sent, since only these two
            // strings are needed from it.
            if (results.size() != 0) {
                UserInfo userInfo = results.first();
                userAccount = userInfo.getUserAccount();
                token = userInfo.getToken();
            }
            // 特定账号直接返回验证通过
            if ("demo_user".equals(userAccount)) {
                taskManager.onLoginResult(context, "device_is_verified", true, TASK_TAG);
                realm.close();
                return true;
            }
            realm.close();



            Map<String, String> params = new HashMap<>();
            params.put("userAccount", userAccount);
            params.put("domain", userAccount);
            params.put("phoneId", DeviceVerifyManager.getInstance().getDeviceId());
            params.put("token", token);
            params.put("methodCode", "B100010058");

            // A copy without the token is logged, so the token does not reach the log.
            Map<String, String> logParams = new HashMap<>(params);
            logParams.remove("token");
            KLog.i(logParams);

            ApiFactory.login(params).subscribe(new Observer<Map<String, Object>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // 认证失败  需要退出
                    e.printStackTrace();
                    LoginTaskManager.getInstance().exit(ExitReason.DEVICE);
                }

                @Override
                public void onNext(Map<String, Object> stringObjectMap) {

                    JSONObject jsonObject = new JSONObject(stringObjectMap);

                    KLog.i("#=新设备" + stringObjectMap);

                    // optString turns a boolean true into "true", so both a boolean and a string
                    // reply pass. A missing key gives "" and leads to exit.
                    if (jsonObject.optString("result").equals("true")) {
                        // A true "content" means the server sees a new device. The flag is cleared
                        // before the screen opens, so leaving that screen logs out.
                        if (jsonObject.optBoolean("content")) {
                            //是新设备，去验证
                            DeviceVerifyManager.getInstance().setIsDeviceVerified(false);
                            // The context is cast to Activity so the result returns with
                            // requestCode; a non-Activity context would fail this cast.
                            ARouter.getInstance()
                                    .build("/iflyapp/VerifyDeviceActivity")
                                    .navigation((Activity) context, requestCode);
                        } else {
                            //不是新设备，继续
                            DeviceVerifyManager.getInstance().setIsDeviceVerified(true);
                            taskManager.onLoginResult(context, "device_is_verified", true, TASK_TAG);
                        }
                    } else {
                        LoginTaskManager.getInstance().exit(ExitReason.DEVICE);
                    }
                }
            });

        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Context context) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, Context context) {

        // Any result other than RESULT_OK, including a plain back press, is reported as a failed
        // device verification.
        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                LoginTaskManager.getInstance().onLoginResult(context, "device_is_verified", true, TASK_TAG);
            } else {
                LoginTaskManager.getInstance().onLoginResult(context, "device_verify_failed", false, TASK_TAG);
            }

        }
    }

    @Override
    public boolean onExit(Context context) {
        return false;
    }

    @Override
    public void onExitStart(Context context) {

    }


}
