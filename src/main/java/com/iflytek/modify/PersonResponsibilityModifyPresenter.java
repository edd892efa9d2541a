/*
 * Loads and saves the personal responsibility text through ApiFactory.login, using the account,
 * employee code and token from the UserInfo given at construction. getInfo puts the server's
 * IfGrzz value into the view. setInfo sends new text and, on a true result, reports success with
 * that text. Both requests show loading on subscription, cancel it on completion or error, and are
 * kept in a CompositeSubscription that unsubscribe clears.
 */
package com.iflytek.modify;

import com.iflytek.iflyapp.apt.ApiFactory;
import com.iflytek.login.exception.NetWorkExceptionHandler;
import com.iflytek.storage.model.UserInfo;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observer;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class PersonResponsibilityModifyPresenter implements ModifyContract.ModifyPresenter{
    ModifyContract.ModifyView view;
    UserInfo userInfo;
    CompositeSubscription compositeSubscription;
    /**
     * The view and userInfo are stored as given; no request is made until getInfo or setInfo is
     * called.
     */
    public PersonResponsibilityModifyPresenter(ModifyContract.ModifyView view, UserInfo userInfo) {
        this.view = view;
        this.userInfo = userInfo;
        compositeSubscription = new CompositeSubscription();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        compositeSubscription.clear();
    }

    @Override
    public void setInfo(String info) {
        Map<String, Object> params = new HashMap<>();
        params.put("userAccount", userInfo.getUserAccount());
        params.put("type", "02");
        params.put("emplid", userInfo.getUserCode());
        params.put("valu", info);
        params.put("token", userInfo.getToken());
        params.put("methodCode", "B100060016");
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
            public void onNext(Map<String, Object> stringObjectMap) {
                KLog.i("#==#" + stringObjectMap.toString());
                JSONObject jsonObject = new JSONObject(stringObjectMap);
                if (jsonObject.optBoolean("result", false)) {
                    // Reports the text this call sent, captured from the parameter, not a value
                    // echoed by the server.
                    view.updateSucceed(info);
                }
                // Every response reaches the handler, whether or not it succeeded.
                NetWorkExceptionHandler.getInstance().getException(jsonObject).parse(null);

            }
        });
        compositeSubscription.add(subscription);

    }

    @Override
    public void getInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("userAccount", userInfo.getUserAccount());
        params.put("token", userInfo.getToken());
        params.put("emplid", userInfo.getUserCode());
        params.put("methodCode", "B100060011");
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
            public void onNext(Map<String, Object> stringObjectMap) {
                KLog.i("#==#" + stringObjectMap.toString());
                JSONObject jsonObject = new JSONObject(stringObjectMap);
                if (jsonObject.optBoolean("result", false)) {
                    // Content is expected as a nested object holding IfGrzz; a missing IfGrzz
                    // yields an empty string from optString.
                    JSONObject object = jsonObject.optJSONObject("content");
                    view.setMyInfo(object.optString("IfGrzz"));
                }
                NetWorkExceptionHandler.getInstance().getException(jsonObject).parse(null);
            }
        });
        compositeSubscription.add(subscription);


    }
}
