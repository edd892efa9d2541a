/*
 * Drives the settings switch for the gesture lock through two login-API calls: setGestureStatus
 * asks the server to turn the lock on or off, and getSettingStatus reads the server's state for
 * the stored user. Successful results are written to GestureManager's open flag and shown on the
 * view. On failure the switch goes back to its earlier state or to the stored one. Requests join
 * one CompositeSubscription that unsubscribe clears.
 */
package com.iflytek.gesture;

import com.iflytek.iflyapp.apt.ApiFactory;
import com.iflytek.login.exception.NetWorkExceptionHandler;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observer;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 设置页的手势开关：B100010063 取开关状态（content 100 为开），B100010064 设开关（status 100 开、101 关）。
 * 要开启却还没有手势密码时先去设置。
 */
public class GestureStatusPresenter implements GestureContract.StatusPresenter {
    private static final String OPEN = "100";
    private static final String CLOSE = "101";
    private final GestureContract.StatusView view;
    /**
     * clear() stops pending requests yet leaves the composite usable for later requests.
     */
    private final CompositeSubscription compositeSubscription = new CompositeSubscription();

    public GestureStatusPresenter(GestureContract.StatusView view) {
        this.view = view;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        compositeSubscription.clear();
    }

    @Override
    public void setGestureStatus(final boolean open, String account, String token) {
        // Turning the lock on without a stored password sends no request: the switch flips back
        // off and the view leads the user to setup.
        if (open && GestureManager.getInstance().getGesturePasswordStr().isEmpty()) {
            view.updateStatus(false);
            view.updateFail();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userAccount", account);
        params.put("domain", account);
        params.put("token", token);
        params.put("status", open ? OPEN : CLOSE);
        params.put("methodCode", "B100010064");
        Subscription subscription = ApiFactory.login(params)
                .doOnSubscribe(view::showLoading)
                .subscribe(new Observer<Map<String, Object>>() {
                    @Override
                    public void onCompleted() {
                        view.cancelLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.cancelLoading();
                        // Shows the state from before the tap, the opposite of what was asked.
                        view.updateStatus(!open);
                    }

                    @Override
                    public void onNext(Map<String, Object> map) {
                        JSONObject jsonObject = new JSONObject(map);
                        boolean ok = jsonObject.optBoolean("result", false);
                        if (ok) {
                            GestureManager.getInstance().setGestureOpen(open);
                        }
                        // Shows the new state on success and the old one otherwise; for example,
                        // asking to close with a false result leaves the switch on.
                        view.updateStatus(ok == open);
                        // Every response, good or bad, goes through the shared exception handler.
                        NetWorkExceptionHandler.getInstance().getException(jsonObject).parse(null);
                    }
                });
        compositeSubscription.add(subscription);
    }

    @Override
    public void getSettingStatus() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<UserInfo> users = realm.where(UserInfo.class).findAll();
        // With no stored user nothing is requested, and the view keeps its current state.
        if (users.size() == 0) {
            realm.close();
            return;
        }
        UserInfo userInfo = users.first();
        Map<String, Object> params = new HashMap<>();
        params.put("userAccount", userInfo.getUserAccount());
        params.put("domain", userInfo.getUserAccount());
        params.put("token", userInfo.getToken());
        params.put("methodCode", "B100010063");
        // The values are copied into the map first, because Realm objects cannot be read after
        // their Realm is closed.
        realm.close();
        Subscription subscription = ApiFactory.login(params)
                .subscribe(new Observer<Map<String, Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After a failed request, the locally stored flag is shown instead.
                        view.updateStatus(GestureManager.getInstance().isGestureOpen());
                    }

                    @Override
                    public void onNext(Map<String, Object> map) {
                        JSONObject jsonObject = new JSONObject(map);
                        if (jsonObject.optBoolean("result", false)) {
                            // Only 100 counts as open; a missing content field defaults to 101,
                            // closed. A false result leaves both the flag and the view unchanged.
                            boolean open = jsonObject.optInt("content", 101) == 100;
                            GestureManager.getInstance().setGestureOpen(open);
                            view.updateStatus(open);
                        }
                        NetWorkExceptionHandler.getInstance().getException(jsonObject).parse(null);
                    }
                });
        compositeSubscription.add(subscription);
    }
}
