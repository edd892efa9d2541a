package com.iflytek.login.base;

/**
 * MVP 中的视图
 */
public interface BaseView {
}
