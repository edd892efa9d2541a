/*
 * Sends a scanned QR code, together with the current user's account, name, department and org id,
 * to the login API and turns the reply into view callbacks. setQrResult builds the request. It
 * shows loading when the request is subscribed and hides it on completion or error, and it keeps
 * each subscription so that unsubscribe can drop it. A true result whose message contains one
 * marker text gives onSucceed; a second marker gives onHttp with the content URL; anything else
 * gives onScanFail. A false result gives onFail.
 */
package com.iflytek.meeting;

import com.iflytek.iflyapp.apt.ApiFactory;
import com.iflytek.login.exception.NetWorkException;
import com.iflytek.login.exception.NetWorkExceptionHandler;
import com.iflytek.storage.model.UserInfo;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class CheckInPresenter implements CheckInContract.CheckInPresenter {

    CheckInContract.CheckInView view;

    CompositeSubscription compositeSubscription = new CompositeSubscription();
    UserInfo userInfo;

    public CheckInPresenter(CheckInContract.CheckInView view, UserInfo userInfo) {
        this.view = view;
        this.userInfo = userInfo;
    }


    @Override
    public void unsubscribe() {
        compositeSubscription.clear();
    }

    @Override
    public void setQrResult(String qrResult) {
        Map map = new HashMap();
        map.put("userAccount", userInfo.getUserAccount());
        map.put("token", userInfo.getToken());
        map.put("methodCode", "B100100008");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", qrResult);
            jsonObject.put("scanAccount", userInfo.getUserAccount());
            jsonObject.put("scanName", userInfo.getUserName());
            jsonObject.put("scanDept", userInfo.getUserDept());
            jsonObject.put("scanDeptno", userInfo.getUserOrgId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The scan details travel as one JSON string under "param", next to the account, token and
        // method code at the top level.
        map.put("param", jsonObject.toString());
        // doOnSubscribe calls showLoading before the request goes out. Either onCompleted or
        // onError then calls cancelLoading once, which keeps the view's loading counter balanced.
        Subscription subscription = ApiFactory.login(map)
                .doOnSubscribe(() -> view.showLoading())
                .subscribe(new Observer<Map<String, Object>>() {
                    @Override
                    public void onCompleted() {
                        view.cancelLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.cancelLoading();
                        view.onFail();

                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Map<String, Object> map) {
                        KLog.i(map.toString());

                        JSONObject jsonObject = new JSONObject(map);
                        if (jsonObject.optBoolean("result", false)) {
                            if (jsonObject.optString("message", "").contains("签到成功")) {
                                view.onSucceed();
                            } else if (jsonObject.optString("message", "").contains("扫描成功")) {
                                String url = jsonObject.optString("content", "");
                                view.onHttp(url);
                            } else {
                                view.onScanFail(jsonObject.optString("content"));
                            }
                        } else {
                            view.onFail();
                        }

                        // After the view callback, the same reply is mapped to a NetWorkException
                        // and parsed with a null context. Code -1 or 10118 adds a toast, and an
                        // ErrorCode of 10100 makes parse throw inside onNext.
                        NetWorkException ex = NetWorkExceptionHandler.getInstance().getException(jsonObject);


                        ex.parse(null);
                    }
                });

        compositeSubscription.add(subscription);
    }

    @Override
    public void subscribe() {

    }
}
