/*
 * Application subclass that, on creation, stores itself for getAppContext, initializes Realm,
 * ARouter and the IflySetting store, and registers lifecycle callbacks that keep mActivities
 * ordered by recency. Creating or resuming an activity moves it to the end of the list and
 * destroying it removes it, so getCurActivity reads the last entry and closeActivities finishes
 * each tracked one. getPhoneId reads IflySetting, so it needs onCreate to have run first.
 */
package com.iflytek;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.InitListener;
import com.iflytek.storage.sp.IflySetting;
import com.socks.library.KLog;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 应用基类：初始化数据库、路由和全局设置，并记录存活的页面（getCurActivity 为最近显示的页面，
 * closeActivities 关闭全部页面）；initIdentityVerifier 创建人脸、声纹验证对象。
 */
public class App extends Application {
    private static final String PHONE_ID = "phone_id";
    /**
     * Set in onCreate, so getAppContext returns null until the application has been created.
     */
    private static App sApp;
    /**
     * 存活的页面，最近创建或回到前台的在最后
     */
    private final List<Activity> mActivities = new ArrayList<>();

    public static App getAppContext() {
        return sApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApp = this;
        Realm.init(this);
        ARouter.init(this);
        IflySetting.createInstance(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Removing before adding keeps each activity in the list once and moves it to the
                // end. For example, with [A, B], A resuming gives [B, A] and getCurActivity
                // returns A.
                mActivities.remove(activity);
                mActivities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mActivities.remove(activity);
                mActivities.add(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Dropping destroyed activities keeps getCurActivity and closeActivities from
                // reaching finished pages.
                mActivities.remove(activity);
            }
        });
    }

    /**
     * @return 最近显示的页面，没有页面时为 null
     */
    public Activity getCurActivity() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    /**
     * 关闭所有页面
     */
    public void closeActivities() {
        // Loops over a copy, so removals made by the destroy callback cannot disturb the
        // iteration.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }

    /**
     * 创建身份验证（人脸、声纹）对象
     */
    public IdentityVerifier initIdentityVerifier() {
        return IdentityVerifier.createVerifier(this, new InitListener() {
            @Override
            public void onInit(int code) {
                // A non-zero init code is only logged; the verifier is returned either way,
                // because onInit reports its result separately from createVerifier's return.
                if (code != 0) {
                    KLog.e("IdentityVerifier init failed: " + code);
                }
            }
        });
    }

    /**
     * 本机标识：首次取用时取 ANDROID_ID（取不到时生成一个 UUID）并保存，之后不变。
     */
    public String getPhoneId() {
        IflySetting setting = IflySetting.getInstance();
        String phoneId = setting.getString(PHONE_ID);
        if (TextUtils.isEmpty(phoneId)) {
            phoneId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(phoneId)) {
                phoneId = UUID.randomUUID().toString();
            }
            // Storing the value means later calls return it unchanged, even when it came from a
            // random UUID.
            setting.setSetting(PHONE_ID, phoneId);
        }
        return phoneId;
    }
}
