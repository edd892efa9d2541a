/*
 * Fetches the lists of people for a scan-sign session and requests a spreadsheet result. Each
 * request is one ApiFactory.login call carrying the session id and the user's account and token.
 * Loading is shown on subscription and cancelled on completion or error, and every subscription
 * joins one CompositeSubscription so unsubscribe can stop pending calls together. A response whose
 * result is true has its content handed to the view, and then every response, whatever its result,
 * is passed to NetWorkExceptionHandler.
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

public class QrMeetingScanResultPresenter implements QrMeetingScanResultContract.QrMeetingScanResultPresenter{
    QrMeetingScanResultContract.QrMeetingScanResultView view;

    /**
     * Holds all request subscriptions; clear() in unsubscribe stops them while leaving the
     * composite usable for later requests.
     */
    CompositeSubscription compositeSubscription = new CompositeSubscription();
    UserInfo userInfo;

    public QrMeetingScanResultPresenter(QrMeetingScanResultContract.QrMeetingScanResultView view, UserInfo userInfo){
        this.view = view;
        this.userInfo = userInfo;
    }
    /**
     * Nothing starts here; requests begin only when one of the get methods is called.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        compositeSubscription.clear();
    }

    /**
     * Uses the same method code as getCheckedList; only the state "100" differs, and the parsed
     * list goes to setUncheckData instead of setCheckedData.
     */
    @Override
    public void getUncheckList(String scanSignId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userAccount",userInfo.getUserAccount());
        params.put("token",userInfo.getToken());
        params.put("methodCode","B100280005");
        params.put("scanSignId",scanSignId);
        params.put("state","100");
        // doOnSubscribe shows loading as the request starts, and the terminal onCompleted or
        // onError cancels it, so each finished call pairs one show with one cancel.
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
                // Wrapping the response map in a JSONObject lets optBoolean and optString fall
                // back to defaults instead of throwing when a key is missing.
                JSONObject jsonObject = new JSONObject(stringObjectMap);
                if(jsonObject.optBoolean("result",false)){
                    Gson gson = new Gson();
                    // Content is read as a string and parsed as a JSON array of
                    // QrMeetingScanResultBean; if content is absent, Gson gets an empty string and
                    // returns null, so the view can receive null.
                    List<QrMeetingScanResultBean> list = gson.fromJson(jsonObject.optString("content",""),new TypeToken<List<QrMeetingScanResultBean>>(){}.getType());
                    view.setUncheckData(list);
                }
                // Runs for every response, including successful ones, after the view has been
                // updated.
                NetWorkExceptionHandler.getInstance().getException(jsonObject).parse(null);
            }
        });
        compositeSubscription.add(subscription);
    }

    @Override
    public void getCheckedList(String scanSignId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userAccount",userInfo.getUserAccount());
        params.put("token",userInfo.getToken());
        params.put("methodCode","B100280005");
        params.put("scanSignId",scanSignId);
        params.put("state","101");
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
                if(jsonObject.optBoolean("result",false)){
                    Gson gson = new Gson();
                    List<QrMeetingScanResultBean> list = gson.fromJson(jsonObject.optString("content",""),new TypeToken<List<QrMeetingScanResultBean>>(){}.getType());
                    view.setCheckedData(list);
                }
                NetWorkExceptionHandler.getInstance().getException(jsonObject).parse(null);
            }
        });
        compositeSubscription.add(subscription);

    }

    @Override
    public void getExcel(int status, String scanSignId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userAccount",userInfo.getUserAccount());
        params.put("token",userInfo.getToken());
        params.put("methodCode","B100280007");
        params.put("scanSignId",scanSignId);
        params.put("state",status);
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
                if(jsonObject.optBoolean("result",false)){
                    view.checkResultSucceed( jsonObject.optString("content",""));
                }
                NetWorkExceptionHandler.getInstance().getException(jsonObject).parse(null);

            }
        });
        compositeSubscription.add(subscription);
    }
}
