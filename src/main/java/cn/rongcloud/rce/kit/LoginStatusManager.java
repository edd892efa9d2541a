/*
 * Registers three listeners in init: login-state events from AuthTask, connection status from
 * IMTask, and activity creation from ActivityLifecycleManager. These feed a prompt that sends the
 * user back to login. reLogin picks a message for the relogin type and clears the cache for the
 * password-changed and account-disabled cases. It also skips the expired-login prompt within 2000
 * ms of DevicesManagerTask.receiveUserTypeTime. reLoginDialog shows a non-cancelable PromptDialog
 * whose positive button signs out through an ARouter service and clears the stored relogin type.
 * Until that type is cleared, every newly created activity shows the prompt again.
 */
package cn.rongcloud.rce.kit;

import android.app.Activity;
import android.content.Context;

import cn.rongcloud.rce.kit.ui.widget.PromptDialog;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.DevicesManagerTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.LoginInfo;

import com.alibaba.android.arouter.launcher.ARouter;
import com.iflytek.compatible.SignOutService;
import com.iflytek.compatible.SignOutTag;
import com.socks.library.KLog;

import io.rong.imlib.RongIMClient;

/**
 * 用户登录状态管理，监听登录状态改变回调弹窗
 */
public class LoginStatusManager {

  private static final String TAG = LoginStatusManager.class.getSimpleName();

  /**
   * Each call adds a new set of observers. The given context is kept by all of them and is only
   * used to look up strings.
   */
  public void init(final Context context) {
    AuthTask.getInstance().addLoginStateObserver(new AuthTask.LoginStateObserver() {
      @Override
      public void onLoginSuccess() {
        RceLog.i(TAG, "onLoginSuccess");
      }

      @Override
      public void onLoginFailure(RceErrorCode rceErrorCode, LoginInfo loginInfo) {
        KLog.i(TAG, "onLoginFailure: " + rceErrorCode);
      }

      @Override
      public void onInactive() {
        KLog.i(TAG, "onInactive");
        // Goes straight to the dialog rather than through reLogin, so there is no cache clear and
        // no 2-second suppression for this case.
        reLoginDialog(context.getResources().getString(R.string.rce_user_disabled));
      }

      @Override
      public void onReLogin(ITask.ReLoginType reLoginType) {
        KLog.i(TAG, "onReLogin: " + reLoginType);
        reLogin(context, reLoginType);
      }

      @Override
      public void onConnectSuccess() {
      }
    });
    // The account's chat logged in on another client: signed out to the login screen, which tells why.
    IMTask.getInstance().addConnectStateObserver(new IMTask.ConnectStateObserver() {
      @Override
      public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
          ((SignOutService) ARouter.getInstance().build("/iflyapp_login/SignOutService").navigation())
              .signOut(SignOutTag.RCE_OTHER_CLIENT);
        }
      }
    });
    ActivityLifecycleManager.getInstance()
        .registerActivityCreateCallback(new ActivityLifecycleManager.IActivityCreateCallback() {
          @Override
          public void onActivityCreate(Activity activity) {
            // A stored relogin type takes priority. The blocked-account check runs only when none
            // is stored, and it takes the account-disabled path, which also clears the cache.
            if (AuthTask.getInstance().getReLoginType() != null) {
              // 获取重连类型
              reLogin(context, AuthTask.getInstance().getReLoginType());
            } else {
              if (IMTask.getInstance().isAccountBlocked()) {
                reLogin(context, ITask.ReLoginType.TYPE_ACCOUNT_DISABLE);
              }
            }
          }
        });
  }

  private void reLogin(final Context context, ITask.ReLoginType reLoginType) {
    String message = "";
    // Types without a case keep the initial empty message and still reach the dialog below.
    switch (reLoginType) {
      case TYPE_LOGIN_EXPIRED:
        message = context.getResources().getString(R.string.rce_login_expired);
        break;
      case TYPE_NOT_LOGIN:
        message = context.getResources().getString(R.string.rce_not_login);
        break;
      case TYPE_PASSWORD_CHANGED:
        // The cache is cleared before any dialog is attempted, so it is cleared even when no
        // activity is available to show the prompt.
        CacheTask.getInstance().clearAllCache();
        message = context.getResources().getString(R.string.rce_password_reset);
        break;
      case TYPE_ACCOUNT_DISABLE:
        CacheTask.getInstance().clearAllCache();
        message = context.getResources().getString(R.string.rce_account_forbidden);
        break;
      default:
        break;
    }

    // Example: if receiveUserTypeTime was set 1500 ms ago, then 1500 < 2000 and nothing is shown;
    // at 2500 ms the dialog appears. Only the expired-login type is suppressed this way.
    if (reLoginType == ITask.ReLoginType.TYPE_LOGIN_EXPIRED) {
      // 2 秒内刚收到过用户类型通知时不弹框
      if (System.currentTimeMillis() - DevicesManagerTask.receiveUserTypeTime < 2000) {
        return;
      }
    }
    reLoginDialog(message);
  }

  private void reLoginDialog(final String message) {
    // 获取当前 activity
    Activity activity = ActivityLifecycleManager.getInstance().getCurrentActivity();
    // If there is no current activity, nothing happens and nothing is logged. The log below covers
    // only a finishing current activity with no previous one.
    if (activity != null) {
      if (activity.isFinishing()) {
        activity = ActivityLifecycleManager.getInstance().getPreviousActivity();
      }
      if (activity != null) {
        PromptDialog dialog = PromptDialog.newInstance(activity, message);

        final Activity targetActivity = activity;
        dialog.setPromptButtonClickedListener(
            new PromptDialog.OnPromptButtonClickedListener() {
              @Override
              public void onPositiveButtonClicked() {
                // 处理跳转登录流程
                if (!targetActivity.getClass().getSimpleName().equals("LoginActivity")) {
                  ((SignOutService) ARouter.getInstance()
                      .build("/iflyapp_login/SignOutService").navigation())
                      .signOut(SignOutTag.RCE_RE_LOGIN);
                  targetActivity.finish();
                }
                //清除登陆后获取的 reloginType 的状态
                AuthTask.getInstance().clearReloginType();
              }

              @Override
              public void onNegativeButtonClicked() {
              }
            });
        // The negative listener does nothing, so only the positive button clears the stored
        // relogin type.
        dialog.disableCancel();
        dialog.setCancelable(false);
        dialog.show();
      } else {
        KLog.i(TAG, "No activity is found: " + message);
      }
    }
  }
}
