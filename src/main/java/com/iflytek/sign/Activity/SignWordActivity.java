/*
 * On confirm, reads the first stored UserInfo from Realm and encrypts the saved position with
 * SecurityHelper.aesEncrypt, passing the same timestamp that is sent as TimeStamp. It then posts
 * the check-in through SignApiFactory.kaoqin. The word and gift boxes are shown only when their
 * switches are set, but both are always sent: Word is the box's text even when hidden, and Gift is
 * "1" only when the box is checked. The confirm button stays disabled while a request runs. The
 * result code is passed through from the server's ResultType.
 */
package com.iflytek.sign.Activity;

import android.content.Intent;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.iflytek.base.DeviceIdUtil;
import com.iflytek.base.SecurityHelper;
import com.iflytek.iflyapp.apt.SignApiFactory;
import com.iflytek.login.base.DataBindingActivity;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.sign.R;
import com.iflytek.sign.databinding.ActivitySignBinding;
import com.iflytek.storage.model.UserInfo;
import com.iflytek.storage.sp.UserIflySetting;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import io.realm.Realm;
import io.realm.RealmResults;
import rx.Observer;

/**
 * Confirms a check-in at the position the location screen found (settings LANLNG and
 * LANLNGTYPE). With the extra wordSwitch the user may leave a word, with giftSwitch send the
 * reading gift. The attendance server (OpeType Client004, the keys of Client001 plus Word and
 * Gift) answers with Content: URL-encoded JSON {ResultType, ServerTime, Content, Other, GiftInfo,
 * ColInfo}; ResultType is the result code handed back to the location screen (1102, 1103, 1105
 * and 1106 a check-in, 1108 a gift, 1109 a collection). "重新定位" returns 1107.
 */
public class SignWordActivity extends DataBindingActivity<ActivitySignBinding, ViewDataBinding> implements View.OnClickListener {

    public static final int RESULT_RELOCATE = 1107;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign;
    }

    @Override
    public void initView() {
        // The saved LANLNG text is shown as the place; an unset setting shows empty.
        mViewBinding.signPlaceText.setText(UserIflySetting.getInstance().getString("LANLNG", ""));
        mViewBinding.signWordEdit.setVisibility(getIntent().getBooleanExtra("wordSwitch", false) ? View.VISIBLE : View.GONE);
        mViewBinding.signGiftBox.setVisibility(getIntent().getBooleanExtra("giftSwitch", false) ? View.VISIBLE : View.GONE);
        findViewById(R.id.mLeftBtnView).setOnClickListener(this);
        ((android.widget.TextView) findViewById(R.id.mTitleTextView)).setText("打卡");
        mViewBinding.signSureBtn.setOnClickListener(this);
        mViewBinding.signRelocateText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mLeftBtnView) {
            finish();
        } else if (id == R.id.signRelocateText) {
            setResult(RESULT_RELOCATE);
            finish();
        } else if (id == R.id.signSureBtn) {
            sign();
        }
    }

    private void sign() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<UserInfo> results = realm.where(UserInfo.class).findAll();
        // With no UserInfo stored, nothing is sent and no message is shown; the Realm is closed on
        // both paths.
        if (results.size() == 0) {
            realm.close();
            return;
        }
        UserInfo userInfo = results.first();
        // A single timestamp string is used both as TimeStamp and as the second argument to
        // aesEncrypt for LngLat, so the two values always match.
        String time = "" + System.currentTimeMillis();
        Map<String, String> map = new HashMap<>();
        map.put("UserAccount", userInfo.getUserAccount());
        map.put("OpeType", "Client004");
        map.put("TimeStamp", time);
        map.put("IMEI", DeviceIdUtil.getDeviceId(this));
        map.put("Token", userInfo.getToken());
        map.put("UserID", userInfo.getUserCode());
        map.put("LngLat", SecurityHelper.aesEncrypt(UserIflySetting.getInstance().getString("LANLNG", ""), time));
        // PointType passes the saved LANLNGTYPE unchanged; an unset setting sends "".
        map.put("PointType", UserIflySetting.getInstance().getString("LANLNGTYPE", ""));
        map.put("Word", mViewBinding.signWordEdit.getText().toString());
        map.put("Gift", mViewBinding.signGiftBox.isChecked() ? "1" : "0");
        // Closed only after every UserInfo value has been copied into the map, because Realm
        // objects cannot be read once closed.
        realm.close();
        // Disabled to stop repeat check-ins while this request runs; both onError and onNext
        // enable it again.
        mViewBinding.signSureBtn.setEnabled(false);
        SignApiFactory.kaoqin(map).subscribe(new Observer<Map<String, Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                mViewBinding.signSureBtn.setEnabled(true);
                ToastUtil.show("网络异常，请重试");
            }

            @Override
            public void onNext(Map<String, Object> reply) {
                mViewBinding.signSureBtn.setEnabled(true);
                JSONObject json = new JSONObject(reply);
                // ErrorCode 10100 gets the expired-login message; any other failure shows the
                // generic check-in failure.
                if (!"true".equalsIgnoreCase(json.optString("Success"))) {
                    ToastUtil.show("10100".equals(json.optString("ErrorCode")) ? "登录已过期，请重新登录！" : "打卡失败");
                    return;
                }
                try {
                    JSONObject content = new JSONObject(URLDecoder.decode(json.optString("Content"), "UTF-8"));
                    Intent data = new Intent();
                    String serverTime = content.optString("ServerTime");
                    data.putExtra("DATECONTENT", serverTime);
                    // ServerTime goes out under both DATECONTENT and ATIME, so the caller may read
                    // either one.
                    data.putExtra("ATIME", serverTime);
                    data.putExtra("CONTENT", content.optString("Content"));
                    data.putExtra("OTHER", content.optString("Other"));
                    data.putExtra("GIFTINFO", content.optString("GiftInfo"));
                    data.putExtra("COLINFO", content.optString("ColInfo"));
                    // ResultType defaults to "1102" when absent. "1108" returns 1108, while "abc"
                    // or "" throws NumberFormatException and is caught below as a failed check-in.
                    setResult(Integer.parseInt(content.optString("ResultType", "1102")), data);
                    finish();
                } catch (Exception e) {
                    ToastUtil.show("打卡失败");
                }
            }
        });
    }
}
