/*
 * Lifecycle hooks a presenter receives from its screen.
 */
package com.iflytek.login.presenter;

public interface IPresenter {

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

}
