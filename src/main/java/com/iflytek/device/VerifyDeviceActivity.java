/*
 * Verification screen shown when an account logs in on a new device. The user enters a code sent
 * either to the account's phone or to its mail address. initView loads the stored user and asks
 * the presenter for a token. setViewMode then records phone and token and calls setPhoneMode,
 * which updates the views and requests a code. A complete PIN goes to verifyCode. Success sets the
 * verified flag and returns RESULT_OK to VerifyDeviceTask. Leaving without verification triggers a
 * logout in onDestroy.
 */
package com.iflytek.device;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.iflytek.findpassword.PinEntryEditText;
import com.iflytek.iflyapp.dialog.PromptDialog;
import com.iflytek.login.base.DataBindingActivity;
import com.iflytek.login.base.ExitReason;
import com.iflytek.login.base.LoginTaskManager;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.sign.R;
import com.iflytek.sign.databinding.ActivityVerifyDeviceBinding;
import com.iflytek.storage.model.UserInfo;
import com.socks.library.KLog;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * 帐号更换设备登录 需要的验证界面
 */
@Route(path = "/iflyapp/VerifyDeviceActivity")
public class VerifyDeviceActivity extends DataBindingActivity<ActivityVerifyDeviceBinding, ViewDataBinding> implements DeviceContract.VerifyView {
    /**
     * Intent extra keys; this screen reads none of them.
     */
    public static final String INTENT_KEY_TELPHONE = "telphone";
    public static final String INTENT_KEY_RIGHTTELPHONE = "rightTelphone";
    public static final String INTENT_KEY_JOBNUMBER = "jobNumber";
    public static final String INTENT_KEY_TOKEN = "token";
    public static final String INTENT_KEY_USERACCOUNT = "userAccount";
    Realm realm;
    UserInfo userInfo;
    String telphone;
    /**
     * Token passed in through setViewMode and required by both the code request and the code
     * check.
     */
    String token;
    boolean rightTelphone;
    DeviceContract.VerifyPresenter presenter;
    PromptDialog promptDialog;
    int loadingCount = 0;
    /**
     * Current mode, kept so the resend button asks again through the same channel.
     */
    private boolean isPhone;

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_verify_device;
    }


    @Override
    public void initView() {
        KLog.i();

        mViewBinding.include.mLeftBtnView.setOnClickListener(view -> {
            finish();
        });
        mViewBinding.include.mTitleTextView.setText(R.string.security_verify);

        // The first stored UserInfo supplies the account, user code and token for all presenter
        // calls.
        realm = Realm.getDefaultInstance();
        RealmResults<UserInfo> result = realm.where(UserInfo.class).findAll();
        if (result.size() != 0) {
            userInfo = result.first();
        }


        setPresenter(new VerifyPresenter(this));

        mViewBinding.include.mLeftBtnView.setOnClickListener(view -> finish());

        // Switching to mail cancels any pending phone request, clears the PIN and hides the
        // switch, so it can only be used once.
        mViewBinding.changeModeText.setOnClickListener(view -> {
            presenter.unsubscribe();
            setPhoneMode(false);
            mViewBinding.changeModeText.setVisibility(View.INVISIBLE);
            mViewBinding.txtPinEntry.setText(null);
        });

        mViewBinding.txtPinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence str) {
                // Sends both the token from setViewMode and the user's own stored token, along
                // with the entered code.
                presenter.verifyCode(userInfo.getUserAccount(), userInfo.getUserCode(), token, String.valueOf(str), userInfo.getToken());
            }
        });

        mViewBinding.repeatText.setOnClickListener(view -> {
            // Resending reruns setPhoneMode in the current mode, because that method ends with the
            // code request.
            setPhoneMode(isPhone);
        });

        // Starts the flow. The later phone-mode calls need telphone and token set by setViewMode,
        // so they wait for this request.
        presenter.getToken(userInfo.getUserAccount(), userInfo.getUserCode(),userInfo.getToken());

    }


    @Override
    public void verifySucceed() {
        DeviceVerifyManager.getInstance().setIsDeviceVerified(true);
        // The result must be set before finish so VerifyDeviceTask sees RESULT_OK; any other exit
        // leaves the default cancelled result.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void verifyFail() {
        // Clears the PIN so the user can type the code again.
        mViewBinding.txtPinEntry.setText("");
    }

    @Override
    public void setViewMode(String telphone, boolean rightTelphone, String account, String token, String jobNumber) {

        this.telphone = telphone;
        this.rightTelphone = rightTelphone;
        this.token = token;

        // Phone mode is used only when the presenter reports a usable phone number; otherwise mail
        // mode is used.
        setPhoneMode(rightTelphone);
    }

    @Override
    public void setTipText(String message) {

        ToastUtil.show(message);

    }

    @Override
    public void setPhoneMode(boolean usePhone) {
        isPhone = usePhone;

        if (usePhone) {
            // For an 11-character number the middle four are masked. For example, 12345678901 is
            // shown as "123 **** 8901", using substring(0,3) and substring(7). Any other length is
            // shown unmasked.
            if (telphone.length() == 11) {
                // 隐藏手机号中间四位
                mViewBinding.phoneText.setText(telphone.substring(0, 3) + " **** " + telphone.substring(7));
            } else {
                mViewBinding.phoneText.setText(telphone);
            }

            mViewBinding.noticeText.setText(R.string.verify_phone_notice);

        } else {

            mViewBinding.noticeText.setText(R.string.verify_mail_notice);
            mViewBinding.mailText.setText(userInfo.getUserAccount() + "@company.example");
        }
        mViewBinding.mailText.setVisibility(usePhone ? View.INVISIBLE : View.VISIBLE);
        mViewBinding.phoneGroup.setVisibility(usePhone ? View.VISIBLE : View.INVISIBLE);
        // Every mode change requests a new code. The phone number is passed in mail mode too, with
        // usePhone telling which channel to use.
        presenter.getVerifyCode(telphone, usePhone, userInfo.getUserAccount(), token, userInfo.getUserCode());
    }

    @Override
    public void updateTimeButton(boolean enable, String text) {
        mViewBinding.repeatText.setEnabled(enable);
        if (enable) {
            mViewBinding.repeatText.setTextColor(getResources().getColor(R.color.ry_text_blue_3d8eef));
        } else {
            mViewBinding.repeatText.setTextColor(getResources().getColor(R.color.ry_text_gray_999999));
        }
        mViewBinding.repeatText.setText(text);
    }

    @Override
    public void setPresenter(DeviceContract.VerifyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        if (promptDialog == null) {
            promptDialog = new PromptDialog(this);
        }
        // Same counting as the manager screen: only the first of overlapping requests shows the
        // dialog.
        if (loadingCount != 0) {
            loadingCount++;
            return;
        }
        loadingCount++;
        promptDialog.showLoading("");
    }

    @Override
    public void cancelLoading() {
        // The dialog is dismissed only when the last outstanding request finishes.
        if (loadingCount != 1) {
            loadingCount--;
            return;
        }
        loadingCount--;
        if (promptDialog != null) {
            promptDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving without a verified device logs the user out with the DEVICE reason. This covers
        // the back key, the title bar button and any other finish.
        if (!DeviceVerifyManager.getInstance().getIsDeviceVerified()) {
            LoginTaskManager.getInstance().exit(ExitReason.DEVICE);
        }

        presenter.unsubscribe();
        realm.close();
        super.onDestroy();
    }

    /**
     * 处理back键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back key event finishes the screen directly and is consumed, so the default back
        // handling never runs here.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
