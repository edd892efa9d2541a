/*
 * Drives the device-verification screen through calls to the login service, each built as a
 * parameter map with its own methodCode. getToken looks up the account and hands the view the
 * phone number, a new token and a phone-or-mailbox flag. getVerifyCode asks the service to send a
 * code and then runs a 60-second resend countdown. verifyCode checks the entered code and, if it
 * passes, registers this device in the background. Every subscription goes into one
 * CompositeSubscription, so unsubscribe stops pending requests and a running countdown together.
 */
package com.iflytek.device;

import android.os.Build;

import com.iflytek.base.StringUtil;
import com.iflytek.iflyapp.apt.ApiFactory;
import com.iflytek.login.exception.NetWorkExceptionHandler;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.netapi.Api;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class VerifyPresenter implements DeviceContract.VerifyPresenter {
    /**
     * Receives every UI callback from the three request methods. It is set once in the constructor
     * and must be non-null before any request runs.
     */
    DeviceContract.VerifyView view;
    /**
     * Holds the request and countdown subscriptions. clear() unsubscribes them but leaves the
     * container usable, so requests can be started again after unsubscribe.
     */
    CompositeSubscription compositeSubscription = new CompositeSubscription();

    public VerifyPresenter(DeviceContract.VerifyView view) {
        this.view = view;
    }

    /**
     * Does nothing; work starts only when one of the request methods is called.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // Cancels in-flight requests and any countdown, so no view callback fires after the screen
        // is gone.
        compositeSubscription.clear();
    }

    /**
     * 获取验证码
     *
     * @param telphone
     * @param isTelPhone
     * @param account
     * @param token
     * @param emplCode
     */
    @Override
    public void getVerifyCode(String telphone, boolean isTelPhone, String account, String token, String emplCode) {
        Map<String, Object> params = new HashMap<>();
        // With isTelPhone false, telphone is ignored and the destination is built from the account
        // instead.
        params.put("sendType", isTelPhone ? "1" : "2");// 验证码类型 1:手机验证，2：邮箱验证
        params.put("sendDest", isTelPhone ? telphone : account + "@corp.example");// 发送地址
        params.put("account", account);
        params.put("emplCode", emplCode);// 员工工号
        params.put("token", token);// token
        params.put("userAccount", account);
        params.put("methodCode", "B100010056");
        // showLoading runs on subscription, and both onCompleted and onError cancel it, so the
        // spinner is removed whichever way the request ends.
        Subscription subscription = ApiFactory.login(params).doOnSubscribe(() -> view.showLoading()).subscribe(new Observer<Map<String, Object>>() {
            @Override
            public void onCompleted() {
                view.cancelLoading();
            }

            @Override
            public void onError(Throwable e) {
                view.cancelLoading();
                e.printStackTrace();
            }

            @Override
            public void onNext(Map<String, Object> map) {
                KLog.i(map.toString());
                JSONObject jsonObject = new JSONObject(map);
                // optBoolean with a default of false treats a missing or non-boolean result as a
                // failed send.
                if (jsonObject.optBoolean("result", false)) {//发送验证码成功
                    view.setTipText("发送成功");
                    // take(60) limits the stream to ticks 0..59, and 59 - aLong turns them into 59
                    // down to 0. The first tick comes after one second, so the button reads
                    // "重新发送(59)" through "重新发送(0)" before onCompleted re-enables it.
                    Subscription countdownSubscription = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io()).take(60).map(aLong -> 59 - aLong)
                            .subscribe(new Observer<Long>() {
                                @Override
                                public void onCompleted() {
                                    // Runs once, after the 60th tick, to make the button clickable
                                    // again.
                                    view.updateTimeButton(true, "重新发送");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                }

                                @Override
                                public void onNext(Long aLong) {
                                    view.updateTimeButton(false, "重新发送(" + aLong + ")");
                                }

                            });
                    // Registered so unsubscribe also stops the countdown; otherwise it would keep
                    // calling the view every second.
                    compositeSubscription.add(countdownSubscription);
                } else {
                    view.setTipText("发送失败");
                }
                // Runs on both success and failure, after the view has been updated.
                NetWorkExceptionHandler.getInstance().getException(jsonObject).parse(null);
            }
        });

        compositeSubscription.add(subscription);

    }

    /**
     * 验证验证码
     *
     * @param userAccount 域账号
     * @param emplCode    工号
     * @param token
     * @param verifyCode  验证码
     * @param userToken   用户token
     */
    @Override
    public void verifyCode(String userAccount, String emplCode, String token, String verifyCode, String userToken) {
        Map<String, Object> params = new HashMap<>();
        params.put("userAccount", userAccount);
        params.put("account", userAccount);
        params.put("emplCode", emplCode);
        params.put("code", verifyCode);
        params.put("token", token);
        params.put("methodCode", "B100010057");
        // The service call runs on the io scheduler, and the map step below runs there too, before
        // results are moved to the main thread.
        Subscription subscription = Api.getInstance().service
                .login(params)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Map<String, Object>, Map<String, Object>>() {
                    @Override
                    public Map<String, Object> call(Map<String, Object> map) {
                        JSONObject jsonObject = new JSONObject(map);
                        boolean result = jsonObject.optBoolean("result", false);
                        // Only a passed verification triggers device registration. The same result
                        // flag later decides verifySucceed or verifyFail.
                        if (result) {
                            Map<String, Object> deviceParams = new HashMap<>();
                            deviceParams.put("userAccount", userAccount);
                            deviceParams.put("token", userToken);
                            deviceParams.put("domain", userAccount);
                            // The device name is brand and model joined by a space, each passed
                            // through StringUtil.removeNull first.
                            deviceParams.put("name", StringUtil.removeNull(Build.BRAND) + " " + StringUtil.removeNull(Build.MODEL));
                            deviceParams.put("phoneId", DeviceVerifyManager.getInstance().getDeviceId());
                            deviceParams.put("methodCode", "B100010060");
                            // The logged copy leaves out token. deviceParams itself is still sent with the
                            // token.
                            Map<String, Object> logParams = new HashMap<>(deviceParams);
                            logParams.remove("token");
                            KLog.i(logParams);
                            // The registration call is fire-and-forget. It is not added to
                            // compositeSubscription, its outcome is only logged, and it never
                            // changes what the view is shown.
                            Api.getInstance().service.login(deviceParams).subscribe(new Subscriber<Map<String, Object>>() {
                                @Override
                                public void onCompleted() {
                                    KLog.i();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    KLog.e(e);
                                }

                                @Override
                                public void onNext(Map<String, Object> map) {
                                    KLog.i(map);
                                }
                            });
                        }
                        // The verification response is passed through unchanged, so the observer
                        // below sees the original result.
                        return map;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(() -> view.showLoading()).subscribe(new Observer<Map<String, Object>>() {
                    @Override
                    public void onCompleted() {
                        view.cancelLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.cancelLoading();
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Map<String, Object> map) {
                        KLog.i(map.toString());
                        JSONObject jsonObject = new JSONObject(map);
                        // Missing or false result counts as failure and calls verifyFail.
                        if (jsonObject.optBoolean("result", false)) {//验证码验证成功
                            view.verifySucceed();
                        } else {//验证码验证失败
                            view.verifyFail();
                        }
                        NetWorkExceptionHandler.getInstance().getException(jsonObject).parse(null);
                    }
                });
        compositeSubscription.add(subscription);
    }

    @Override
    public void getToken(String account, String jobNumber, String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("userAccount", account);
        params.put("account", account);
        params.put("emplCode", jobNumber);
        params.put("token", token);
        params.put("methodCode", "B100010055");
        Subscription subscription = ApiFactory.login(params).doOnSubscribe(() -> view.showLoading()).subscribe(new Observer<Map<String, Object>>() {
            @Override
            public void onCompleted() {
                view.cancelLoading();
            }

            @Override
            public void onError(Throwable e) {
                view.cancelLoading();
                e.printStackTrace();
            }

            @Override
            public void onNext(Map<String, Object> map) {
                // Logs only result and message, not the whole response.
                KLog.i("result: " + map.get("result") + ", message: " + map.get("message"));
                JSONObject jsonObject = new JSONObject(map);
                boolean result = jsonObject.optBoolean("result", false);
                if (result) {
                    // The fields read from content fall back to defaults: "" for telphone and
                    // token, and false for rightTelphone. The token handed to setViewMode is the
                    // one returned here, not the one passed in.
                    JSONObject content = jsonObject.optJSONObject("content");
                    view.setViewMode(content.optString("telphone", ""), content.optBoolean("rightTelphone", false), account, content.optString("token", ""), jobNumber);
                } else {
                    // Shows the server's message, or the network fallback text if the response has
                    // none.
                    ToastUtil.show(jsonObject.optString("message", "请检查网络连接"));
                }
                NetWorkExceptionHandler.getInstance().getException(jsonObject).parse(null);
            }
        });
        compositeSubscription.add(subscription);
    }
}
