/*
 * Shows a pattern-lock screen that runs in one of four modes chosen by an intent extra: setting a
 * new gesture, checking the current gesture before a change, checking it as a global lock, or
 * checking it inside the app. initView sets up the views for the mode, wires the pattern listener
 * and loads the first stored UserInfo from Realm. Each finished drawing goes through isPatternOk,
 * which validates it with PatternHelper and, in checking modes, saves the remaining attempts in
 * GestureManager. updateMsg then refreshes the text. Once PatternHelper reports finished, the mode
 * decides whether to send the code to the presenter, fall back to a password check, or leave.
 * Password-check results return through onActivityResult and are routed by the same mode.
 */
package com.iflytek.gesture;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.alibaba.android.arouter.launcher.ARouter;
import com.github.ihsg.patternlocker.OnPatternChangeListener;
import com.github.ihsg.patternlocker.PatternLockerView;
import com.iflytek.base.SysCode;
import com.iflytek.iflyapp.dialog.PromptDialog;
import com.iflytek.login.base.DataBindingActivity;
import com.iflytek.login.base.ExitReason;
import com.iflytek.login.base.LoginTaskManager;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.sign.R;
import com.iflytek.sign.databinding.ActivitySetGestureLockBinding;
import com.iflytek.storage.model.UserInfo;
import com.socks.library.KLog;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

/**
 * 手势密码-设置界面
 */
@Route(path = "/iflyapp/SetGestureLockActivity")
public class SetGestureLockActivity extends DataBindingActivity<ActivitySetGestureLockBinding, ViewDataBinding>
        implements GestureContract.SetLockView {
    /**
     * Mode values read from the INTENT_FLAG_MODE_CHECK extra; initView, the pattern listener,
     * isPatternOk, updateMsg and onActivityResult each switch on them, so a new value needs a case
     * in each of those switches.
     */
    public static final int INTENT_ACTION_MODE_SET = 0;           // 设置
    public static final int INTENT_ACTION_MODE_REPEAT = 1;          // 验证
    public static final int INTENT_ACTION_MODE_GLOBAL_LOCK = 2;    // 全局校验
    public static final int INTENT_ACTION_MODE_APP_LOCK = 3;      // App内校验
    public static final String INTENT_FLAG_MODE_CHECK = "mode_check";
    /**
     * Used as an extra key, not as a constant value; in SET mode only the key's presence matters,
     * and toRepeat adds it when relaunching this screen.
     */
    public String isRepeat = "isRepeat";
    GestureContract.SetLockPresenter presenter;
    PromptDialog promptDialog;
    Realm realm;
    /**
     * Holds the first UserInfo row found in Realm and stays null when the table is empty; SET mode
     * reads its account and token when submitting the gesture.
     */
    UserInfo userInfo;
    private int mode = -1;
    private PatternHelper patternHelper = null;
    /**
     * Nesting counter for showLoading and cancelLoading, so overlapping requests share one dialog.
     */
    int loadingCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_gesture_lock;
    }

    @Override
    public void initView() {
        // Created before the mode switch because every case sets its attempt limit through
        // setMax_times.
        patternHelper = new PatternHelper();
        Intent intent = getIntent();
        // A missing extra falls back to SET, so an intent without a mode opens the screen in SET
        // mode.
        mode = intent.getIntExtra(INTENT_FLAG_MODE_CHECK, INTENT_ACTION_MODE_SET);
        switch (mode) {
            case INTENT_ACTION_MODE_GLOBAL_LOCK:
                mViewBinding.globalFlagView.setVisibility(View.VISIBLE);
                mViewBinding.forgetText.setVisibility(View.VISIBLE);
                mViewBinding.forgetText.setOnClickListener(view -> finishAll());
                mViewBinding.groupPatternIndicator.setVisibility(View.INVISIBLE);
                // Global mode starts from the attempt count saved in GestureManager rather than
                // the fixed maximum, so remaining attempts saved by earlier global checks are
                // reused.
                patternHelper.setMax_times(GestureManager.getInstance().getGestureCheckCountForGlobal());
                // The title-bar back button is hidden in this mode; the hardware back key is
                // intercepted separately in dispatchKeyEvent.
                mViewBinding.include.mLeftBtnView.setVisibility(View.GONE);
                mViewBinding.include.bottomLineImg.setVisibility(View.GONE);
                break;
            case INTENT_ACTION_MODE_APP_LOCK:
                mViewBinding.forgetText.setVisibility(View.VISIBLE);
                mViewBinding.forgetText.setOnClickListener(view -> toPasswordCheck());
                mViewBinding.include.mTitleTextView.setText(R.string.gesture_check_app_title);
                mViewBinding.groupPatternIndicator.setVisibility(View.GONE);
                patternHelper.setMax_times(GestureManager.MAX_CHECK_COUNT);
                break;
            case INTENT_ACTION_MODE_REPEAT:
                mViewBinding.forgetText.setVisibility(View.VISIBLE);
                mViewBinding.include.mTitleTextView.setText(R.string.repeat_gesture_set_title);
                mViewBinding.tipText.setText(R.string.gesture_set_repeat_tip);
                mViewBinding.forgetText.setOnClickListener(view -> toPasswordCheck());
                mViewBinding.groupPatternIndicator.setVisibility(View.GONE);
                patternHelper.setMax_times(GestureManager.MAX_CHECK_COUNT);
                break;
            case INTENT_ACTION_MODE_SET:
                mViewBinding.tipText.setText(R.string.gesture_set_tip);
                // hasExtra tests only that the key exists, so any value under isRepeat gives the
                // repeat title.
                if (getIntent().hasExtra(isRepeat)) {
                    mViewBinding.include.mTitleTextView.setText(R.string.repeat_gesture_set_title);
                } else {
                    mViewBinding.include.mTitleTextView.setText(R.string.first_gesture_set_title);
                }
                mViewBinding.groupPatternIndicator.setVisibility(View.VISIBLE);
                patternHelper.setMax_times(GestureManager.MAX_CHECK_COUNT);
                break;
        }
        // In global-lock mode the title-bar back calls finishAll, which asks LoginTaskManager to
        // exit with the gesture reason, instead of closing just this screen.
        mViewBinding.include.mLeftBtnView.setOnClickListener(view -> {
            if (mode == INTENT_ACTION_MODE_GLOBAL_LOCK)
                finishAll();
            else finish();
        });
        // Opened here and closed in onDestroy; it must stay open while userInfo, a Realm-managed
        // object, is read later in onComplete.
        realm = Realm.getDefaultInstance();
        RealmResults realmResults = realm.where(UserInfo.class).findAll();
        if (realmResults.size() != 0) {
            userInfo = (UserInfo) realmResults.first();
        }
        setPresenter(new SetGesturePresenter(this));
        mViewBinding.patternIndicatorView.setNormalColor(getResources().getColor(R.color.ry_text_gray_aeaeae));
        mViewBinding.patternLockView.setOnPatternChangedListener(new OnPatternChangeListener() {

            @Override
            public void onStart(PatternLockerView patternLockerView) {
            }

            @Override
            public void onChange(PatternLockerView patternLockerView, List<Integer> pattern) {
            }

            @Override
            public void onComplete(PatternLockerView patternLockerView, List<Integer> pattern) {
                // Validation runs first because it updates PatternHelper, and updateStatus, the
                // indicator, updateMsg and isFinish all read that state afterwards.
                boolean patternOk = isPatternOk(pattern);
                // Both updateStatus and updateState take an error flag, so the result is negated.
                patternLockerView.updateStatus(!patternOk);
                mViewBinding.patternIndicatorView.updateState(pattern, !patternOk);
                updateMsg();
                if (patternHelper.isFinish()) {
                    switch (mode) {
                        case INTENT_ACTION_MODE_SET:
                            // Sends PatternHelper's stored temporary password rather than the list
                            // just drawn; the presenter answers through setSucceed.
                            presenter.setLockCode(userInfo.getUserAccount(), userInfo.getToken(), patternHelper.getTmpPwd());
                            break;
                        case INTENT_ACTION_MODE_REPEAT:
                            // Example: a wrong pattern that brings the remaining count to 0 opens
                            // the password check, a correct one moves to toRepeat, and a wrong one
                            // with attempts left matches neither branch, so the screen stays for
                            // another try.
                            if (patternHelper.getRemainTimes() == 0 && !patternOk) {
                                toPasswordCheck();
                            } else if (patternOk) {
                                toRepeat();
                            }
                            break;
                        case INTENT_ACTION_MODE_GLOBAL_LOCK:
                            if (patternHelper.getRemainTimes() == 0 && !patternOk) {
                                finishAll();
                            } else if (patternOk) {
                                toGlobContinue();
                            }
                            break;
                        case INTENT_ACTION_MODE_APP_LOCK:
                            if (patternHelper.getRemainTimes() == 0 && !patternOk) {
                                toPasswordCheck();
                            } else if (patternOk) {
                                toAppContinue();
                            }
                            break;

                    }
                }
            }

            @Override
            public void onClear(PatternLockerView patternLockerView) {
            }
        });
        // Checked after setMax_times, so a screen opened with no attempts left goes straight to
        // the password check without any drawing.
        if (patternHelper.getRemainTimes() == 0) {
            toPasswordCheck();
        }
    }

    @Override
    public void toPasswordCheck() {
        // The toast appears only when REPEAT mode has used up its attempts; every other caller
        // opens the password screen without it.
        if (patternHelper.getRemainTimes() == 0 && mode == INTENT_ACTION_MODE_REPEAT)
            ToastUtil.show(R.string.gesture_error_5_tip);
        // The request code must match the case in onActivityResult. The mode is passed on so the
        // result can be routed back to the right branch.
        ARouter.getInstance().build("/iflyapp/OldPassWord")
                .withInt(INTENT_FLAG_MODE_CHECK, mode)
                .withBoolean("is_check_password", true)
                .navigation((Activity) mContext, SysCode.REQUEST_CODE_CHECK_PASSWORD);
    }

    /**
     * SET mode uses validateForSetting; the three checking modes use validateForChecking and then
     * save the remaining attempts under a separate GestureManager counter for each mode, so
     * failures in one mode do not reduce another's count.
     */
    private boolean isPatternOk(List<Integer> pattern) {
        switch (mode) {
            case INTENT_ACTION_MODE_SET:
                patternHelper.validateForSetting(pattern);
                break;
            case INTENT_ACTION_MODE_APP_LOCK:
                patternHelper.validateForChecking(pattern);
                GestureManager.getInstance().setGestureCheckCountForApp(patternHelper.getRemainTimes());
                break;
            case INTENT_ACTION_MODE_REPEAT:
                patternHelper.validateForChecking(pattern);
                GestureManager.getInstance().setGestureCheckCountForRepeat(patternHelper.getRemainTimes());
                break;
            case INTENT_ACTION_MODE_GLOBAL_LOCK:
                patternHelper.validateForChecking(pattern);
                GestureManager.getInstance().setGestureCheckCountForGlobal(patternHelper.getRemainTimes());
                break;
        }
        return patternHelper.isOk();
    }

    private void updateMsg() {
        // The notice is blue after a passing validation and red after a failing one.
        if (patternHelper.isOk()) {
            mViewBinding.noticeText.setTextColor(getResources().getColor(R.color.ry_text_blue_3d8eef));
        } else {
            mViewBinding.noticeText.setTextColor(getResources().getColor(R.color.ry_text_red_ff0000));
        }
        switch (mode) {
            case INTENT_ACTION_MODE_SET:
                // In SET mode the redraw message replaces both tip lines and clears the notice;
                // any other message goes in the notice beneath the default tips.
                if (patternHelper.getMessage().equals(patternHelper.getReDrawMsg())) {
                    mViewBinding.tipText.setText(null);
                    mViewBinding.tip2Text.setText(patternHelper.getMessage());
                    mViewBinding.noticeText.setText(null);
                } else {
                    mViewBinding.tipText.setText(R.string.gesture_set_tip);
                    mViewBinding.tip2Text.setText(R.string.gesture_set_tip_2);
                    mViewBinding.noticeText.setText(patternHelper.getMessage());
                }
                break;
            case INTENT_ACTION_MODE_REPEAT:
                // REPEAT hides the success message, since a correct pattern moves straight on
                // through toRepeat.
                if (patternHelper.getMessage().equals(patternHelper.getCheckingSuccessMsg())) {
                    mViewBinding.noticeText.setText("");
                } else {
                    mViewBinding.noticeText.setText(patternHelper.getMessage());
                }
                break;
            default:
                mViewBinding.noticeText.setText(patternHelper.getMessage());
                break;
        }
    }

    @Override
    public void setFailed(String msg) {

    }

    @Override
    public void setSucceed() {
        ToastUtil.show(R.string.setting_succeed);
        // After a new gesture is saved, all three attempt counters go back to MAX_CHECK_COUNT, and
        // the result code tells the caller that the gesture was set.
        GestureManager.getInstance().setGestureCheckCountForApp(GestureManager.MAX_CHECK_COUNT);
        GestureManager.getInstance().setGestureCheckCountForRepeat(GestureManager.MAX_CHECK_COUNT);
        GestureManager.getInstance().setGestureCheckCountForGlobal(GestureManager.MAX_CHECK_COUNT);
        setResult(SysCode.RESULT_CODE_SET_GESTURE_FOR_OPEN_SUCCEED);
        finish();
    }

    @Override
    public void toRepeat() {
        KLog.i();
        // Opens a fresh instance of this screen in SET mode, marked with isRepeat, then closes
        // this one; it is reached after the current gesture or the password has been verified.
        ARouter.getInstance().build("/iflyapp/SetGestureLockActivity")
                .withInt(INTENT_FLAG_MODE_CHECK, INTENT_ACTION_MODE_SET)
                .withBoolean(isRepeat, true)
                .navigation();
        finish();
    }

    @Override
    public void setPresenter(GestureContract.SetLockPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        // The dialog is created lazily and reused for later loading calls.
        if (promptDialog == null) {
            promptDialog = new PromptDialog(this);
        }
        if (loadingCount == 0) {
            loadingCount++;
            promptDialog.showLoading("");
        } else {
            loadingCount++;
        }
    }

    @Override
    public void cancelLoading() {
        // Only the call that brings the counter from 1 to 0 dismisses the dialog; other calls only
        // decrement.
        if (loadingCount == 1) {
            loadingCount--;
            if (promptDialog != null) {
                promptDialog.dismiss();
            }
        } else loadingCount--;
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cleared before Realm is closed, so a late response cannot call back
        // into this destroyed screen.
        presenter.unsubscribe();
        realm.close();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KLog.i(requestCode);
        KLog.i(resultCode);
        KLog.i(mode);
        // Only the password-check request is handled. On RESULT_OK each mode continues as if the
        // pattern had been right; otherwise it closes, and global mode exits through finishAll.
        // SET mode has no case, so a result there does nothing.
        switch (requestCode) {
            case SysCode.REQUEST_CODE_CHECK_PASSWORD:
                switch (mode) {
                    case INTENT_ACTION_MODE_APP_LOCK:
                        if (resultCode == RESULT_OK) {
                            toAppContinue();
                        } else {
                            finish();
                        }
                        break;
                    case INTENT_ACTION_MODE_REPEAT:
                        if (resultCode == RESULT_OK) {
                            toRepeat();
                        } else {
                            finish();
                        }
                        break;
                    case INTENT_ACTION_MODE_GLOBAL_LOCK:
                        if (resultCode == RESULT_OK) {
                            toGlobContinue();
                        } else {
                            finishAll();
                        }
                        break;
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KLog.i();
    }

    private void toGlobContinue() {
        // Records the time of this successful global check in CheckGestureUtil before closing.
        CheckGestureUtil.last_time = System.currentTimeMillis();
        finish();
    }

    private void finishAll() {
        LoginTaskManager.getInstance().exit(ExitReason.GESTURE);
    }

    private void toAppContinue() {
        // RESULT_OK tells the caller that the in-app check passed.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // In global-lock mode the back key is consumed and exits through finishAll; other keys and
        // modes get default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            if (mode == INTENT_ACTION_MODE_GLOBAL_LOCK) {
                finishAll();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public int getMode() {
        return mode;
    }

    /**
     * Changes only the field; the views already set up for the old mode in initView stay as they
     * are.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
