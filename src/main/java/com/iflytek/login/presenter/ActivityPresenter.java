/*
 * Base presenter that collects Rx subscriptions through addSubscription and clears them all in
 * onDestroy; subclasses supply defaultAction and the other lifecycle callbacks.
 */
package com.iflytek.login.presenter;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class ActivityPresenter implements IPresenter {


    CompositeSubscription compositeSubscription = new CompositeSubscription();

    public abstract void defaultAction();


    public ActivityPresenter() {
    }

    @Override
    public void onDestroy() {
        compositeSubscription.clear();
    }

    public void addSubscription(Subscription s) {
        compositeSubscription.add(s);
    }

}
