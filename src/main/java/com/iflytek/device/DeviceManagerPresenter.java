/*
 * Sends the device list and device delete requests for DeviceManagerActivity through
 * ApiFactory.login, each with its own method code. Every request shows loading when it is
 * subscribed and cancels it on completion or error, so the view's counter stays balanced. Replies
 * are read as JSON. A true "result" leads to updateList or deleteSucceed, and every reply is then
 * passed to NetWorkExceptionHandler. Subscriptions collect in one CompositeSubscription, which
 * unsubscribe clears.
 */
package com.iflytek.device;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.iflyapp.apt.ApiFactory;
import com.iflytek.login.exception.NetWorkExceptionHandler;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Observer;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class DeviceManagerPresenter implements DeviceContract.ManagerPresenter {
    /**
     * Holds every live request so unsubscribe can cancel all of them together.
     */
    CompositeSubscription compositeSubscription = new CompositeSubscription();
    DeviceContract.ManagerView view;

    public DeviceManagerPresenter(DeviceContract.ManagerView view) {
        this.view = view;
    }

    @Override
    public void getDeviceList(String useraccount, String token) {

        Map<String, String> params = new HashMap<>();
        params.put("userAccount", useraccount);
        // The account is sent both as the user account and as the domain.
        params.put("domain", useraccount);
        params.put("token", token);
        params.put("methodCode", "B100010061");

        // Loading is shown when the request is subscribed. Either onCompleted or onError then
        // cancels it, pairing each showLoading with one cancelLoading.
        Subscription subscription = ApiFactory.login(params).doOnSubscribe(() -> view.showLoading())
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
                    public void onNext(Map<String, Object> stringObjectMap) {
                        KLog.i(stringObjectMap.toString());
                        JSONObject jsonObject = new JSONObject(stringObjectMap);
                        // A missing or non-boolean "result" counts as false, so the list is left
                        // unchanged.
                        if (jsonObject.optBoolean("result", false)) {
                            String contentJson = jsonObject.optString("content", "");
                            // The "content" value is read as a string and parsed by Gson into
                            // DeviceBean objects; an empty string gives no list update.
                            List<DeviceBean> list = new Gson().fromJson(contentJson, new TypeToken<List<DeviceBean>>() {
                            }.getType());
                            view.updateList(list);
                        }
                        // Runs whether or not the request succeeded, so the shared handler sees
                        // every reply.
                        NetWorkExceptionHandler.getInstance().getException(jsonObject).parse(null);
                    }
                });
        compositeSubscription.add(subscription);
    }

    @Override
    public void deleteDevice(DeviceBean deviceBean, String useraccount, String token) {

        Map<String, String> params = new HashMap<>();
        params.put("userAccount", useraccount);
        // Only the device's id identifies which login to delete.
        params.put("id", deviceBean.getId());
        params.put("token", token);
        params.put("methodCode", "B100010062");

        Subscription subscription = ApiFactory.login(params).doOnSubscribe(() -> view.showLoading())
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
                    public void onNext(Map<String, Object> stringObjectMap) {
                        KLog.i(stringObjectMap.toString());
                        JSONObject jsonObject = new JSONObject(stringObjectMap);
                        if (jsonObject.optBoolean("result", false)) {
                            // The view removes its own selected row; the presenter passes no bean
                            // back.
                            view.deleteSucceed();
                        }
                        NetWorkExceptionHandler.getInstance().getException(jsonObject).parse(null);
                    }
                });
        compositeSubscription.add(subscription);

    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // clear() cancels the held subscriptions but leaves the composite usable, so new requests
        // can still be added.
        compositeSubscription.clear();

    }
}
