/*
 * Login screen: takes account and password, submits them through the AuthTask singleton behind a
 * loading dialog, and reacts to AuthTask observer callbacks. The login button is enabled only
 * while the account is non-empty and the password has at least 6 characters. loginEnable blocks
 * repeat submits until a failure or inactive callback turns it back on. A LoginStatusEvent opens
 * LoadingDataActivity, and onConnectSuccess saves the login record and opens MainActivity.
 * Failures map error codes to toasts or a password-error dialog. A locked account with the lock
 * feature on wipes app files and databases once. The screen also hides feature-disabled links,
 * checks for updates and scrolls the form when the keyboard shrinks it.
 */
package cn.rongcloud.rce.kit.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.lock.manager.LockManager;
import cn.rongcloud.rce.kit.lock.manager.PatternLockManager;
import cn.rongcloud.rce.kit.provider.ProviderConfig;
import cn.rongcloud.rce.kit.ui.BaseNoActionbarActivity;
import cn.rongcloud.rce.kit.ui.MainActivity;
import cn.rongcloud.rce.kit.ui.register.RegisterActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.kit.ui.utils.Utils;
import cn.rongcloud.rce.kit.ui.widget.ClearWriteEditText;
import cn.rongcloud.rce.kit.ui.widget.LoadingDialog;
import cn.rongcloud.rce.kit.ui.widget.PwdErrorDialog;
import cn.rongcloud.rce.kit.update.UpdateApp;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.LoginStatus;

import com.socks.library.KLog;

import io.rong.eventbus.EventBus;

import java.io.File;

public class LoginActivity extends BaseNoActionbarActivity implements AuthTask.LoginStateObserver{
    /**
     * The tag is per instance and uses the runtime class name, so a subclass logs under its own
     * name.
     */
    private final String TAG = this.getClass().getSimpleName();
    private TextView forgetPwdTxt;
    private TextView signUpTxt;
    private Button loginButton;
    private ClearWriteEditText accountClearWriteEditText;
    private ClearWriteEditText pwdClearWriteEditText;
    private LoadingDialog loadingDialog;
    /**
     * Starts empty, so the account field is set to "" when no account is cached.
     */
    private String account = "";
    private String pwd = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RceLog.d(TAG, "onCreate");
        setContentView(R.layout.rce_activity_login);

        loginButton = (Button) findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClick();
            }
        });

        accountClearWriteEditText = (ClearWriteEditText) findViewById(R.id.loginAccount);
        pwdClearWriteEditText = (ClearWriteEditText) findViewById(R.id.loginPwd);
        pwdClearWriteEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The keyboard's done action validates with toasts. It returns true (consumed)
                    // even when the input is invalid and nothing is submitted.
                    if (isInputValid(true)) {
                        onLoginClick();
                    }
                    return true;
                }
                return false;
            }
        });

        boolean reLogin = getIntent().getBooleanExtra(Const.RE_LOGIN, false);
        // On re-login, the cache and the observer list are cleared before this screen registers,
        // so only observers added after this point get this login's callbacks.
        if (reLogin) {
            CacheTask.getInstance().clearAllCache();
            AuthTask.getInstance().clearLoginStateObserver();
        }
        AuthTask.getInstance().addLoginStateObserver(this);

        // Prefills the account field with the cached account if there is one.
        if (!TextUtils.isEmpty(CacheTask.getInstance().getAccount())) {
            account = CacheTask.getInstance().getAccount();
        }
        accountClearWriteEditText.setText(account);

        initClearEditTextListener();
        forgetPwdTxt = ((TextView) findViewById(R.id.tv_forget_password));
        signUpTxt = ((TextView) findViewById(R.id.tv_register_newuser));
        forgetPwdTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
                startActivity(intent);
            }
        });
        signUpTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });

        // With registration off, the sign-up link is hidden and forgot-password gets fresh params
        // that replace its old layout rules and center it in the parent. The SMS block below does
        // the mirror image, and if both features are off both links end up hidden.
        if (!FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_REGISTRATION)) {
            signUpTxt.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            forgetPwdTxt.setLayoutParams(lp);
        }

        if (!FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_SMS_ENABLE)) {
            forgetPwdTxt.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            signUpTxt.setLayoutParams(lp);
        }

        // Created once and reused: login shows it, and the callbacks, the event handler and
        // onDestroy dismiss it.
        loadingDialog = LoadingDialog.create(this).setDetailLabel(getString(R.string.rce_logging));

        UpdateApp.checkUpdate(this, null, false);

        // Must run after setContentView, because it reads the first child of the content view.
        cooperateWithSoftInput(this);

        EventBus.getDefault().register(this);
    }


    /**
     * Blocks repeated submits while a login is in flight. onLoginFailure and onInactive set it
     * back to true.
     */
    private boolean loginEnable = true;

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * 键盘弹起时滚动 ScrollView，让目标视图保持可见
     */
    private void cooperateWithSoftInput(Activity activity) {
        // Works only when the layout root is a ScrollView holding a view with id target. Otherwise
        // nothing is installed.
        final ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        View childView = contentView.getChildAt(0);
        if (!(childView instanceof ScrollView)) {
            return;
        }
        final ScrollView scrollView = (ScrollView) childView;
        final View targetView = scrollView.findViewById(R.id.target);
        if (targetView == null) {
            return;
        }
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // All fields start at 0, and preContentHeight == 0 marks the baseline as not yet
            // taken.
            private int preContentHeight;
            private int originalContentHeight;
            private int originalTargetVisibleBottom;

            @Override
            public void onGlobalLayout() {
                int contentHeight = contentView.getHeight();
                // The first layout, keyboard down, is the baseline: its height and the target's
                // visible bottom. Unchanged heights are ignored.
                if (preContentHeight == 0) {
                    preContentHeight = contentHeight;
                    originalContentHeight = contentHeight;
                    originalTargetVisibleBottom = getViewVisibleBottom(targetView);
                    return;
                } else if (preContentHeight == contentHeight) {
                    return;
                }
                // Example: baseline 1800 px, keyboard up gives 1100, delta 700 > 0, so it scrolls.
                // When the keyboard closes the height goes back to 1800, the delta is 0 and
                // nothing scrolls, but preContentHeight is still updated.
                int deltaHeightBetweenOriginalAndNow = originalContentHeight - contentHeight;
                if (deltaHeightBetweenOriginalAndNow > 0) {
                    // 键盘已弹起
                    properlyScroll();
                }
                preContentHeight = contentHeight;
            }

            private void properlyScroll() {
                int nowVisibleBottom = getViewVisibleBottom(targetView);
                // 目标的底面还是完全可见的情况下，则不刻意改变视图位置，即滚动视图
                final int deltaVisibleBottom = originalTargetVisibleBottom - nowVisibleBottom;
                if (deltaVisibleBottom == 0) {
                    return;
                }
                // 让界面体现出键盘弹起后的效果
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollBy(0, deltaVisibleBottom);
                    }
                }, 500L);
            }

            /**
             * 获取目标视图对用户可见的相对顶部的距离
             */
            private int getViewVisibleBottom(View view) {
                Rect rect = new Rect();
                view.getLocalVisibleRect(rect);
                return rect.bottom;
            }
        });
    }

    @Override
    public void onLoginSuccess() {
        RceLog.d(TAG, "onLoginSuccess");
        // Resets the pattern lock state on each successful login (see unlock).
        unlock();
    }

    @Override
    public void onConnectSuccess() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        RceLog.d(TAG, "onConnectSuccess");
        // The login record is saved before MainActivity starts and this screen finishes.
        CacheTask.getInstance().saveLoginRecord();
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onReLogin(ITask.ReLoginType reLoginType) {

    }

    @Override
    public void onLoginFailure(RceErrorCode rceErrorCode, LoginInfo info) {
        RceLog.d(TAG, "onLoginFailure : " + rceErrorCode);
        loginEnable = true;
        loadingDialog.dismiss();
        if (rceErrorCode.equals(RceErrorCode.USER_NOT_FOUND)
                || rceErrorCode.equals(RceErrorCode.STAFF_NOT_FOUND)) {
            Utils.showErrorMessageToast(this, getString(R.string.rce_account_input_again));
        } else if (rceErrorCode.equals(RceErrorCode.USER_ACCOUNT_LOCKED)) {
            String lockTime;
            // Milliseconds are turned into seconds, then whole minutes from 60 s up. 45000 ms
            // shows 45 seconds, and 119000 ms becomes 119 s, which truncates to 1 minute.
            long lockExpiredTimeSeconds = info.getUnlockExpiredTime() / 1000L;
            if (lockExpiredTimeSeconds < 60) {
                lockTime = getString(R.string.rce_pwd_errors) + lockExpiredTimeSeconds + getString(R.string.rce_pwd_unlock_time_second);
            } else {
                long lockExpiredTimeMinutes = lockExpiredTimeSeconds / 60;
                lockTime = getString(R.string.rce_pwd_errors) + lockExpiredTimeMinutes + getString(R.string.rce_pwd_unlock_time);
            }
            showErrorMessageDialog(getString(R.string.rce_pwd_know), lockTime, true);
            boolean configLock = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_LOCK_ACCOUNT);
            // The wipe needs the lock-account feature on, and cleanUp keeps it to at most once per
            // instance of this screen.
            if (!cleanUp && configLock) {
                cleanAppData();
                cleanUp = true;
            }
        } else if (rceErrorCode.equals(RceErrorCode.USER_USERNAME_PASSWORD_NOT_MATCH)) {
            // -1 stands for no info. It falls through to the generic account-error toast.
            long retryCount = -1L;
            if (null != info) {
                retryCount = info.getRetryCount();
            }
            // 2 or 3 retries left shows the retry dialog. Exactly 1 uses the last-attempt text
            // when the lock feature is on. 0, negative, or 4 and above just shows a toast.
            if ((4 > retryCount) && (1 < retryCount)) {
                String retryErrorTime = getString(R.string.rce_pwd_locked) + retryCount + getString(R.string.rce_pwd_retry_time);
                showErrorMessageDialog(getString(R.string.rce_pwd_input_again), retryErrorTime, false);
            } else if (1 == retryCount) {
                boolean configLock = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_LOCK_ACCOUNT);
                String retryErrorLastTime;
                if (configLock) {
                    retryErrorLastTime = getString(R.string.rce_pwd_locked) + retryCount + getString(R.string.rce_pwd_1_retry_time);
                } else {
                    retryErrorLastTime = getString(R.string.rce_pwd_locked) + retryCount + getString(R.string.rce_pwd_retry_time);
                }
                showErrorMessageDialog(getString(R.string.rce_pwd_input_again), retryErrorLastTime, false);
            } else {
                Utils.showErrorMessageToast(this, getString(R.string.rce_pwd_account_error));
            }
        } else if (rceErrorCode.equals(RceErrorCode.DEVICES_LOCKED)) {
            Toast.makeText(this, R.string.rce_account_is_locked, Toast.LENGTH_SHORT).show();
        } else if (rceErrorCode.equals(RceErrorCode.MISC_FAILURE)) {
            Toast.makeText(this, R.string.rce_network_exception, Toast.LENGTH_SHORT).show();
        } else {
            // Any other code shows the message ProviderConfig gives for it.
            Utils.showErrorMessageToast(this, ProviderConfig.getReminderMessage(rceErrorCode, this));
        }
    }


    /**
     * Set after the first wipe so later lock failures on this instance skip cleanAppData.
     */
    private boolean cleanUp;
    private void cleanAppData() {
        cleanFiles();
        cleanDatabases();
    }

    private void cleanDatabases() {
        // Deletes every database this app context lists and logs whether each delete worked.
        String[] databases = databaseList();
        if (null != databases) {
            for (String database : databases) {
                boolean delete = deleteDatabase(database);
                KLog.i(TAG, "deleteDatabase: " + delete + ", database: " + database);
            }
        }
    }

    private void cleanFiles() {
        String[] files = fileList();
        if (null != files) {
            File filesDir = getFilesDir();
            for (String fileName : files) {
                // deleteFile cannot remove a non-empty directory, so anything still on disk
                // afterwards is removed depth-first.
                deleteFile(fileName);
                File file = new File(filesDir, fileName);
                if (file.exists()) {
                    deleteRecursive(file);
                }
            }
        }
    }

    private void deleteRecursive(File file) {
        if (file.isDirectory()) {
            // Children are deleted before their parent, because File.delete fails on a non-empty
            // directory.
            for (File f : file.listFiles()) {
                deleteRecursive(f);
            }
        }
        boolean delete = file.delete();
        KLog.i(TAG, "delete: " + delete + ", file: " + file);
    }

    @Override
    public void onInactive() {
        // Shows the disabled-user message and allows another submit.
        Utils.showErrorMessageToast(this, ProviderConfig.getReminderMessage(RceErrorCode.USER_DISABLED, this));
        loginEnable = true;
        loadingDialog.dismiss();
    }


    private void onLoginClick() {
        // 以在线状态登录
        LoginStatus.LOGIN_STATUS loginStatus = LoginStatus.LOGIN_STATUS.online;
        login(loginStatus);
    }

    private void unlock(){
        // Allows pattern unlock, zeroes its error count and sets LockManager's lock state to 1.
        PatternLockManager.setIsAllowed(this, true);
        PatternLockManager.setErrorCount(this, 0);
        LockManager.getInstance().setLockState(1);
    }

    private void login(LoginStatus.LOGIN_STATUS loginStatus) {
        // Only failure and inactive callbacks set this back to true. Success paths leave it false.
        if (!loginEnable) {
            return;
        }
        loginEnable = false;
        loadingDialog.show();
        // Reads the fields at submit time, so the account and pwd fields hold what was last sent.
        account = accountClearWriteEditText.getText();
        pwd = pwdClearWriteEditText.getText();
        RceLog.d(TAG, "login account " + account);
        AuthTask.getInstance().login(account, pwd, loginStatus);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The observer is removed as soon as the screen is finishing. onDestroy removes it again
        // as a fallback.
        if (isFinishing()) {
            AuthTask.getInstance().removeLoginStateObserver(this);
        }

    }

    @Override
    protected void onDestroy() {
        RceLog.d(TAG, "onDestroy");
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        AuthTask.getInstance().removeLoginStateObserver(this);
    }

    private void initClearEditTextListener() {
        accountClearWriteEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-checked on every edit without toasts, so the button tracks both fields.
                loginButton.setEnabled(isInputValid(false));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        accountClearWriteEditText.addTextClearListener(new ClearWriteEditText.OnTextClearListener() {
            @Override
            public void onTextClear(View v) {
                // Clearing the account with its clear control also empties the password.
                pwdClearWriteEditText.setText("");
            }
        });

        pwdClearWriteEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                loginButton.setEnabled(isInputValid(false));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private boolean isInputValid(boolean showToast) {
        if (TextUtils.isEmpty(accountClearWriteEditText.getText())) {
            if (showToast) {
                Toast.makeText(LoginActivity.this, R.string.rce_login_user_name_invalid, Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        // The only password rule here is at least 6 characters. The account only has to be
        // non-empty.
        if (pwdClearWriteEditText.getText().length() < 6) {
            if (showToast) {
                Toast.makeText(LoginActivity.this, R.string.rce_login_password_invalid, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When a finger lifts on the screen's background while a view has focus, the keyboard is
        // hidden. The method then returns whether it was hidden, without calling super.
        if (getCurrentFocus() != null && event.getAction() == MotionEvent.ACTION_UP) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    private void showErrorMessageDialog(final String optionName, final String title, final boolean isLocked){
        // Posting through the login button's queue builds the dialog on the UI thread after the
        // current callback returns.
        findViewById(R.id.loginButton).post(new Runnable() {
            @Override
            public void run() {
                final PwdErrorDialog pwdErrorDialog = new PwdErrorDialog(LoginActivity.this);
                pwdErrorDialog.setTitle(title);
                pwdErrorDialog.setLeftTip(optionName);
                pwdErrorDialog.setButtonClickedListener(new PwdErrorDialog.OnButtonClickedListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        Intent intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onNegativeButtonClicked() {
                        // The locked case dismisses the dialog and clears the password. The retry
                        // case clears the password and toggles the keyboard, with no dismiss call
                        // here.
                        if(isLocked){
                            pwdErrorDialog.dismiss();
                            pwdClearWriteEditText.setText("");
                        }else{
                            pwdClearWriteEditText.setText("");
                            forceSoftInputOut();
                        }
                    }
                });
                // Not cancelable, so the dialog closes only through its buttons.
                pwdErrorDialog.setCancelable(false);
                pwdErrorDialog.show();
            }
        });

    }


    private void forceSoftInputOut(){
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard, so it shows here if it was hidden.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Opens the loading screen without finishing this one, so this screen stays registered and its
     * later observer callbacks still run.
     */
    public void onEventMainThread(Event.LoginStatusEvent loginStatusEvent) {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        Intent intent = new Intent(LoginActivity.this, LoadingDataActivity.class);
        startActivity(intent);
    }
}
