/*
 * Shows the downloaded ad image, if any, while a 3-second countdown runs. When the countdown ends
 * or the user taps to skip, next runs once. It checks for a stored user with a non-empty token.
 * With one, it hands this activity to LoginTaskManager to run the login task chain; without one,
 * it opens LoginActivity and finishes. Permission and activity results are forwarded to
 * LoginTaskManager, because the chain uses this activity for those requests.
 */
package com.iflytek.login;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.iflytek.login.base.LoginTaskManager;
import com.iflytek.login.databinding.ActivityWelcomeBinding;
import com.iflytek.login.job.ImageInfoJob;
import com.iflytek.storage.model.UserInfo;
import com.socks.library.KLog;

import io.realm.Realm;

/**
 * 欢迎页：有已下载的广告图（ImageInfoJob）时显示它；倒计时结束或点击跳过后，已登录过（存有带 token 的用户）时启动登录任务链，否则进入登录页。
 */
@Route(path = "/iflyapp_login/Welcome")
public class WelcomeActivity extends AppCompatActivity {
    /**
     * 倒计时秒数
     */
    static final int COUNT_DOWN_SECONDS = 3;

    private ActivityWelcomeBinding mViewBinding;
    private CountDownTimer mTimer;
    private boolean mStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewBinding = DataBindingUtil.setContentView(this, R.layout.activity_welcome);
        // decodeFile returns null when no ad file exists, and the layout's own image stays.
        Bitmap ad = BitmapFactory.decodeFile(ImageInfoJob.IMAGE_PATH_AD);
        if (ad != null) {
            mViewBinding.welImg.setImageBitmap(ad);
        }
        mViewBinding.welProgress.setMax(COUNT_DOWN_SECONDS);
        showSecondsLeft(COUNT_DOWN_SECONDS);
        mViewBinding.welLin.setOnClickListener(v -> next());
        // Ticks every second over 3000 ms in total.
        mTimer = new CountDownTimer(COUNT_DOWN_SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up so the display never reads 0 early: 2400 ms gives (2400 + 999) / 1000
                // = 3, and 1500 ms gives 2.
                showSecondsLeft((int) ((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                // onFinish does not always get a final tick at 0, so 0 is shown explicitly.
                showSecondsLeft(0);
                next();
            }
        };
        mTimer.start();
    }

    private void showSecondsLeft(int seconds) {
        mViewBinding.welTimeText.setText(getString(R.string.welcome_seconds, seconds));
        mViewBinding.welProgress.setProgress(seconds);
    }

    /**
     * 只走一次：有已登录的用户时启动登录任务链（链结束时关闭本页），否则打开登录页。
     */
    private void next() {
        // A tap and the timer's onFinish can both call next, and this flag lets only the first one
        // act.
        if (mStarted) {
            return;
        }
        mStarted = true;
        // Stops the countdown when the user skips, so onFinish does not arrive later.
        mTimer.cancel();
        Realm realm = Realm.getDefaultInstance();
        UserInfo userInfo = realm.where(UserInfo.class).findFirst();
        // A stored user without a token counts as logged out.
        boolean loggedIn = userInfo != null && !TextUtils.isEmpty(userInfo.getToken());
        realm.close();
        if (loggedIn) {
            // If the chain reports failure, it is only logged and this page stays open.
            if (!LoginTaskManager.getInstance().onLoginSucceed(this)) {
                KLog.i("初始化过程失败");
            }
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so onFinish cannot call next after the activity is destroyed.
        mTimer.cancel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the task chain, which requests permissions through this activity, receives
        // the answer.
        LoginTaskManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoginTaskManager.getInstance().onActivityResult(requestCode, resultCode, data, this);
    }
}
