/*
 * Background login step that sends the locally stored account, token and device details to a
 * sign-in user-info API, then writes the returned AuthID and UserID onto the saved user record.
 * onLogin queues the work on PriorityExecutor and reports success to LoginTaskManager right away,
 * so the rest of the login chain neither waits for this request nor depends on its outcome. Realm
 * instances are bound to the thread that opened them, so the worker and the response callback each
 * open their own. The other LoginTask callbacks do nothing.
 */
package com.iflytek.iflyapp.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.base.DeviceIdUtil;
import com.iflytek.base.LogUtils;
import com.iflytek.base.PhoneUtil;
import com.iflytek.compatible.threadpool.Priority;
import com.iflytek.compatible.threadpool.PriorityExecutor;
import com.iflytek.compatible.threadpool.PriorityRunnable;
import com.iflytek.iflyapp.apt.SignApiFactory;
import com.iflytek.login.base.AppUtil;
import com.iflytek.login.base.LoginTask;
import com.iflytek.login.base.LoginTaskManager;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

/**
 * 后台获取考勤用户信息，并保存 AuthID 和 UserID
 */

public class KqLoginTask implements LoginTask {
    /**
     * Passed to onLoginResult so LoginTaskManager can tell which task reported.
     */
    public static final String TASK_TAG = KqLoginTask.class.getSimpleName();
    private Context mContext;

    /**
     * Holder idiom: the single instance is created on first access and shared by every caller.
     */
    public static KqLoginTask getInstance() {
        return Holder.INSTANCE;
    }

    private KqLoginTask() {
    }

    @Override
    public void onLoginStart(final Context context) {
        mContext = context;
    }

    @Override
    public boolean onLogin(final Context context, final LoginTaskManager loginTaskManager) {
        // The request runs on PriorityExecutor at NORMAL priority. The task reports success at once
        // without waiting for it, and request errors go to the empty onError.
        PriorityRunnable priorityRunnable = new PriorityRunnable(Priority.NORMAL, new Runnable() {
            @Override
            public void run() {
                // Only the first stored UserInfo row is used; with no stored user the worker
                // closes Realm and ends without sending any request.
                Realm realm = Realm.getDefaultInstance();
                RealmResults<UserInfo> realmResults = realm.where(UserInfo.class).findAll();
                final UserInfo userInfo;
                if (realmResults.size() != 0) {
                    userInfo = realmResults.first();
                } else {
                    userInfo = null;
                }
                if (userInfo == null) {
                    realm.close();
                    return;
                }
                LogUtils.info("++++++++++++++++++============aesEncryptPwdaesEncryptPwdaesEncryptPwdaesEncryptPwd");
                Map<String, String> paramer = new HashMap<String, String>();
                paramer.put("UserAccount", userInfo.getUserAccount());
                paramer.put("Token", userInfo.getToken());
                paramer.put("IMEI", DeviceIdUtil.getDeviceId(context));
                paramer.put("Model", PhoneUtil.getPhoneModel(context));
                paramer.put("Carrier", AppUtil.getVersionName(context));
                paramer.put("OSVersion", PhoneUtil.getPhoneOSVersion(context));
                // Closed only after every field has been copied into paramer, because a managed
                // UserInfo cannot be read once its Realm is closed.
                realm.close();
                // 日志中不输出 Token
                Map<String, String> logParamer = new HashMap<String, String>(paramer);
                logParamer.remove("Token");
                LogUtils.info("++++++++++++++++++============" + logParamer.toString());
                // Only onNext acts, so a failed request leaves the stored AuthID and SignUserId as
                // they were.
                SignApiFactory.getUserInfo(paramer).subscribe(new Observer<Map<String, Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Map<String, Object> responseBody) {
                        try {
                            // getString throws JSONException when Success or Content is missing;
                            // the catch below then skips the whole update.
                            JSONObject jsonObject = new JSONObject(responseBody);
                            LogUtils.info("++++++++++++++++++============requestCompleted");
                            LogUtils.info("++++++++++++++++++============" + jsonObject.getString("Success"));
                            LogUtils.info("++++++++++++++++++============requestCompleted" + jsonObject.toString());
                            if (!TextUtils.isEmpty(jsonObject.getString("Content"))) {
                                LogUtils.info(jsonObject.toString());
                                // Content is a JSON object encoded as a string, so it is parsed a
                                // second time. UserType, AuthID and UserID must all be present, or
                                // the exception skips the write.
                                JSONObject jsonObjectContent = new JSONObject(jsonObject.getString("Content"));
                                final String userType = jsonObjectContent.getString("UserType");
                                final String authid = jsonObjectContent.getString("AuthID");
                                final String signUserId = jsonObjectContent.getString("UserID");
                                LogUtils.info("++++++++++++++++++============userType==" + userType);
                                Realm realm = Realm.getDefaultInstance();
                                // The transaction re-queries the first UserInfo rather than
                                // reusing userInfo, which belongs to the worker's Realm that is
                                // already closed and may be on another thread.
                                realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        UserInfo user = realm.where(UserInfo.class).findFirst();
                                        user.setAuthID(authid);
                                        user.setSignUserId(signUserId);
                                    }
                                });
                                realm.close();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        PriorityExecutor.getInstance().execute(priorityRunnable);
        LoginTaskManager.getInstance().onLoginResult(context, "\u540e\u53f0\u83b7\u53d6\u8003\u52e4\u7528\u6237\u4fe1\u606f", true, TASK_TAG);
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

    /**
     * Holds the lazily created singleton returned by getInstance.
     */
    private static class Holder {
        private static final KqLoginTask INSTANCE = new KqLoginTask();
    }
}
