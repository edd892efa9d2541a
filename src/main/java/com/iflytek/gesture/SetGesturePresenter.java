/*
 * Sends a newly drawn gesture password to the server and reports success to the set-lock view.
 * setLockCode builds the request map, shows loading when the call is subscribed and hides it on
 * completion or error. When the response's result flag is true, it saves the gesture in
 * GestureManager and calls setSucceed. Each request's subscription is kept in a
 * CompositeSubscription that unsubscribe clears when the view is destroyed.
 */
package com.iflytek.gesture;

import com.iflytek.iflyapp.apt.ApiFactory;
import com.iflytek.login.exception.NetWorkExceptionHandler;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observer;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class SetGesturePresenter implements GestureContract.SetLockPresenter {
    private GestureContract.SetLockView view;
    CompositeSubscription compositeSubscription = new CompositeSubscription();

    public SetGesturePresenter(GestureContract.SetLockView view) {
        this.view = view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void setLockCode(String account, String token, String gesturePassword) {

        Map<String, Object> params = new HashMap<>();
        params.put("userAccount", account);
        // The account value is sent under both userAccount and domain.
        params.put("domain", account);
        params.put("password", gesturePassword);
        params.put("token", token);
        params.put("methodCode", "B100010067");

        Subscription setLockCodeRequest = ApiFactory.login(params)
                .doOnSubscribe(() -> view.showLoading())
                .subscribe(new Observer<Map<String, Object>>() {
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
                        // optBoolean defaults to false, so a response without a result field is
                        // treated as not saved and nothing is stored locally.
                        if (jsonObject.optBoolean("result", false)) {
                            GestureManager.getInstance().setGesturePasswordStr(gesturePassword);
                            view.setSucceed();
                        }
                        // Every response, whether it succeeded or not, is also passed to
                        // NetWorkExceptionHandler.
                        NetWorkExceptionHandler.getInstance().getException(jsonObject).parse(null);
                    }

                });

        compositeSubscription.add(setLockCodeRequest);
    }


    @Override
    public void unsubscribe() {
        // clear() unsubscribes the pending requests but leaves the composite usable for later
        // additions.
        compositeSubscription.clear();
    }
}
