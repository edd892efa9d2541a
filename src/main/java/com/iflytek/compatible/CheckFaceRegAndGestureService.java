package com.iflytek.compatible;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Checks, for the screen given, that the user registered a face and set a gesture lock, and leads
 * them to do so when not.
 */
public interface CheckFaceRegAndGestureService extends IProvider {
    void check(Activity activity);
}
