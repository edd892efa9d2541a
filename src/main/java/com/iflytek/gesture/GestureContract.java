/*
 * Pairs each gesture screen with its presenter: SetLockView with SetLockPresenter to draw and send
 * a gesture password, and StatusView with StatusPresenter for the on/off switch. A view receives
 * its presenter through setPresenter, and the presenter reports back through the view's loading,
 * result and navigation calls.
 */
package com.iflytek.gesture;

/**
 * 手势密码：设置/校验界面与开关状态的 view 和 presenter
 */
public interface GestureContract {

    interface SetLockView {
        void setPresenter(SetLockPresenter presenter);

        void showLoading();

        void cancelLoading();

        void setFailed(String msg);

        void setSucceed();

        void toRepeat();

        void toPasswordCheck();
    }

    interface SetLockPresenter {
        void subscribe();

        void unsubscribe();

        void setLockCode(String account, String token, String gesturePassword);
    }

    interface StatusView {
        void setPresenter(StatusPresenter presenter);

        void showLoading();

        void cancelLoading();

        /**
         * 开关显示为 check
         */
        void updateStatus(boolean check);

        /**
         * 要开启却还没有手势密码：先去设置
         */
        void updateFail();
    }

    interface StatusPresenter {
        void subscribe();

        void unsubscribe();

        void setGestureStatus(boolean open, String account, String token);

        void getSettingStatus();
    }
}
