/*
 * Collects a new password typed twice and submits it to ApiFactory.login in one of two modes,
 * chosen by the launching intent. Change-password mode sends the stored account with the new and
 * old passwords. Forgot-password mode sends the account, employee code and token passed in as
 * extras. Both modes Base64-encode passwords and show a blocking PromptDialog while the request
 * runs. A true "result" posts message 0 to viewHandler, whose success dialog clears the stored
 * token and routes back to login.
 */
package com.iflytek.findpassword;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.alibaba.android.arouter.launcher.ARouter;
import com.githang.statusbar.StatusBarCompat;
import com.iflytek.App;
import com.iflytek.base.LogUtils;
import com.iflytek.iflyapp.apt.ApiFactory;
import com.iflytek.iflyapp.dialog.PromptDialog;
import com.iflytek.login.base.AppUtil;
import com.iflytek.login.base.DataBindingActivity;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.sign.R;
import com.iflytek.sign.databinding.ActivityNewPasswordBinding;
import com.iflytek.storage.model.UserInfo;
import com.mylhyl.circledialog.CircleDialog;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

public class SetPassWordActivity extends DataBindingActivity<ActivityNewPasswordBinding, ViewDataBinding> implements View.OnClickListener {

    //标题栏
    private LinearLayout backBtn;
    private EditText firstPassword;
    private EditText secondPassword;
    private Button submitBtn;
    private TextView titleBar;

    /**
     * Filled from the first stored UserInfo record in both submit paths; only modifyPwd reads its
     * account.
     */
    private UserInfo userInfo = null;

    /**
     * Base64 form of the new password for the forgot-password request, set in onClick just before
     * SendToService runs.
     */
    private String passWord = "";
    /**
     * These three come from intent extras in initView and stay empty strings in change-password
     * mode.
     */
    private String account = "";
    private String emplCode = "";
    private String token = "";

    /**
     * True only when the intent's "from" extra equals "oldPwdAct"; onClick uses it to pick
     * modifyPwd or SendToService.
     */
    private Boolean fromOldPassword = false;
    /**
     * Current password handed over by the calling screen, read only in change-password mode.
     */
    private String oldPassWord;

    /**
     * Progress dialog for the running request; each submit creates a new one, and both observer
     * callbacks dismiss it.
     */
    PromptDialog promptDialog;

    private Realm realm;

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_password;
    }

    @Override
    public void initView() {
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#ffffff"), true);

        backBtn = (LinearLayout) findViewById(R.id.mLeftBtnView);
        backBtn.setOnClickListener(this);

        firstPassword = mViewBinding.resetfirstnewpassword;
        secondPassword = mViewBinding.resetsecondnewpassword;

        //提交按钮
        submitBtn = mViewBinding.submitBtn;
        submitBtn.setOnClickListener(this);

        //根据来源页面读取参数
        Intent intent = getIntent();
        // Extras are read once here; with no intent every field keeps its default, so a submit
        // takes the forgot-password path with empty account values.
        if ( intent != null ) {
            String from = intent.getStringExtra("from");
            fromOldPassword = from.equals("oldPwdAct");

            if(fromOldPassword){
                oldPassWord = intent.getStringExtra("oldpass");
            } else {
                account = intent.getStringExtra("account");
                emplCode = intent.getStringExtra("emplCode");
                token = intent.getStringExtra("token");
            }

        }

        titleBar = (TextView)findViewById(R.id.mTitleTextView);
        titleBar.setText("重置密码");

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.submitBtn) {
            String firstPasswordString = firstPassword.getText().toString();
            String secondPasswordString = secondPassword.getText().toString();

            // Both fields must be non-empty. A mismatch such as "abc" and "abd" shows a toast and
            // clears both fields, so the user retypes from scratch.
            if (!firstPasswordString.equals("") && !secondPasswordString.equals("")) {
                if (!firstPasswordString.equals(secondPasswordString)) {
                    ToastUtil.show("密码不一致,请您重新输入");
                    firstPassword.setText("");
                    secondPassword.setText("");
                } else {
                    if (fromOldPassword) {//修改密码页面
                        modifyPwd();
                    } else {//忘记密码页面
                        // Base64.DEFAULT appends a line break, so "abc" is sent as "YWJj\n";
                        // modifyPwd encodes both of its passwords the same way.
                        passWord = Base64.encodeToString(firstPassword.getText().toString().getBytes(), Base64.DEFAULT);
                        SendToService();
                    }
                }

            } else {
                getDialog().showWarn("密码为空，请重新输入");
            }
        } else if (id == R.id.mLeftBtnView) {
            finish();
        }
    }
    /**
     *
     * 显示完成dialog*/
    Handler viewHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0){
                new CircleDialog.Builder(SetPassWordActivity.this)

                        .setCancelable(false)
                        .setWidth(0.8f)
                        .setTitle("密码重置成功")
                        .setText("新密码将于15分钟后生效，请耐心等待")
                        .setPositive("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                exitAccount();
                            }
                        })
                        .show();
            }
        }
    };

    /**
     * Blanks the token of the first stored user inside a write transaction and closes that Realm.
     * It then closes the activities tracked by App and navigates to the login route through
     * ARouter.
     */
    public void exitAccount(){
        realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                UserInfo userInfo = realm.where(UserInfo.class).findFirst();
                if ( userInfo != null ) {
                    userInfo.setToken("");
                }
            }
        });
        realm.close();
        App.getAppContext().closeActivities();
        ARouter.getInstance().build("/iflyapp_login/login").navigation();
    }

    /**
     * 修改密码信息
     */
    private void modifyPwd() {

        // The dialog is attached to the activity App reports as current, not passed this activity
        // directly.
        promptDialog = new PromptDialog(App.getAppContext().getCurActivity());
        AppUtil.getInstance(App.getAppContext()).showDialog(promptDialog, Gravity.CENTER_VERTICAL, -1, "修改中...", false);

        // A local Realm is used for reading only; the first stored user supplies the account for
        // the request.
        Realm realm = Realm.getDefaultInstance();
        RealmResults<UserInfo> results = realm.where(UserInfo.class).findAll();
        if (results.size() != 0) {
            userInfo = results.first();
        }

        // The change-password request carries the account, the new and old passwords, and a method
        // code that differs from the forgot-password one.
        Map<String,String> modifyPassWord = new HashMap<>();
        modifyPassWord.put("account",userInfo.getUserAccount());
        modifyPassWord.put("pwd",Base64.encodeToString(firstPassword.getText().toString().getBytes(), Base64.DEFAULT));
        modifyPassWord.put("pwdOld",Base64.encodeToString(oldPassWord.getBytes(),Base64.DEFAULT));
        modifyPassWord.put("methodCode", "B100010027");
        // Closed only after the managed UserInfo has been copied into the map, because its getters
        // cannot be used once the Realm is closed.
        realm.close();

        ApiFactory.login(modifyPassWord).subscribe(new Observer<Map<String, Object>>() {

            @Override
            public void onCompleted() {
                LogUtils.info("login===============++++完成");
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.info("重置密码===============++++失败"+e.toString());
                if (promptDialog!=null) {
                    promptDialog.dismiss();
                }
                getDialog().showWarn("服务异常，请重试");
            }

            // Dismisses the dialog, then reads "result" and "message" from the response map.
            @Override
            public void onNext(Map<String, Object> map) {
                if (promptDialog!=null) {
                    promptDialog.dismiss();
                }
                LogUtils.info("onNext_____getRegContent===== " + map.toString());
                // Wrapping the map in a JSONObject means a missing or mistyped key throws
                // JSONException, and the catch below only prints the stack trace.
                JSONObject regOutput = new JSONObject(map);
                try {
                    Boolean result = regOutput.getBoolean("result");
                    String errMsg = regOutput.getString("message");

                    if (result) {
                        viewHandler.obtainMessage(0).sendToTarget();
                    } else {
                        // On failure the server's message is shown and both fields are cleared.
                        getDialog().showWarn(errMsg);
                        firstPassword.setText("");
                        secondPassword.setText("");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 发送信息到后台
     */
    private void SendToService() {

        promptDialog = new PromptDialog(App.getAppContext().getCurActivity());
        AppUtil.getInstance(App.getAppContext()).showDialog(promptDialog, Gravity.CENTER_VERTICAL, -1, "修改中...", false);

        Realm realm = Realm.getDefaultInstance();
        RealmResults<UserInfo> results = realm.where(UserInfo.class).findAll();
        if (results.size() != 0 && results != null) {
            userInfo = results.first();
        }

        // The forgot-password request is built only from the intent extras and the encoded
        // password; userInfo loaded above is not put into it.
        Map<String,String> findPassWord = new HashMap<>();
        findPassWord.put("account",account);
        findPassWord.put("emplCode",emplCode);
        findPassWord.put("verifyToken",token);
        findPassWord.put("pwd",passWord);
        findPassWord.put("methodCode", "B100010026");

        realm.close();

        // Response handling matches modifyPwd: a true result shows the success dialog through
        // viewHandler, and a false one shows the server message and clears the fields.
        ApiFactory.login(findPassWord).subscribe(new Observer<Map<String, Object>>() {

            @Override
            public void onCompleted() {
                LogUtils.info("login===============++++完成");
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.info("密码找回===============++++失败" + e.toString());
                if (promptDialog!=null) {
                    promptDialog.dismiss();
                }
                getDialog().showWarn("服务异常，请重试");
            }

            @Override
            public void onNext(Map<String, Object> map) {
                if (promptDialog!=null) {
                    promptDialog.dismiss();
                }
                LogUtils.info("onNext_____getRegContent===== " + map.toString());
                JSONObject loginOutput = new JSONObject(map);
                try {
                    Boolean result = loginOutput.getBoolean("result");
                    String errMsg = loginOutput.getString("message");

                    if (result) {
                        viewHandler.obtainMessage(0).sendToTarget();
                    } else {
                        getDialog().showWarn(errMsg);
                        secondPassword.setText("");
                        firstPassword.setText("");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
