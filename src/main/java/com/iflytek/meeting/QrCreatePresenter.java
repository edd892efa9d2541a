/*
 * Builds and sends the request that creates a QR sign-in item, then hands the returned content to
 * the create screen. sendCreateMessage puts the stored user's account and token, plus a method
 * code chosen by type, into a flat map. The form fields go into that map as one JSON string. Every
 * request is kept in a CompositeSubscription so that unsubscribe can cancel any that are still
 * pending.
 */
package com.iflytek.meeting;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.iflytek.iflyapp.apt.ApiFactory;
import com.iflytek.login.exception.NetWorkExceptionHandler;
import com.iflytek.storage.model.UserInfo;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class QrCreatePresenter implements QrCreateContract.QrCreatePresenter {

    QrCreateContract.QrCreateView view;
    UserInfo userInfo;
    /**
     * clear() in unsubscribe cancels the requests still running and leaves the container usable
     * for later calls.
     */
    CompositeSubscription compositeSubscription = new CompositeSubscription();

    public QrCreatePresenter(QrCreateContract.QrCreateView view, UserInfo userInfo) {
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
    public void selectMeetingCreate() {
        view.initMeetingCreateView();
    }

    @Override
    public void selectHtmlCreate() {
        view.initHtmlCreateView();
    }

    @Override
    public void saveToPhone(Bitmap bitmap) {

    }

    @Override
    public void sendCreateMessage(int type, final String applicant, final String theme,
                                  String startTime, String endTime, String signDetails,
                                  String tip, String htmlAddress) {
        Map<String, String> map = new HashMap<>();
        map.put("userAccount", userInfo.getUserAccount());
        map.put("token", userInfo.getToken());
        // type 0 picks the first code and the sign-in body below; any other value picks the second
        // code and sends htmlAddress instead.
        map.put("methodCode", type == 0 ? "B100100003" : "B100100004");
        JSONObject object = new JSONObject();
        try {
            object.put("createName", userInfo.getUserName());
            object.put("createAccount", userInfo.getUserAccount());
            object.put("topic", theme);
            object.put("startTime", startTime);
            object.put("endTime", endTime);
            object.put("prompt", tip);
            if (type == 0) {
                // A null or empty signDetails sets empAll to "1". Any other value sets "0" and
                // must be JSON array text such as "[{...}]", or JSONArray throws.
                if (TextUtils.isEmpty(signDetails)) {
                    object.put("empAll", "1");
                } else {
                    object.put("empAll", "0");
                    object.put("signDetails", new JSONArray(signDetails));
                }
            } else {
                object.put("htmlAddress", htmlAddress);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("param", object.toString());
        // doOnSubscribe shows loading as the request starts. Rx delivers only one of onCompleted
        // and onError, and each one cancels loading, so every call pairs one show with one hide.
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
                        // Only a true result reaches the view, together with the theme and tip
                        // from this call's arguments. A missing or false result skips it.
                        if (json.optBoolean("result", false)) {
                            String content = json.optString("content");
                            view.setQrResult(content, theme, tip);
                        }
                        // Runs on every response, whether or not result was true.
                        NetWorkExceptionHandler.getInstance()
                                .getException(json).parse(null);
                    }
                });
        compositeSubscription.add(subscription);
    }
}
