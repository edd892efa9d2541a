/*
 * Shows a screen that asks the server to email a password-reset verification code, then opens the
 * code-entry screen. initView reads the account, employee code and token from the launching Intent
 * and builds the mailbox address from the account. Tapping send runs validateAccount. It shows a
 * progress dialog and posts the request through ApiFactory.login. If the response's "result" is
 * true, it passes the same values on to MailboxCodeActivity. The other taps close the screen or
 * open the phone dialer.
 */
package com.iflytek.findpassword;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.githang.statusbar.StatusBarCompat;
import com.iflytek.App;
import com.iflytek.base.LogUtils;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.iflyapp.apt.ApiFactory;
import com.iflytek.iflyapp.dialog.PromptDialog;
import com.iflytek.login.base.AppUtil;
import com.iflytek.login.base.DataBindingActivity;
import com.iflytek.sign.R;
import com.iflytek.sign.databinding.ActivityMailboxSendBinding;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

/**
 * One click listener serves the send button, the back area and the help icon, so onClick tells
 * them apart by view id.
 */
public class UseMailboxActivity extends DataBindingActivity<ActivityMailboxSendBinding,ViewDataBinding> implements View.OnClickListener {

    private String realCode;
    private ImageView iv_showCode;
    private ImageView phoneImg;
    private Button nextBtn;
    private Realm realm;
    private TextView title;
    private UserInfo userInfo = null;
    /**
     * These strings start out empty rather than null, and keep those values if the Intent is null;
     * getStringExtra returns null for a missing extra.
     */
    private String domainAccount = "";
    private String jobNumber = "";

    private String mailBox = "";
    private String token = "";
    private IdentityVerifier mIdVerifier;
    private LinearLayout backLayout;
    PromptDialog promptDialog;
    @Override
    public int getLayoutId() {
        return R.layout.activity_mailbox_send;
    }

    @Override
    public void initView() {
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#ffffff"), true);

        phoneImg = mViewBinding.mailHumanIcon;
        phoneImg.setOnClickListener(this);

        title = findViewById(R.id.mTitleTextView);
        title.setText("安全验证");

        backLayout = findViewById(R.id.mLeftBtnView);
        backLayout.setOnClickListener(this);

        nextBtn = mViewBinding.sendmailbox;
        nextBtn.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null){
            // The address is the account extra followed by a fixed domain suffix; if the extra is
            // missing, string concatenation gives the text "null" before the suffix.
            mailBox = intent.getStringExtra("account") +"@company.example";
            domainAccount = intent.getStringExtra("account");
            jobNumber = intent.getStringExtra("emplCode");
            token = intent.getStringExtra("token");

        }
    }


    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user must still press call,
     * so no call permission is needed.
     */
    private void  call(String phone){

        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sendmailbox) {
            validateAccount();
        } else if (id == R.id.mLeftBtnView) {
            finish();
        } else if (id == R.id.mail_human_icon) {
            call("0000-00000000");
        }
    }

    /**
     * The local Realm is opened, queried for the first stored UserInfo and closed before the
     * request is sent, so no Realm stays open while the callbacks wait.
     */
    private void validateAccount() {
        promptDialog = new PromptDialog(App.getAppContext().getCurActivity());
        AppUtil.getInstance(App.getAppContext()).showDialog(promptDialog, Gravity.CENTER_VERTICAL, -1, "请求中...", false);
          Realm realm = Realm.getDefaultInstance();
        RealmResults<UserInfo> results = realm.where(UserInfo.class).findAll();
        if(results.size() != 0){
            userInfo = results.first();
        }

        Map<String, Object> map = new HashMap<>();
        map.put("account", domainAccount);
        map.put("emplCode", jobNumber);
        map.put("verifyToken", token);
        // sendType "2" pairs with the mailbox address in sendDest; the phone screen sends "1" with
        // the phone number for the same methodCode.
        map.put("source","1");
        map.put("sendType","2");
        map.put("sendDest", mailBox);
        map.put("methodCode", "B100010024");

        realm.close();
        // onNext and onError both close the progress dialog before acting on the outcome;
        // onCompleted only logs.
        ApiFactory.login(map).subscribe(new Observer<Map<String, Object>>() {
            @Override
            public void onCompleted() {
                LogUtils.info("login===============++++完成");
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.info("login===============++++失败" + e.toString());
                if (promptDialog != null){
                    promptDialog.dismiss();
                }
                getDialog().showWarn("服务异常，请重试");
            }

            @Override
            public void onNext(Map<String, Object> map) {
                LogUtils.info("onNext_____getRegContent===== " + map.toString());
                if (promptDialog != null){
                    promptDialog.dismiss();
                }
                // The response map is wrapped in a JSONObject so that getBoolean can read
                // "result", which accepts a Boolean or the strings "true"/"false".
                JSONObject regContentResult = new JSONObject(map);;
                try {
                    Boolean success = Boolean.valueOf(regContentResult.getBoolean("result"));
                    if(success ){
                        Intent intent =  new Intent(UseMailboxActivity.this,MailboxCodeActivity.class);
                        intent.putExtra("account",domainAccount);
                        intent.putExtra("emplCode",jobNumber);
                        intent.putExtra("token",token);
                        intent.putExtra("mailBox",mailBox);
                        startActivity(intent);
                    }else {
                        getDialog().showWarn("获取验证码失败，请您重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
