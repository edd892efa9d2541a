/*
 * View contract: loading indicator control plus injection of a presenter of type T.
 */
package com.iflytek.base.mvp;

public interface BaseView<T> {
    void showLoading();

    void cancelLoading();
    void setPresenter(T presenter);
}
