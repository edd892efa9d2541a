/*
 * Asks the user for the current login password and checks it with the server, then either returns
 * RESULT_OK to the caller or moves on to SetPassWordActivity to choose a new one. Which of the two
 * happens is fixed in initView from the is_check_password extra, which also swaps the title, tip
 * and hint. A submit tap creates the progress dialog, rejects an empty field locally and otherwise
 * calls SendToService. SendToService encrypts the password, adds the stored account and a RyUtil
 * value as timeStamp, and handles the reply in an Rx Observer.
 */
package com.iflytek.findpassword;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.githang.statusbar.StatusBarCompat;
import com.iflytek.App;
import com.iflytek.base.LogUtils;
import com.iflytek.base.SecurityHelper;
import com.iflytek.gesture.SetGestureLockActivity;
import com.iflytek.iflyapp.apt.ApiFactory;
import com.iflytek.iflyapp.dialog.PromptDialog;
import com.iflytek.login.base.AppUtil;
import com.iflytek.login.base.DataBindingActivity;
import com.iflytek.sign.R;
import com.iflytek.sign.databinding.ActivityOldpasswordBinding;
import com.iflytek.storage.model.UserInfo;
import com.talritix.demo.mylibrary.RyUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

/**
 * Registered with ARouter under this path, so other modules can open the screen by path string
 * instead of by class.
 */
@Route(path = "/iflyapp/OldPassWord")
public class OldPassWordActivity extends DataBindingActivity<ActivityOldpasswordBinding,ViewDataBinding> implements View.OnClickListener {
    private TextView titleBar;
    private LinearLayout backBtn;
    private EditText oldPassWord;
    private Button nextBtn;
    private UserInfo userInfo = null;
    private String oldPwd;
    PromptDialog promptDialog;
    private long mLastValidShutterClickTime = 0;
    /**
     * false selects the reset flow, where success opens SetPassWordActivity; true selects
     * check-only, where success finishes with RESULT_OK.
     */
    private boolean isCheckPassword = false;
    /**
     * Read from the gesture-lock mode extra only when the check-password extra is present, and
     * stays -1 otherwise.
     */
    private int mode = -1;
    /**
     * Intent key that callers set to true to use this screen as a password check; its presence
     * also triggers reading the mode extra.
     */
    public static final String INTENT_FLAG_IS_CHECK_PASSWORD = "is_check_password";

    @Override
    public int getLayoutId() {
        return R.layout.activity_oldpassword;
    }

    @Override
    public void initView() {
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#ffffff"), true);
        titleBar = findViewById(R.id.mTitleTextView);
        titleBar.setText("验证密码");
        backBtn = findViewById(R.id.mLeftBtnView);
        backBtn.setOnClickListener(this);

        oldPassWord = mViewBinding.resetoldpassword;
        nextBtn = mViewBinding.submitBtn;
        nextBtn.setOnClickListener(this);

        // Both extras are read only if this key exists, so a caller that sets just the mode extra
        // leaves mode at -1.
        if (getIntent().hasExtra(INTENT_FLAG_IS_CHECK_PASSWORD)) {
            isCheckPassword = getIntent().getBooleanExtra(INTENT_FLAG_IS_CHECK_PASSWORD, false);
            mode = getIntent().getIntExtra(SetGestureLockActivity.INTENT_FLAG_MODE_CHECK, mode);
        }

        if (isCheckPassword) {
            titleBar.setText("密码验证");
            mViewBinding.checkPasswordTip.setText(R.string.check_password_tip);
            mViewBinding.resetoldpassword.setHint(R.string.login_password_hint);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mLeftBtnView) {
            finish();
        } else if (id == R.id.submitBtn) {
            // pwd is compared only against "", so a field holding just spaces counts as filled and
            // goes to the server.
            String pwd = oldPassWord.getText().toString();
            // A new dialog replaces the field on every submit tap, even when the field is empty,
            // and is built on the activity App reports as current.
            promptDialog = new PromptDialog(App.getAppContext().getCurActivity());
            if (!pwd.equals("")) {
                SendToService();
            } else {
                getDialog().showWarn("请输入密码");
            }
        }
    }


    private void SendToService() {
        if (promptDialog == null) {
            promptDialog = new PromptDialog(App.getAppContext().getCurActivity());
        }
        // The dialog is shown before the request and dismissed in onNext, in onError, in
        // onRestart, or when no user is stored.
        AppUtil.getInstance(App.getAppContext()).showDialog(promptDialog, Gravity.CENTER_VERTICAL, -1, "验证中", false);
        //创建realm实例
        Realm realm = Realm.getDefaultInstance();
        RealmResults<UserInfo> results = realm.where(UserInfo.class).findAll();
        if (results.size() != 0) {
            userInfo = results.first();
        }
        // Returning here first closes Realm and dismisses the dialog, so neither stays open when
        // no user is stored.
        if (userInfo == null) {
            realm.close();
            promptDialog.dismiss();
            getDialog().showWarn("用户信息异常，请重新登录");
            return;
        }
        Map params1 = new HashMap<>();
        // Uses the first stored UserInfo. With an empty table, userInfo keeps its previous value;
        // on first use it is null and nothing is sent.
        params1.put("userAccount", userInfo.getUserAccount());
        // The field is read again here instead of using pwd from onClick, and the text is
        // AES-encrypted through SecurityHelper before it is put in the request.
        params1.put("password", SecurityHelper.aesEncrypt(oldPassWord.getText().toString().length() == 0 ? "" : oldPassWord.getText().toString(), "AES_KEY_PLACEHOLDER"));
        params1.put("timeStamp", RyUtil.getInstance().getAESCode());
        params1.put("methodCode", "B100060005");
        // Realm can close before the call because params1 already holds the account as a String.
        realm.close();

        ApiFactory.login(params1)
                .subscribe(new Observer<Map<String, Object>>() {
                    @Override
                    public void onCompleted() {
                        LogUtils.info("验证旧密码===============++++完成");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.info("验证旧密码===============++++失败" + e.toString());
                        if (promptDialog != null) {
                            promptDialog.dismiss();
                        }

                        getDialog().showWarn("服务异常，请重试");
                    }

                    @Override
                    public void onNext(Map<String, Object> map) {
                        // The dialog is dismissed before parsing, so it goes away even when the
                        // reply then fails to parse.
                        if (promptDialog != null) {
                            promptDialog.dismiss();
                        }
                        LogUtils.info("onNext_____getRegContent===== " + map.toString());
                        JSONObject jsonObject = new JSONObject(map);
                        try {
                            Boolean result = jsonObject.getBoolean("result");
                            String message = jsonObject.getString("message");
                            // In check mode the caller receives RESULT_OK and this screen closes;
                            // otherwise the unencrypted old password goes to SetPassWordActivity
                            // as oldpass and this screen stays on the back stack.
                            if (result) {
                                //实现页面跳转
                                if (isCheckPassword) {
                                    setResult(RESULT_OK);
                                    OldPassWordActivity.this.finish();
                                } else {
                                    Intent intent = new Intent(OldPassWordActivity.this, SetPassWordActivity.class);
                                    intent.putExtra("from", "oldPwdAct");
                                    intent.putExtra("oldpass", oldPassWord.getText().toString());
                                    startActivity(intent);
                                }
                            } else {
                                // A rejected password empties the field so the next attempt starts
                                // blank, and the server's message is shown as given.
                                oldPassWord.setText("");
                                getDialog().showWarn(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // On coming back to this screen, for example from SetPassWordActivity, any dialog still
        // showing is closed.
        if (promptDialog != null) {
            promptDialog.dismiss();
        }
    }

    private boolean isFrequestlyClick() {
        long now = System.currentTimeMillis();
        if (now - mLastValidShutterClickTime < 100) {
            return true;
        }
        mLastValidShutterClickTime = now;
        return false;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
