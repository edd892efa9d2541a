/*
 * Confirms an account before password recovery. The user enters a domain account, a job number and
 * a local image captcha. Only a correct captcha sends the account and job number to the login
 * service, and success opens either the phone or the mailbox verification screen, chosen by the
 * server's rightTelphone flag, passing on the returned token. A wrong captcha or a rejected
 * account regenerates the captcha, so each attempt is checked against a fresh image.
 */
package com.iflytek.findpassword;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.ViewDataBinding;

import com.githang.statusbar.StatusBarCompat;
import com.iflytek.App;
import com.iflytek.base.LogUtils;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.iflyapp.apt.ApiFactory;
import com.iflytek.iflyapp.dialog.PromptDialog;
import com.iflytek.login.base.AppUtil;
import com.iflytek.login.base.DataBindingActivity;
import com.iflytek.login.view.CodeUtils;
import com.iflytek.sign.R;
import com.iflytek.sign.databinding.ActivityFindPasswordBinding;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

@Route(path = "/iflyapp/FindPassword")
public class FindPasswordActivity extends DataBindingActivity<ActivityFindPasswordBinding,ViewDataBinding> implements View.OnClickListener {

    private static final String TAG = FindPasswordActivity.class.getSimpleName();

    private LinearLayout backLayout;
    private TextView findtitle;
    private EditText domainAccount;
    private EditText jobNumber;
    private Button nextBtn;
    private EditText et_phoneCode;
    private ImageView iv_showCode;
    /**
     * The captcha text currently shown, stored in lower case. It is refreshed every time a new
     * image is generated.
     */
    private String realCode;
    PromptDialog promptDialog;
    private UserInfo userInfo = null;
    private Realm realm;
    private IdentityVerifier mIdVerifier;

    /**
     * 获取当前布局文件：activity_find_password
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_find_password;
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#ffffff"), true);
        // The field Realm opened here stays open until onDestroy closes it.
        realm = Realm.getDefaultInstance();
        backLayout = (LinearLayout)findViewById(R.id.mLeftBtnView);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findtitle = (TextView)findViewById(R.id.mTitleTextView);
        findtitle.setText("确认账号");

        jobNumber = mViewBinding.jobNumber;
        domainAccount = mViewBinding.domainAccount;
        Intent intent = getIntent();
        // Prefills the account from the "Account" extra, when the caller supplies one.
        if (intent != null) {
            String account = intent.getStringExtra("Account");
            domainAccount.setText(account);
        }
        et_phoneCode = mViewBinding.etPhoneCodes;
        nextBtn = mViewBinding.nextBtn;
        nextBtn.setOnClickListener(this);
        /* 验证码 */
        iv_showCode = mViewBinding.ivShowCode;
        iv_showCode.setImageBitmap(CodeUtils.getInstance().createBitmap());
        // The code is read right after createBitmap, so realCode stays paired with the image now
        // on screen.
        realCode = CodeUtils.getInstance().getCode().toLowerCase();

        iv_showCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_showCode:
                iv_showCode.setImageBitmap(CodeUtils.getInstance().createBitmap());
                realCode =  CodeUtils.getInstance().getCode().toLowerCase();
                Log.v(TAG,"realCode" + realCode);
                break;
            case R.id.next_Btn:

                // Both sides are lower-cased, so the captcha check ignores case: "aB3d" matches a
                // shown "AB3D". The input is not trimmed, so stray spaces make the captcha fail.
                String phoneCode = et_phoneCode.getText().toString().toLowerCase();
                // Account and job number count as empty once trimmed, so input of only spaces is
                // rejected before the captcha is checked.
                if(!domainAccount.getText().toString().trim().equals("")&&!jobNumber.getText().toString().trim().equals("")) {
                    if (phoneCode.equals("")) {
                        // An empty captcha also replaces the image and clears the input, the same
                        // as a wrong one.
                        iv_showCode.setImageBitmap(CodeUtils.getInstance().createBitmap());
                        realCode =  CodeUtils.getInstance().getCode().toLowerCase();
                        et_phoneCode.setText("");
                        Toast.makeText(this, "验证码为空", Toast.LENGTH_SHORT).show();
                    } else if (phoneCode.equals(realCode)) {
                        validateAccount();
                    } else {
                        iv_showCode.setImageBitmap(CodeUtils.getInstance().createBitmap());
                        realCode =  CodeUtils.getInstance().getCode().toLowerCase();
                        et_phoneCode.setText("");
                        Toast.makeText(this, "验证码错误，请重新输入", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "域账号或工号为空，请输入", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.mLeftImageView:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 验证域账号信息
     */
    private void validateAccount() {
        // The dialog is attached to the app's current activity and is dismissed in both onError
        // and onNext.
        promptDialog = new PromptDialog(App.getAppContext().getCurActivity());
        AppUtil.getInstance(App.getAppContext()).showDialog(promptDialog, Gravity.CENTER_VERTICAL, -1, "验证中...", false);
        // A local Realm, separate from the field, that is only used to read the first stored
        // UserInfo (if any) and is closed before the request starts.
        Realm realm = Realm.getDefaultInstance();
        RealmResults<UserInfo> resultsUser = realm.where(UserInfo.class).findAll();
        if (resultsUser.size() != 0) {
            userInfo = resultsUser.first();
        }

        Map<String, Object> params = new HashMap<>();
        params.put("account", domainAccount.getText().toString());
        params.put("emplCode", jobNumber.getText().toString());
        params.put("methodCode", "B100010023");
        realm.close();
        ApiFactory.login(params).subscribe(new Observer<Map<String, Object>>() {
            @Override
            public void onCompleted() {
                LogUtils.info("验证===============++++完成");
            }
            @Override
            public void onError(Throwable e) {
                if (null != promptDialog){
                    promptDialog.dismiss();
                }
                getDialog().showWarn("服务异常，请重试");
                LogUtils.info("验证===============++++失败"+e.toString());

            }
            @Override
            public void onNext(Map<String, Object> map) {
                if (null != promptDialog){
                    promptDialog.dismiss();
                }
                LogUtils.info("onNext_____getRegContent=====" + " "+map.get("result") + " " + map.get("message"));
                /* 解析map */
                JSONObject mapGetRegContent = new JSONObject(map);
                try{
                    //获取验证结果
                    final Boolean mGetRegContentResult = mapGetRegContent.getBoolean("result");
                    String mErroStr = mapGetRegContent.getString("message");
                    if(mGetRegContentResult == true) {
                        JSONObject contectJson = mapGetRegContent.getJSONObject("content");
                        final Boolean mRightTelphone = contectJson.getBoolean("rightTelphone");
                        final String mTelPhoneStr = contectJson.getString("telphone");
                        final String mTokenStr = contectJson.getString("token");
                        Intent intent;
                        // Only the phone branch passes the TelPhone extra. Both branches pass the
                        // account, job number and server token.
                        if (mRightTelphone == true){
                            intent = new Intent(FindPasswordActivity.this, UsePhoneNumActivity.class);
                            intent.putExtra("TelPhone", mTelPhoneStr);
                            intent.putExtra("account", domainAccount.getText().toString());
                            intent.putExtra("emplCode", jobNumber.getText().toString());
                            intent.putExtra("token",mTokenStr);
                            startActivity(intent);

                        }else{
                            intent = new Intent(FindPasswordActivity.this, UseMailboxActivity.class);
                            intent.putExtra("account", domainAccount.getText().toString());
                            intent.putExtra("emplCode", jobNumber.getText().toString());
                            intent.putExtra("token",mTokenStr);
                            startActivity(intent);
                        }
                    }else {//域账号或者工号错误，刷新验证码并提示
                        iv_showCode.setImageBitmap(CodeUtils.getInstance().createBitmap());
                        realCode =  CodeUtils.getInstance().getCode().toLowerCase();
                        // The account is kept but the job number and captcha input are cleared, so
                        // the user re-enters both against the new image.
                        jobNumber.setText("");
                        et_phoneCode.setText("");
                        getDialog().showWarn(mErroStr);
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        promptDialog = null;
        // Closes the Realm opened in initView.
        realm.close();
        super.onDestroy();
    }
}
