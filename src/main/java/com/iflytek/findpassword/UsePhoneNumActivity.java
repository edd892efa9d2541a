/*
 * Shows a screen with the user's HR-bound phone number masked, and lets the user ask for a reset
 * code by SMS or switch to email. initView reads the phone, account, employee code and token from
 * the launching Intent. It posts a Message with arg1 0 and the masked number to handler, which
 * writes the styled prompt text. The send button runs validateAccount with sendType "1" and the
 * phone number, and opens PhoneCodeActivity on success. The mailbox button runs sendEmailCode with
 * sendType "2" and an address built from the account, and opens MailboxCodeActivity on success.
 * Both requests read the first stored UserInfo and close their Realm before calling
 * ApiFactory.login.
 */
package com.iflytek.findpassword;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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
import com.iflytek.iflyapp.apt.ApiFactory;
import com.iflytek.iflyapp.dialog.PromptDialog;
import com.iflytek.login.base.AppUtil;
import com.iflytek.login.base.DataBindingActivity;
import com.iflytek.sign.R;
import com.iflytek.sign.databinding.ActivityPhoneVercodeBinding;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

/**
 * The back area has its own anonymous listener; the activity's onClick handles only the SMS,
 * mailbox and help-icon views.
 */
public class UsePhoneNumActivity extends DataBindingActivity<ActivityPhoneVercodeBinding,ViewDataBinding> implements View.OnClickListener {
    private TextView phoneNum;
    private Button sendVeriCode;
    private Button useMailBox;
    private Realm realm;
    private String account = "";
    private String telPhone = "";
    private String emplCode = "";
    /**
     * Unlike the other extras' fields, token has no empty-string default, so it stays null until
     * the Intent supplies it.
     */
    private String token;

    private UserInfo userInfo = null;
    private ImageView phonehuman;
    PromptDialog promptDialog;
    private LinearLayout mLeftBtnView;
    private TextView mTitleTextView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_vercode;
    }

    @Override
    public void initView() {
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#ffffff"), true);
        phoneNum = mViewBinding.phonNum;
        phonehuman = mViewBinding.phoneHumanIcon;
        sendVeriCode = mViewBinding.sendVeriCode;
        useMailBox =mViewBinding.useMailBox;

        mTitleTextView = (TextView) findViewById(R.id.mTitleTextView);
        mTitleTextView.setText("安全验证");
        sendVeriCode = mViewBinding.sendVeriCode;
        sendVeriCode.setOnClickListener(this);
        useMailBox = mViewBinding.useMailBox;
        useMailBox.setOnClickListener(this);
        phonehuman.setOnClickListener(this);
        mLeftBtnView = (LinearLayout) findViewById(R.id.mLeftBtnView);
        // Tapping the back area just finishes the activity, which returns to the previous screen.
        mLeftBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        Intent intent = getIntent();
        if(intent != null){

            telPhone = intent.getStringExtra("TelPhone");
            account = intent.getStringExtra("account");
            emplCode = intent.getStringExtra("emplCode");
            token = intent.getStringExtra("token");
            // The masked number travels to handler as msg.obj, and arg1 0 selects the only branch
            // handleMessage has.
            Message msg = new Message();
            msg.arg1 = 0;
            // settingphone calls replaceAll on telPhone, so it needs a non-null TelPhone extra; a
            // null value throws here.
            msg.obj = settingphone(telPhone);
            handler.sendMessage(msg);
        }

    }

   /**
    * The no-argument Handler binds to the Looper of the thread that creates the activity, so
    * handleMessage runs on that thread and may touch the views.
    */
   Handler handler = new Handler(){
       @Override
       public void handleMessage(Message msg) {
           super.handleMessage(msg);
           if(msg.arg1 == 0){
               // Html.fromHtml renders the font tag, so only the masked number appears in the
               // highlight colour.
               phoneNum.setText( Html.fromHtml("您的账号已在HR中绑定手机 <font color=\"#2d9fff\">" +
                       msg.obj.toString() + "</font> ,您可以通过短信验证码找回密码"));
           }
       }
   };

    // Masks the middle four digits of the phone number
    public static  String settingphone(String phone){
        // The regex matches the first run of eleven digits; for example "12345678901" becomes "123
        // **** 8901". Input with no such run comes back unchanged.
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1 **** $2");
    }

    /**
     * Same flow as the mailbox screen: show the dialog, read the first UserInfo, close the Realm,
     * then post the request with sendType "1" to the bound phone.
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
        map.put("account", account);
        map.put("emplCode", emplCode);
        map.put("verifyToken", token);
        map.put("source","1");
        map.put("sendType","1");
        map.put("sendDest", telPhone);
        map.put("methodCode", "B100010024");

        realm.close();
        // Both onNext and onError close promptDialog before warning the user or moving on.
        ApiFactory.login(map).subscribe(new Observer<Map<String, Object>>() {
            @Override
            public void onCompleted() {
                LogUtils.info("login===============++++完成");
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.info("请求手机验证码===============++++失败" + e.toString());
                if (promptDialog != null){
                    promptDialog.dismiss();
                }
                getDialog().showWarn("服务异常，请重试");
            }

            @Override
            public void onNext(Map<String, Object> map) {
                if (promptDialog != null){
                    promptDialog.dismiss();
                }
                LogUtils.info("onNext_____getRegContent===== " + map.toString());
                JSONObject regContentResult = new JSONObject(map);;
                try {
                    // getBoolean throws JSONException when "result" is missing or not
                    // boolean-like; the catch only prints it, so the user sees neither a warning
                    // nor the next screen.
                    Boolean success = Boolean.valueOf(regContentResult.getBoolean("result"));
                    if(success ){
                        Intent intent =  new Intent(UsePhoneNumActivity.this,PhoneCodeActivity.class);
                        intent.putExtra("account",account);
                        intent.putExtra("emplCode",emplCode);
                        intent.putExtra("token",token);
                        // The full, unmasked number is passed on, not the masked text shown on
                        // this screen.
                        intent.putExtra("phoneNum",telPhone);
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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.send_veri_code) {
            validateAccount();
        } else if (id == R.id.use_mail_box) {
            sendEmailCode();
        } else if (id == R.id.phone_human_icon) {
            call("0000-00000000");
        }
    }

    private void  call(String phone){

        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Unlike validateAccount, this method does not show its own progress dialog, so onNext can
     * only dismiss a promptDialog left from an earlier validateAccount call.
     */
    private void sendEmailCode() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<UserInfo> results = realm.where(UserInfo.class).findAll();
        if(results.size() != 0){
            userInfo = results.first();
        }

        Map<String, Object> map = new HashMap<>();
        map.put("account", account);
        map.put("emplCode", emplCode);
        map.put("verifyToken", token);
        map.put("source","1");
        map.put("sendType","2");
        // The email destination is built here from the account, with the same suffix the mailbox
        // screen uses, because this screen receives no mailbox extra.
        map.put("sendDest", account +"@company.example");
        map.put("methodCode", "B100010024");

        realm.close();
        ApiFactory.login(map).subscribe(new Observer<Map<String, Object>>() {
            @Override
            public void onCompleted() {
                LogUtils.info("login===============++++完成");
            }

            @Override
            public void onError(Throwable e) {
                // Failures are logged and a warning is shown to the user.
                LogUtils.info("login===============++++失败" + e.toString());
                getDialog().showWarn("服务异常，请重试");

            }

            @Override
            public void onNext(Map<String, Object> map) {
                if (promptDialog != null){
                    promptDialog.dismiss();
                }
                LogUtils.info("onNext_____getRegContent===== " + map.toString());
                JSONObject regContentResult = new JSONObject(map);;
                try {
                    Boolean success = Boolean.valueOf(regContentResult.getBoolean("result"));
                    // A false result warns the user, as in validateAccount.
                    if(success ){
                        Intent intent =  new Intent(UsePhoneNumActivity.this,MailboxCodeActivity.class);
                        intent.putExtra("account",account);
                        intent.putExtra("emplCode",emplCode);
                        intent.putExtra("token",token);
                        // The address is rebuilt the same way as sendDest, so the next screen
                        // shows the address the code was sent to.
                        intent.putExtra("mailBox",account +"@company.example");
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
