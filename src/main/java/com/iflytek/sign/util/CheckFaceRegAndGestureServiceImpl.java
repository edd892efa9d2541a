/*
 * Ties one CheckRegAttendanceInfoUtil to one activity. check reads the first stored UserInfo from
 * the default Realm, builds the util from it and runs init and onCreate on it. It then registers
 * application-wide lifecycle callbacks that forward only that activity's resume and destroy
 * events. On destroy the callbacks end the util, close the Realm and remove themselves, so every
 * call to check sets up its own independent listener.
 */
package com.iflytek.sign.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.iflytek.base.SysCode;
import com.iflytek.compatible.CheckFaceRegAndGestureService;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;

/**
 * 打卡页的检查：按页面的生命周期运行 CheckRegAttendanceInfoUtil（创建时取手势状态和手势密码，
 * 每次回到页面时查询是否已注册刷脸，未注册则提示去注册），页面关闭时结束。
 */
@Route(path = "/iflyapp/SignOutService")
public class CheckFaceRegAndGestureServiceImpl implements CheckFaceRegAndGestureService {

    /**
     * Does nothing; all work happens per activity in check.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void check(final Activity activity) {
        // The Realm stays open after check returns because the userInfo read from it is handed to
        // the util. It is closed when the activity is destroyed, or at once when no user is
        // stored.
        final Realm realm = Realm.getDefaultInstance();
        UserInfo userInfo = realm.where(UserInfo.class).findFirst();
        // With no stored user the Realm is closed and no callbacks are registered, so the page
        // gets no checks.
        if (userInfo == null) {
            realm.close();
            return;
        }
        final CheckRegAttendanceInfoUtil util = new CheckRegAttendanceInfoUtil(activity,
                userInfo.getUserAccount(), userInfo.getToken(), SysCode.REGISTERSUCC, userInfo);
        // init runs before onCreate, and both run before any resume can be forwarded.
        util.init(activity);
        util.onCreate();
        final Application application = activity.getApplication();
        // These callbacks fire for every activity in the application, so each handler compares the
        // activity against the one passed to check.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                if (resumed == activity) {
                    util.onResume();
                }
            }

            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed == activity) {
                    util.onDestroy();
                    realm.close();
                    // Unregistering drops the callback's references to the activity, util and
                    // Realm. Without it the listener would outlive the page.
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity created, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity started) {
            }

            @Override
            public void onActivityPaused(Activity paused) {
            }

            @Override
            public void onActivityStopped(Activity stopped) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
            }
        });
    }
}
