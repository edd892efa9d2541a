/*
 * Login screen that fills the account field from the stored UserInfo and sends credentials to
 * LoginPresenter. initView reads the first UserInfo record from Realm; when the screen is opened
 * with INTENT_ACTION_KEY it also asks the presenter to check whether the account was taken
 * offline. The presenter calls back through LoginContract.View: showVCodeLayout shows a
 * verification-code image, createUserIflySetting sets up per-user settings, and loginSuccess
 * stores the typed password and passes control to LoginTaskManager. Permission and activity
 * results are forwarded to LoginTaskManager as well. The realm field is opened in initView or
 * onStart and closed in onDestroy.
 */
package com.iflytek.login;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.snackbar.Snackbar;
import com.iflytek.App;
import com.iflytek.iflyapp.dialog.Builder;
import com.iflytek.iflyapp.dialog.PromptDialog;
import com.iflytek.login.base.BaseActivity;
import com.iflytek.login.base.LoginTaskManager;
import com.iflytek.login.databinding.ActivityLoginBinding;
import com.iflytek.storage.model.UserInfo;
import com.iflytek.storage.sp.IflySetting;
import com.iflytek.storage.sp.UserIflySetting;
import com.socks.library.KLog;
import com.tencent.bugly.crashreport.CrashReport;

import io.realm.Realm;
import io.realm.RealmResults;

@Route(path = "/iflyapp_login/login")
public class LoginActivity extends BaseActivity<LoginPresenter, ActivityLoginBinding> implements LoginContract.View {
  /**
   * 重新登录
   */
  public static final String INTENT_ACTION_KEY = "intent_action_key";

  private PromptDialog promptDialog;
  private UserInfo userInfo;
  private IflySetting iflySetting;
  private Realm realm;

  public LoginActivity() {
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_login;
  }

  @Override
  public void initView() {
    try {
      // The flags hide the status and navigation bars for a full-screen login; a failure here is
      // only logged, so setup goes on.
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    } catch (Exception e) {
      e.printStackTrace();
    }
    iflySetting = IflySetting.getInstance();
    realm = Realm.getDefaultInstance();
    RealmResults<UserInfo> results = realm.where(UserInfo.class).findAll();
    if (results.size() != 0) {
      userInfo = results.first();
    }
    // An account stored as empty text counts the same as no record, so the field stays blank and
    // no offline check runs.
    if (userInfo != null && userInfo.getUserAccount() != null && !"".equals(userInfo.getUserAccount())) {
      mViewBinding.editUser.setText(userInfo.getUserAccount());
      if (getIntent().hasExtra(INTENT_ACTION_KEY)) {
        mPresenter.checkOffline(userInfo.getUserAccount(), App.getAppContext().getPhoneId());
      }
    }
    mViewBinding.infoPasswordRule.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The account is lowercased before it is passed to the find-password route, matching how
        // doAction sends it.
        String account = mViewBinding.editUser.getText().toString().toLowerCase();
        if (null != account) {
          ARouter.getInstance().build("/iflyapp/FindPassword").withString("Account", account).navigation();
        } else {
          ARouter.getInstance().build("/iflyapp/FindPassword").navigation();
        }
      }
    });

    mViewBinding.btnLogin.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        doAction();
      }
    });
    mViewBinding.verificationImg.setOnClickListener((view) -> mPresenter.getVCode());


  }

  private void doAction() {
    String message = "";
    // Usernames are lowercased before validation and login, so "Admin" and "admin" are sent the
    // same.
    String userName = mViewBinding.editUser.getText().toString().toLowerCase();
    String password = mViewBinding.editPassword.getText().toString();
    // The username is checked first: with both fields empty only the username message appears.
    if (TextUtils.isEmpty(userName)) {
      message = "用户名不能为空!";
    } else if (TextUtils.isEmpty(password)) {
      message = "密码不能为空!";
    }
    if (!TextUtils.isEmpty(message)) {
      getPromptDialog().showErrorDark(message, false);
    } else {
      // Set before the request and never cleared in this class.
      isLogin = true;
      // An empty verification field means the two-argument login, which sends code "0"; any text
      // goes out as the code.
      if (mViewBinding.verificationEdit.getText().toString().equals("")) {
        mPresenter.login(userName, password);
      } else {
        mPresenter.login(userName, password, mViewBinding.verificationEdit.getText().toString());
      }
    }
  }

  @Override
  public void signSuccess() {
  }

  @Override
  public void signFaild() {
  }

  boolean isLogin = false;

  @Override
  public void loginSuccess() {
    KLog.i();
    // Opens its own Realm instance, separate from the realm field, and closes it before handing
    // over to LoginTaskManager.
    Realm realm = Realm.getDefaultInstance();
    RealmResults<UserInfo> results = realm.where(UserInfo.class).findAll();
    if (results.size() != 0) {
      // Saves the password currently in the field into the first UserInfo record, the one the
      // presenter has just stored.
      realm.beginTransaction();
      UserInfo userInfo = results.first();
      userInfo.setPwd(mViewBinding.editPassword.getText().toString());
      realm.commitTransaction();
      CrashReport.setUserId(userInfo.getUserID());
    }
    realm.close();
    if (LoginTaskManager.getInstance().onLoginSucceed(this)) {
      KLog.i("初始化过程成功");
    } else {
      KLog.i("初始化过程失败");
    }

  }

  @Override
  public void showMsg(String msg) {
    Snackbar.make(mViewBinding.btnLogin, msg, Snackbar.LENGTH_LONG).show();
  }

  @Override
  public void showVCodeLayout(Bitmap bitmap) {
    // Shows the code row and clears any previously typed code, so a stale code is not sent with
    // the new image.
    mViewBinding.verificationLayout.setVisibility(View.VISIBLE);
    mViewBinding.verificationDivider.setVisibility(View.VISIBLE);
    mViewBinding.verificationEdit.setText("");
    mViewBinding.verificationImg.setImageBitmap(bitmap);
  }

  /**
   * Returns false when UserIflySetting cannot be created, so the presenter skips writing user
   * settings.
   */
  @Override
  public boolean createUserIflySetting(String userAccount) {
    try {
      UserIflySetting.createInstance(this, userAccount);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  @SuppressWarnings("NewApi")
  @Override
  protected void onStart() {
    super.onStart();
    // The realm is reopened only if it is missing; userInfo is refreshed on each start so it
    // follows records written while the screen was away.
    if (realm == null) {
      realm = Realm.getDefaultInstance();
    }
    RealmResults<UserInfo> results = realm.where(UserInfo.class).findAll();
    if (results.size() != 0) {
      userInfo = results.first();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (realm != null) {
      realm.close();
    }
  }

  /**
   * Created on first use and then reused, so every error prompt shares one dialog.
   */
  PromptDialog getPromptDialog() {
    if (promptDialog == null) {
      promptDialog = new PromptDialog(Builder.getDarkBuilder(), this);
    }
    return promptDialog;
  }

  @Override
  public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    LoginTaskManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    LoginTaskManager.getInstance().onActivityResult(requestCode, resultCode, data, this);
  }

}
