/*
 * Two-method presenter lifecycle; the card activity calls unsubscribe when destroyed.
 */
package com.iflytek.base.mvp;

public interface BasePresenter {
    void subscribe();

    void unsubscribe();
}
