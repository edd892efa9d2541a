/*
 * Contract between the login screen and its presenter. View lists the callbacks LoginActivity
 * implements for results, messages and code images; Presenter lists the requests the screen may
 * make and leaves onAttached empty.
 */
package com.iflytek.login;

import android.graphics.Bitmap;

import com.iflytek.login.base.BasePresenter;
import com.iflytek.login.base.BaseView;

public interface LoginContract {
    interface View extends BaseView {
        void loginSuccess();
        void signSuccess();
        void signFaild();
        void showMsg(String msg);
        void showVCodeLayout(Bitmap bitmap);
      /**
       * Returns whether per-user settings were created; the presenter writes user settings only on
       * true.
       */
      boolean createUserIflySetting(String userAccount);
    }

    abstract class Presenter extends BasePresenter<View> {
        @Override
        public void onAttached() {

        }
        public abstract void login(String userName, String pwd);

      /**
       * Code is the typed verification code; the two-argument form sends none.
       */
      public abstract void login(String userName, String pwd,String Code);
        /**
         * 拉取验证码，随后展示到界面上
         */
        public abstract void getVCode();
        /**
         * Asks the server whether this account on this phone has been taken offline.
         */
        public abstract void checkOffline(String account, String phoneId);
    }
}
