/*
 * Saves a new phone number through ApiFactory.login with the user's account, employee code and
 * token, showing loading while the request runs and notifying the view on a true result. The
 * subscription is kept so that unsubscribe can stop it, and getInfo makes no request.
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

public class PhoneModifyPresenter implements ModifyContract.ModifyPresenter {

    ModifyContract.ModifyView view;
    UserInfo userInfo;
    CompositeSubscription compositeSubscription;

    public PhoneModifyPresenter(ModifyContract.ModifyView view, UserInfo userInfo) {

        compositeSubscription = new CompositeSubscription();
        this.view = view;
        this.userInfo = userInfo;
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
        params.put("type", "01");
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
                KLog.i(stringObjectMap.toString());
                JSONObject jsonObject = new JSONObject(stringObjectMap);
                if (jsonObject.optBoolean("result", false)) {
                    // Passes back the number that was sent, which the activity returns as its
                    // result.
                    view.updateSucceed(info);
                }
                // Runs for every response, successful or not.
                NetWorkExceptionHandler.getInstance().getException(jsonObject).parse(null);

            }
        });
        compositeSubscription.add(subscription);

    }
    @Override
    public void getInfo() {
    }
}
