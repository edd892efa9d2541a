package com.iflytek.iflyapp.alertview;

/**
 * AlertView 关闭时回调，o 为 AlertView
 */
public interface OnDismissListener {

    void onDismiss(Object o);
}
