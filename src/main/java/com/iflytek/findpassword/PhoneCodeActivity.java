/*
 * Runs the SMS step of password recovery: it shows the phone number from the previous screen with
 * its middle four digits masked, lets the user request a new code and type it into a pin box, then
 * asks the server to check account, employee code, verify token and code. The intent extras are
 * stored in fields in initView and reused by both sendCode and SendToService, while verifyCode
 * changes only when the pin box reports an entry or the state is cleared. A true check result
 * opens SetPassWordActivity with the same three values; a false one clears the entry and shows the
 * server's message.
 */
package com.iflytek.findpassword;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.githang.statusbar.StatusBarCompat;
import com.iflytek.base.LogUtils;
import com.iflytek.iflyapp.apt.ApiFactory;
import com.iflytek.iflyapp.dialog.PromptDialog;
import com.iflytek.login.base.DataBindingActivity;
import com.iflytek.sign.R;
import com.iflytek.sign.databinding.ActivityCodePhoneBinding;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

/**
 * telPhone keeps the unmasked number, which is what sendCode sends, while only the masked form is
 * put on screen.
 */
public class PhoneCodeActivity extends DataBindingActivity<ActivityCodePhoneBinding,ViewDataBinding> implements View.OnClickListener {
    private TextView titlebar;
    private LinearLayout backLin;
    private Button nextBtn;
    private TextView phone_number;
    PromptDialog promptDialog;

    private String account = "";
    private String telPhone = "";
    private String emplCode = "";
    private String token = "";
    private UserInfo userInfo = null;
    private String verifyCode = "";
    private TextView receiveSMS;
    PinEntryEditText pinEntry;

    /**
     * Only arg1 0 is handled: its obj, the already masked number, becomes the phone label, and the
     * update runs on a later pass of the creating thread's loop, after initView returns.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 0:
                    phone_number.setText(msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_code_phone;
    }

    @Override
    public void initView() {
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#ffffff"), true);
        nextBtn = mViewBinding.phoneNextBtn;
        nextBtn.setOnClickListener(this);

        receiveSMS = mViewBinding.receivesms;
        receiveSMS.setOnClickListener(this);

        // The countdown starts on entry without any request; sendCode runs only after a tap on
        // receiveSMS.
        new CountDownTimerUtils(receiveSMS, 60000, 1000).start();

        pinEntry = findViewById(R.id.txt_pin_entry);
        phone_number = mViewBinding.phoneNumber;
        titlebar = findViewById(R.id.mTitleTextView);
        titlebar.setText("手机验证码");

        backLin = findViewById(R.id.mLeftBtnView);
        backLin.setOnClickListener(this);

        if (pinEntry != null) {
            // verifyCode is set only here and reset in onClick and on rejection, so Next sends the
            // last reported entry, or "" if there has been none since the last reset.
            pinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
                @Override
                public void onPinEntered(CharSequence str) {
                    verifyCode = str.toString();
                }
            });
        }

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields null, and telPhone must be non-null because settingphone
            // calls replaceAll on it.
            telPhone = intent.getStringExtra("phoneNum");
            account = intent.getStringExtra("account");
            emplCode = intent.getStringExtra("emplCode");
            token = intent.getStringExtra("token");

            String stPhoneNum = settingphone(telPhone);
            Message msg = new Message();
            msg.arg1 = 0;
            msg.obj = stPhoneNum;
            handler.sendMessage(msg);
        }
    }

    /**
     * Masks each run of 11 digits: group 1 keeps the first three, the next four are dropped, group
     * 2 keeps the last four, and " **** " goes between them. For "12345678901" the groups are
     * "123" and "8901", giving "123 **** 8901". Input without 11 consecutive digits comes back
     * unchanged.
     */
    public static String settingphone(String phone) {
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1 **** $2");
    }

    //网络验证，跳转到重新设置密码页面
    private void SendToService() {
        //创建realm实例
        Realm realm = Realm.getDefaultInstance();
        // userInfo takes the first stored row if there is one; the request is built only from
        // fields holding Strings, so Realm is closed before the call.
        RealmResults<UserInfo> results = realm.where(UserInfo.class).findAll();
        if (results.size() != 0) {
            userInfo = results.first();
        }
        Map params = new HashMap<>();
        params.put("account", account);
        params.put("emplCode", emplCode);
        params.put("verifyToken", token);
        params.put("code", verifyCode);

        // MailboxCodeActivity uses this same methodCode for its check, while sendCode uses a
        // different one to request a code.
        params.put("methodCode", "B100010025");
        realm.close();

        ApiFactory.login(params)
                .subscribe(new Observer<Map<String, Object>>() {
                    @Override
                    public void onCompleted() {
                        LogUtils.info("login===============++++完成");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport failure dismisses the dialog if there is one and shows a
                        // generic retry warning, and the entered code is kept.
                        LogUtils.info("手机验证码===============++++失败" + e.toString());
                        if (promptDialog != null) {
                            promptDialog.dismiss();
                        }
                        getDialog().showWarn("服务异常，请重试");
                    }

                    @Override
                    public void onNext(Map<String, Object> map) {
                        LogUtils.info("onNext_____getRegContent===== " + map.toString());
                        JSONObject jsonObject = new JSONObject(map);
                        try {
                            // message is required alongside result: if either is missing,
                            // JSONException skips both branches and only the stack trace is
                            // printed.
                            Boolean result = jsonObject.getBoolean("result");
                            String message = jsonObject.getString("message");
                            if (result) {
                                //实现页面跳转

                                Intent intent = new Intent(PhoneCodeActivity.this, SetPassWordActivity.class);
                                intent.putExtra("from", "phoneCodeAct");
                                intent.putExtra("account", account);
                                intent.putExtra("emplCode", emplCode);
                                intent.putExtra("token", token);
                                // This screen stays open, so going back from the password screen
                                // returns here.
                                startActivity(intent);

                            } else {
                                // The box and verifyCode are both cleared on rejection.
                                pinEntry.setText(null);
                                verifyCode = "";
                                getDialog().showWarn(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mLeftBtnView) {
            finish();
        } else if (id == R.id.receivesms) {
            // The countdown restarts before the state is cleared and before the request, so it
            // runs even if the request later fails.
            new CountDownTimerUtils(receiveSMS, 60000, 1000).start();
            pinEntry.setText(null);//清空输入框中的内容
            verifyCode = "";
            sendCode();
        } else if (id == R.id.phone_next_btn) {
            SendToService();
        }
    }


    /**
     * Requests a new SMS code. sendType "1" pairs with the raw phone number as sendDest. The reply
     * is checked, and failures are shown to the user.
     */
    private void sendCode() {
        //创建realm实例
        Realm realm = Realm.getDefaultInstance();
        RealmResults<UserInfo> results = realm.where(UserInfo.class).findAll();
        if (results.size() != 0) {
            userInfo = results.first();
        }
        Map params = new HashMap<>();
        params.put("account", account);
        params.put("emplCode", emplCode);
        params.put("verifyToken", token);
        params.put("source", "1");
        params.put("sendType", "1");
        // sendDest is the unmasked telPhone, not the text shown in phone_number.
        params.put("sendDest", telPhone);
        params.put("methodCode", "B100010024");

        realm.close();

        ApiFactory.login(params)
                .subscribe(new Observer<Map<String, Object>>() {
                    @Override
                    public void onCompleted() {
                        LogUtils.info("login===============++++完成");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.info("login===============++++失败" + e.toString());
                        getDialog().showWarn("服务异常，请重试");
                    }

                    @Override
                    public void onNext(Map<String, Object> map) {
                        LogUtils.info("onNext_____getRegContent===== " + map.toString());
                        JSONObject jsonObject = new JSONObject(map);
                        try {
                            // A malformed reply surfaces in the catch. A false result is shown.
                            if (!jsonObject.getBoolean("result")) {
                                // When message is absent, optString supplies the generic retry
                                // text instead of throwing.
                                getDialog().showWarn(jsonObject.optString("message", "服务异常，请重试"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }



}
