/*
 * Presenter that sends login requests, fetches verification codes and checks whether a stored
 * account has been forced offline. login builds the request parameters, shows a loading dialog on
 * subscribe and, on success, replaces every stored UserInfo with the server's record before
 * calling back the view. A failed login shows the server message and, when the response holds a
 * code, draws it as a bitmap for the view. accountName carries the last login account to getVCode.
 * checkOffline waits one second, queries the server, and when told the account is offline shows a
 * dialog and clears stored users.
 */
package com.iflytek.login;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.iflytek.App;
import com.iflytek.base.LogUtils;
import com.iflytek.base.SecurityHelper;
import com.iflytek.entity.DeviceInfo;
import com.iflytek.iflyapp.alertview.AlertView;
import com.iflytek.iflyapp.alertview.OnItemClickListener;
import com.iflytek.iflyapp.apt.ApiFactory;
import com.iflytek.iflyapp.dialog.Builder;
import com.iflytek.iflyapp.dialog.PromptDialog;
import com.iflytek.login.base.AppUtil;
import com.iflytek.login.exception.NetWorkExceptionHandler;
import com.iflytek.login.view.CodeUtils;
import com.iflytek.netapi.Api;
import com.iflytek.storage.model.UserInfo;
import com.iflytek.storage.sp.UserIflySetting;
import com.socks.library.KLog;

import io.realm.Realm;
import io.realm.RealmResults;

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

public class LoginPresenter extends LoginContract.Presenter {
  @Override
  public void login(String account, String password) {
    // Null code is sent as "0" by the three-argument form.
    this.login(account, password, null);
  }

  /**
   *
   * @param account 账号
   * @param password 密码
   * @param Code 验证码
   */
  @Override
  public void login(String account, String password, String Code) {
    accountName = account;
    String passWord = password;
    HashMap<String, Object> postParams = new HashMap();
    long timeStamp = System.currentTimeMillis();
    Context context = App.getAppContext();
    AppUtil appUtil = AppUtil.getInstance(context);
    DeviceInfo loginBean = appUtil.getDeviceInfo();
    String versionName = AppUtil.getVersionName(context);
    // The app version name is placed in the carriers field of the device info sent with the
    // request.
    loginBean.setCarriers(versionName);
    postParams.put("userAccount", account);

    if (Code != null)
      postParams.put("code", Code);
    else
      postParams.put("code", "0");
    if (passWord.length()==0)
      passWord="";
    // The password is never sent as plain text; it goes through SecurityHelper.aesEncrypt first.
    postParams.put("passwd", SecurityHelper.aesEncrypt(passWord, "YOUR_AES_KEY"));
    // The time is sent as a millisecond string, e.g. 1700000000000 becomes "1700000000000".
    postParams.put("timeStamp", timeStamp + "");
    postParams.put("info", loginBean);
    postParams.put("methodCode", "B100010001");
    ApiFactory.login(postParams)
        .observeOn(Schedulers.io())
        .map(new Func1<Map<String, Object>, Map<String, Object>>() {
          @Override
          public Map<String, Object> call(Map<String, Object> map) {
            JSONObject responseJson = new JSONObject(map);
            KLog.i(map);
            KLog.i();
            return map;
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe(
            () -> {
              //显示dialog
              getPromptDialog().showLoadingDark("登录中", false);
            }
        )
        .subscribe(new Observer<Map<String, Object>>() {
          @Override
          public void onCompleted() {
            mView.signSuccess();
            LogUtils.info("login===============++++完成");
          }
          @Override
          public void onError(Throwable e) {
            // A failed request shows the error prompt and then fetches a fresh verification code
            // with the current accountName.
            e.printStackTrace();
            mView.signSuccess();
            getPromptDialog().dismiss();
            getPromptDialog().showErrorDark("登录失败", false);
            LogUtils.info("login===============++++失败" + e.toString());
            getVCode();
          }

          @Override
          public void onNext(Map<String, Object> map) {
            mView.signSuccess();
            LogUtils.info("login===============++++成功" + map.toString());


            JSONObject object = new JSONObject(map);
            // optString turns a boolean true into "true", so both a boolean and a string flag pass
            // this check.
            if (object.optString("success").equals("true")) {
              Realm realm = Realm.getDefaultInstance();
              // Old users are deleted and the new one copied inside one transaction, so at most
              // the server's single record is left stored.
              realm.beginTransaction();
              RealmResults<UserInfo> userInfoAll = realm.where(UserInfo.class).findAll();
              for (UserInfo info : userInfoAll) {
                info.deleteFromRealm();
              }
              LogUtils.info("login===============++++object" + object.toString());
              String content = object.optString("content");
              UserInfo userInfo = new Gson().fromJson(content, UserInfo.class);
              realm.copyToRealm(userInfo);
              realm.commitTransaction();
              RealmResults<UserInfo> results = realm.where(UserInfo.class).findAll();
              // USERTYPE and USERSIGNID are written only when the view could create settings for
              // this account.
              if(mView.createUserIflySetting(userInfo.getUserAccount())) {
                UserIflySetting.getInstance().setSetting("USERTYPE", "android");
                UserIflySetting.getInstance().setSetting("USERSIGNID", userInfo.getUserID());
              }
              for (UserInfo user : results) {
                LogUtils.info("------------------" + user.toString());
              }
              realm.close();
              mView.loginSuccess();

            } else {
              getPromptDialog().showErrorDark(object.optString("msgInfo"), false);
              String msgCode = object.optString("msgCode","");
              // optString gives "null" for a JSON null, so that text is treated like an empty code
              // and no image is shown.
              if (msgCode != null && !("").equals(msgCode) && !("null").equals(msgCode)) {
                Bitmap bitmap = CodeUtils.getInstance().createBitmap(msgCode);
                mView.showVCodeLayout(bitmap);
              }
            }
          }
        });
  }

  /**
   * 查询验证码
   */
  @Override
  public void getVCode() {
    HashMap<String, Object> postParams = new HashMap();
    // Uses the account from the latest login call; before any login it is the empty string.
    postParams.put("account", accountName);
    postParams.put("methodCode", "B100010049");
    ApiFactory.login(postParams).subscribe(
        new Subscriber<Map<String, Object>>() {
          @Override
          public void onCompleted() {}
          @Override
          public void onError(Throwable e) {
            e.printStackTrace();
          }
          @Override
          public void onNext(Map<String, Object> result) {
            JSONObject responseJson = new JSONObject(result);
            KLog.i(result);
            NetWorkExceptionHandler.getInstance().getException(responseJson).parse(null);
            // The code text comes from "message" here, not from the "msgCode" field that login
            // reads.
            String msgCode = responseJson.optString("message","");
            if (msgCode != null && !("").equals(msgCode) && !("null").equals(msgCode)) {
              Bitmap bitmap = CodeUtils.getInstance().createBitmap(msgCode);
              mView.showVCodeLayout(bitmap);
            }
          }
        }
    );
  }


  @Override
  public void checkOffline(String account, String phoneId) {
    Context context = App.getAppContext().getCurActivity();
    // The dialog is built now but shown only if the server reports the account offline with a
    // non-empty message.
    AlertView.Builder builder = new AlertView.Builder()
        .setContext(context)
        .setStyle(AlertView.Style.Alert)
        .setTitle(context.getString(R.string.offline_tip))
        .setDestructive(context.getString(R.string.exit), context.getString(R.string.login_again))
        .setOnItemClickListener(new OnItemClickListener() {
          @Override
          public void onItemClick(Object o, int position) {
            // Position 1 just dismisses so the user can log in again; any other position clears
            // stored users, closes all activities and ends the process.
            if (position == 1) {
              if (o instanceof AlertView) {
                ((AlertView) o).dismiss();
              }
            } else {
                Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                          realm.delete(UserInfo.class);
                        }
                      });

              App.getAppContext().closeActivities();
              System.exit(0);
            }
          }
        });
    Map<String, String> params = new HashMap<>();
    params.put("userAccount", account);
    params.put("domain", account);
    params.put("phoneId", phoneId);
    params.put("methodCode", "B100010059");
    // The one-second delay runs on the io scheduler before the request starts.
    Subscription subscription = Observable.just(params).observeOn(Schedulers.io()).delay(1000, TimeUnit.MILLISECONDS)
        .flatMap(new Func1<Map<String, String>, Observable<Map<String, Object>>>() {
          @Override
          public Observable<Map<String, Object>> call(Map<String, String> params) {
            KLog.i(params);
            return Api.getInstance().service.login(params);
          }
        })
        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Map<String, Object>>() {
      @Override
      public void onError(Throwable e) {
        e.printStackTrace();
      }
      @Override
      public void onNext(Map<String, Object> data) {
        JSONObject responseJson = new JSONObject(data);
        KLog.i(responseJson.toString());
        // A missing or non-boolean "result" counts as false, and nothing changes.
        boolean result = responseJson.optBoolean("result", false);
        if (result) {
          String content = responseJson.optString("content", "");
          if (content.equals("null")) {
            content = "";
          }
          // Stored users are deleted whenever result is true, even when no message is shown.
          if (!content.equals("")) {
            builder.setMessage(content).build().show();
          }
          Realm offlineRealm = Realm.getDefaultInstance();
          try {
            offlineRealm.executeTransaction(new Realm.Transaction() {
              @Override
              public void execute(Realm realm) {
                realm.delete(UserInfo.class);
              }
            });
          } finally {
            // Closed in finally so the Realm instance is released even if the transaction throws.
            offlineRealm.close();
          }
        }
      }
      @Override
      public void onCompleted() {
      }
    });
    // Kept in mCompositeSubscription so the pending request can be tracked with the presenter's
    // other subscriptions.
    mCompositeSubscription.add(subscription);
  }

  private PromptDialog promptDialog;
  private String accountName = "";

  /**
   * Bound to whichever activity is current on first use; later calls reuse that dialog.
   */
  PromptDialog getPromptDialog() {
    if (promptDialog == null) {
      promptDialog = new PromptDialog(Builder.getDarkBuilder(), App.getAppContext().getCurActivity());
    }
    KLog.i(promptDialog.toString());
    return promptDialog;
  }
}
