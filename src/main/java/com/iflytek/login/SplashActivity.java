/*
 * Runs when the start button is tapped. It turns the firstSplash preference off and reads the
 * loginApplication of the first stored UserInfo. A value of "10001" opens the sign main screen;
 * anything else, including no user, opens the main activity with this page's intent extras. The
 * page then finishes.
 */
package com.iflytek.login;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;

/**
 * 首次进入的引导页（LoadingDataActivity 在 firstSplash 标记未清除时打开）：点击“立即体验”后清除标记，
 * 按用户的登录应用进入考勤主界面（10001）或主界面（带上本页收到的 extras，如推送的 pinUid）。
 */
@Route(path = "/iflyapp_login/SplashActivity")
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        findViewById(R.id.splash_start).setOnClickListener(v -> start());
    }

    private void start() {
        SharedPreferences preferences = getSharedPreferences("firstSplash", MODE_PRIVATE);
        // apply writes in the background, so navigation is not held up by disk I/O.
        preferences.edit().putBoolean("firstSplash", false).apply();
        Realm realm = Realm.getDefaultInstance();
        UserInfo userInfo = realm.where(UserInfo.class).findFirst();
        // The value is copied out before closing Realm, because the managed object cannot be used
        // after close.
        String loginApplication = userInfo != null ? userInfo.getLoginApplication() : null;
        realm.close();
        if ("10001".equals(loginApplication)) {
            ARouter.getInstance().build("/iflyapp/signmain").navigation(this);
        } else {
            // getExtras may be null, in which case nothing extra is forwarded.
            ARouter.getInstance().build("/reckit/MainActivity").with(getIntent().getExtras()).navigation(this);
        }
        // Finishing removes this page from the back stack, so Back does not return here.
        finish();
    }
}
