/*
 * Interface of four callbacks: init takes a Context, the three lifecycle hooks take nothing.
 */
package com.iflytek.base;

import android.content.Context;

/**
 * 跟随页面生命周期的工具：页面在对应的生命周期里调用这些方法
 */
public interface LifeCycleUtil {

    void init(Context context);

    void onCreate();

    void onResume();

    void onDestroy();
}
