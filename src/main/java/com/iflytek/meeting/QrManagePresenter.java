/*
 * Fetches the two lists of QR items for the stored user and hands them to the management screen.
 * Both methods build a flat map of account, token, method code and createAccount and send it
 * through ApiFactory.login. A true response's content string is parsed with Gson into QrManageBean
 * objects. The two methods differ only in the method code and in which view setter gets the list.
 * All requests share one CompositeSubscription, so unsubscribe cancels every pending one.
 */
package com.iflytek.meeting;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.iflyapp.apt.ApiFactory;
import com.iflytek.login.exception.NetWorkExceptionHandler;
import com.iflytek.storage.model.UserInfo;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Observer;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class QrManagePresenter implements QrManageContract.QrManagePresenter {

    QrManageContract.QrManageView view;
    UserInfo userInfo;
    /**
     * The screen clears this in onDestroy, which unsubscribes the requests still in flight.
     */
    CompositeSubscription compositeSubscription = new CompositeSubscription();

    public QrManagePresenter(QrManageContract.QrManageView view, UserInfo userInfo) {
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
    public void getHtmlList() {
        Map<String, String> map = new HashMap<>();
        // userInfo must be non-null here. It comes directly from the activity's Realm lookup.
        map.put("userAccount", userInfo.getUserAccount());
        map.put("token", userInfo.getToken());
        map.put("methodCode", "B100280004");
        // createAccount is set to the same account as userAccount.
        map.put("createAccount", userInfo.getUserAccount());
        // doOnSubscribe raises the view's loading count. Exactly one of onCompleted and onError
        // lowers it again.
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
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Map<String, Object> map) {
                        KLog.i(map.toString());
                        JSONObject json = new JSONObject(map);
                        // content must be JSON array text; for example, "[{...},{...}]" becomes a
                        // list of two items. Empty content makes Gson return null, and setHtmlData
                        // ignores null.
                        if (json.optBoolean("result", false)) {
                            String content = json.optString("content", "");
                            List<QrManageBean> list = new Gson().fromJson(content,
                                    new TypeToken<List<QrManageBean>>() {
                                    }.getType());
                            view.setHtmlData(list);
                        }
                        // Called on every response, after any list has been handed to the view.
                        NetWorkExceptionHandler.getInstance()
                                .getException(json).parse(null);
                    }
                });
        compositeSubscription.add(subscription);
    }

    @Override
    public void getMeetingList() {
        Map<String, String> map = new HashMap<>();
        map.put("userAccount", userInfo.getUserAccount());
        map.put("token", userInfo.getToken());
        // Only this method code and the setter below differ from getHtmlList.
        map.put("methodCode", "B100280003");
        map.put("createAccount", userInfo.getUserAccount());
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
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Map<String, Object> map) {
                        KLog.i(map.toString());
                        JSONObject json = new JSONObject(map);
                        // Parsing is the same as in getHtmlList. A null result from empty content
                        // leaves the shown list unchanged.
                        if (json.optBoolean("result", false)) {
                            String content = json.optString("content", "");
                            List<QrManageBean> list = new Gson().fromJson(content,
                                    new TypeToken<List<QrManageBean>>() {
                                    }.getType());
                            view.setMeetingList(list);
                        }
                        NetWorkExceptionHandler.getInstance()
                                .getException(json).parse(null);
                    }
                });
        compositeSubscription.add(subscription);
    }
}
