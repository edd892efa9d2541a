/*
 * Runs the mailbox step of password recovery: it shows the address handed over by the previous
 * screen, lets the user request a fresh code and type it into a pin box, then sends account,
 * employee code, verify token and code to the server through ApiFactory.login. The intent extras
 * read in initView are kept in fields and reused by both network methods, while verifyCode changes
 * only when the pin box reports an entry or the state is reset. A true check result opens
 * SetPassWordActivity with the same account, emplCode and token; a false one clears the entry and
 * shows the server's message.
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
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.iflyapp.apt.ApiFactory;
import com.iflytek.iflyapp.dialog.PromptDialog;
import com.iflytek.login.base.DataBindingActivity;
import com.iflytek.sign.R;
import com.iflytek.sign.databinding.ActivityCodeMailboxBinding;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

/**
 * The four strings from the intent start as "" but become null for any extra the caller did not
 * put, because getStringExtra returns null for a missing key.
 */
public class MailboxCodeActivity extends DataBindingActivity<ActivityCodeMailboxBinding,ViewDataBinding> implements View.OnClickListener {
    private TextView title;
    private LinearLayout backLayout;
    private Button nextBtn;
    private TextView mailAccount;
    private TextView receiveSMS;
    PromptDialog promptDialog;
    PinEntryEditText pinEntry;

    private UserInfo userInfo = null;
    private String domainAccount = "";
    private String jobNumber = "";
    private String mailBox = "";
    private String token = "";
    private String verifyCode = "";
    private IdentityVerifier mIdVerifier;
    private Realm realm;

    /**
     * Only messages whose arg1 is 0 are acted on: the text of msg.obj becomes the mailbox label,
     * and any other arg1 is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 0:
                    mailAccount.setText(msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_code_mailbox;
    }

    @Override
    public void initView() {
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#ffffff"), true);
        nextBtn = mViewBinding.mailNextBtn;
        nextBtn.setOnClickListener(this);

        receiveSMS = mViewBinding.receiveSms;
        receiveSMS.setOnClickListener(this);

        pinEntry = findViewById(R.id.txt_pin_entry);
        // The countdown starts as soon as the screen opens, yet no code is requested here;
        // SendCode runs only when receiveSMS is tapped.
        new CountDownTimerUtils(receiveSMS, 60000, 1000).start();
        mailAccount = mViewBinding.mailAccount;
        if (pinEntry != null) {
            // verifyCode is assigned only in this callback, so Next sends whatever the pin box
            // last reported, or "" if it has not reported since the screen opened or since the
            // last reset.
            pinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
                @Override
                public void onPinEntered(CharSequence str) {
                    verifyCode = str.toString();
                }
            });
        }


        title = findViewById(R.id.mTitleTextView);
        title.setText("安全验证");

        backLayout = findViewById(R.id.mLeftBtnView);
        backLayout.setOnClickListener(this);

        // These extras are the only input to both requests and are passed on unchanged to
        // SetPassWordActivity after a successful check.
        Intent intent = getIntent();
        if (intent != null) {
            domainAccount = intent.getStringExtra("account");
            jobNumber = intent.getStringExtra("emplCode");
            token = intent.getStringExtra("token");
            mailBox = intent.getStringExtra("mailBox");

            // Posting to the handler instead of calling setText directly means the label is filled
            // on a later pass of the main loop, after initView has returned.
            Message msg = new Message();
            msg.arg1 = 0;
            msg.obj = mailBox;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mLeftBtnView) {
            finish();
        } else if (id == R.id.receive_sms) {
            // The box and verifyCode are both cleared, so the old code is not sent again.
            pinEntry.setText(null);
            verifyCode = "";
            // A resend starts another countdown on the same view, and the request goes out only
            // after the local pin state has been cleared.
            new CountDownTimerUtils(receiveSMS, 60000, 1000).start();
            SendCode();
        } else if (id == R.id.mail_next_btn) {
            ValidateAccount();
        }

    }

    /**
     * Sends the entered code for checking and routes the reply: a true result moves on to
     * SetPassWordActivity, a false one resets the pin state and shows the server's message, and a
     * transport error shows a generic retry warning.
     */
    private void ValidateAccount() {
        //创建realm实例
        Realm realm = Realm.getDefaultInstance();
        // userInfo takes the first stored UserInfo when the table has rows; with an empty table it
        // keeps the value it already had.
        RealmResults<UserInfo> results = realm.where(UserInfo.class).findAll();
        if (results.size() != 0) {
            userInfo = results.first();
        }
        Map params = new HashMap<>();
        params.put("account", domainAccount);
        params.put("emplCode", jobNumber);
        params.put("verifyToken", token);
        params.put("code", verifyCode);

        // PhoneCodeActivity uses this same methodCode for its check, while SendCode uses a
        // different one to request a code.
        params.put("methodCode", "B100010025");

        // Realm can be closed before the request because params holds only Strings taken from
        // fields.
        realm.close();

        ApiFactory.login(params)
                .subscribe(new Observer<Map<String, Object>>() {
                    @Override
                    public void onCompleted() {
                        LogUtils.info("login===============++++完成");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.info("邮箱验证===============++++失败" + e.toString());
                        if (promptDialog != null) {
                            promptDialog.dismiss();
                        }
                        getDialog().showWarn("服务异常，请重试");
                    }

                    @Override
                    public void onNext(Map<String, Object> map) {
                        if (promptDialog != null) {
                            promptDialog.dismiss();
                        }
                        LogUtils.info("onNext_____getRegContent===== " + map.toString());
                        JSONObject jsonObject = new JSONObject(map);
                        try {
                            // getBoolean accepts a Boolean or the strings "true" and "false".
                            // message is read before branching, so a reply without it ends in the
                            // catch with neither navigation nor a warning, whatever result holds.
                            Boolean result = jsonObject.getBoolean("result");
                            String message = jsonObject.getString("message");
                            if (result) {
                                //实现页面跳转
                                Intent intent = new Intent(MailboxCodeActivity.this, SetPassWordActivity.class);
                                intent.putExtra("from", "mailCodeAct");
                                intent.putExtra("account", domainAccount);
                                intent.putExtra("emplCode", jobNumber);
                                intent.putExtra("token", token);
                                // This screen is not finished, so going back from the password
                                // screen returns here with the same extras.
                                startActivity(intent);
                            } else {
                                // On rejection the pin box and verifyCode are reset together, so a
                                // retry needs a fresh entry.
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


    /**
     * Asks the server to send a new code. sendType "2" goes with the mailbox as sendDest, while
     * PhoneCodeActivity uses "1" with the phone number. Failures are logged and shown as a warning.
     */
    private void SendCode() {
        //创建realm实例
        Realm realm = Realm.getDefaultInstance();
        RealmResults<UserInfo> results = realm.where(UserInfo.class).findAll();
        if (results.size() != 0) {
            userInfo = results.first();
        }
        Map params = new HashMap<>();
        params.put("account", domainAccount);
        params.put("emplCode", jobNumber);
        params.put("verifyToken", token);
        // source is fixed at "1", and sendDest is the mailBox string exactly as it came from the
        // intent.
        params.put("source", "1");
        params.put("sendType", "2");
        params.put("sendDest", mailBox);
        params.put("methodCode", "B100010024");

        realm.close();

        // A successful send gives no response of its own beyond what onClick already did; only
        // failures reach the user.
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
                            // A false result is shown as a warning. Only a malformed reply reaches
                            // the catch.
                            if (!jsonObject.getBoolean("result")) {
                                // When message is absent, optString falls back to the generic
                                // retry text, whereas ValidateAccount requires message.
                                getDialog().showWarn(jsonObject.optString("message", "服务异常，请重试"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }



}
