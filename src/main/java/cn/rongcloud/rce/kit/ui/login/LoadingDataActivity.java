/*
 * Shows a loading screen after login while data syncs, animating trailing dots in the prompt and
 * moving a progress bar, then routes onward once the connection succeeds. onCreate registers with
 * EventBus, and each onResume registers as a login state observer and starts the dot animation.
 * Each successful SyncCompleteEvent adds 33 to syncDataCount. onConnectSuccess sets it to 100 and
 * routes at once, or after a fixed 2 s delay if the screen is under 2 s old. If the screen was in
 * the background, the route waits for onResume, which checks for 100. Login failure, inactive and
 * re-login callbacks just close the screen.
 */
package cn.rongcloud.rce.kit.ui.login;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseNoActionbarActivity;
import cn.rongcloud.rce.kit.ui.widget.LoadingProgressView;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.LoginInfo;

import com.alibaba.android.arouter.launcher.ARouter;

import io.rong.eventbus.EventBus;

public class LoadingDataActivity extends BaseNoActionbarActivity implements AuthTask.LoginStateObserver {
    private static final String TAG = LoadingProgressView.class.getSimpleName();
    private long createTime;
    private boolean isActivityInBackground;
    LoadingProgressView progressView;
    TextView promptView;
    /**
     * Every frame is five characters wide, so the prompt keeps the same length as the dots change.
     */
    private String[] scoreText = new String[]{"     ", ".    ", ". .  ", ". . ."};
    /**
     * Progress value from 0 to 100. Sync events only raise it to 99 at most, and 100 is set only
     * by onConnectSuccess, so 100 means connected.
     */
    private int syncDataCount;
    private ValueAnimator valueAnimator;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private String loginApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_loading_data);
        this.progressView = (LoadingProgressView) findViewById(R.id.rce_loading_progress_view);
        this.promptView = (TextView) findViewById(R.id.rce_loading_prompt_view);
        this.syncDataCount = 0;
        this.createTime = System.currentTimeMillis();
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        loginApp = intent.getStringExtra("loginApp");
        // Both the preference file and the key are named "firstSplash", and reads default to true,
        // so a missing key routes to the splash route.
        preferences = getSharedPreferences("firstSplash", MODE_PRIVATE);
        editor = preferences.edit();

    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityInBackground = false;
        AuthTask.getInstance().addLoginStateObserver(this);
        if (this.valueAnimator == null) {
            // Repeats with no end (-1). It yields 0 to 4, and number % 4 maps 4 back to frame 0,
            // so the blank frame shows briefly at each wrap.
            this.valueAnimator = ValueAnimator.ofInt(0, 4).setDuration(1000L);
            this.valueAnimator.setRepeatCount(-1);
            this.valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    int number = ((Integer) animation.getAnimatedValue()).intValue();
                    LoadingDataActivity.this.promptView.setText(String.format(LoadingDataActivity.this.getResources().getString(R.string.rce_loading_data), new Object[]{LoadingDataActivity.this.scoreText[number % LoadingDataActivity.this.scoreText.length]}));
                }
            });
        }
        this.valueAnimator.start();
        // A connect success that arrived in the background set the count to 100 without routing,
        // so routing happens here when the screen comes back.
        if (syncDataCount == 100) {
            routeMethod(preferences.getBoolean("firstSplash", true), "/iflyapp_login/SplashActivity",
                    "10001".equals(loginApp), "/iflyapp/signmain");
        }
    }

    /**
     * The first-launch flag takes priority over loginApp. Without either, navigation goes to the
     * main screen. Once routed, this screen closes.
     */
    private void routeMethod(boolean isFirst, String firstRoute, boolean isScientific, String scientificRoute) {
        if (isFirst) {
            ARouter.getInstance().build(firstRoute).with(getIntent().getExtras()).navigation(this);
        } else if (isScientific) {
            ARouter.getInstance().build(scientificRoute).navigation(this);
        } else {
            ARouter.getInstance().build("/reckit/MainActivity").with(getIntent().getExtras()).navigation(this);
        }
        // Closing after navigating keeps this screen off the back stack.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityInBackground = true;
        // The observer is removed as soon as the screen is finishing, so it gets no more login
        // callbacks. onDestroy removes it again.
        if (isFinishing()) {
            this.valueAnimator.cancel();
            AuthTask.getInstance().removeLoginStateObserver(this);
        }
    }

    protected void onDestroy() {
        if (this.valueAnimator != null) {
            this.valueAnimator.cancel();
        }
        AuthTask.getInstance().removeLoginStateObserver(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onLoginSuccess() {
    }

    @Override
    public void onLoginFailure(RceErrorCode rceErrorCode, LoginInfo loginInfo) {
        RceLog.d(TAG, "onLoginFailure : " + rceErrorCode);
        finish();
    }

    @Override
    public void onInactive() {
        finish();
    }

    @Override
    public void onReLogin(ITask.ReLoginType reLoginType) {
        finish();
    }

    public void onConnectSuccess() {
        this.promptView.setText(R.string.rce_loaded_data);
        this.syncDataCount = 100;
        this.progressView.setProgress(100);
        this.valueAnimator.cancel();
        if (!this.isActivityInBackground) {
            // The delay is always the full 2000 ms, not the time remaining. A connect 800 ms after
            // creation routes at about 2800 ms.
            if (System.currentTimeMillis() - this.createTime < 2000) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Skips routing if a failure or re-login callback already closed the
                        // screen during the delay.
                        if (!isFinishing()) {
                            routeMethod(preferences.getBoolean("firstSplash", true),
                                    "/iflyapp_login/SplashActivity", "10001".equals(loginApp), "/iflyapp/signmain");
                        }
                    }
                }, 2000L);
            } else {
                routeMethod(preferences.getBoolean("firstSplash", true), "/iflyapp_login/SplashActivity",
                        "10001".equals(loginApp), "/iflyapp/signmain");
            }
        }
    }

    public void onEventMainThread(Event.SyncCompleteEvent syncCompleteEvent) {
        // The < 99 check lets the count go 0 → 33 → 66 → 99 and ignores any later event, including
        // after it reaches 100.
        if (syncCompleteEvent.getSuccessStatus() && this.syncDataCount < 99) {
            this.syncDataCount += 33;
            this.progressView.setProgress(this.syncDataCount);
            RceLog.i(TAG, "Load testing - onEventMainThread");
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are swallowed. Other keys return false without reaching super.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
