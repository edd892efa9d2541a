/*
 * A subclass implements onAttached, which runs with mView already set. RxJava subscriptions it
 * adds to mCompositeSubscription all end together in onDetached.
 */
package com.iflytek.login.base;

import rx.subscriptions.CompositeSubscription;

/**
 * MVP 中的 presenter。BaseActivity 创建它并设置 mView，随后调用 onAttached；页面销毁时取消
 * mCompositeSubscription 中的订阅。
 */
public abstract class BasePresenter<V extends BaseView> {
    protected V mView;
    protected CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public void attachView(V view) {
        mView = view;
        onAttached();
    }

    public abstract void onAttached();

    public void onDetached() {
        // Once unsubscribed, a CompositeSubscription also unsubscribes anything added later, so a
        // presenter cannot start new work after this.
        mCompositeSubscription.unsubscribe();
    }
}
