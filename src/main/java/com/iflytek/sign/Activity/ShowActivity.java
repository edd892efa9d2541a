/*
 * Shows the time and date from its Intent. On submit it reads the first stored UserInfo from
 * Realm, builds the request and sends it through SignApiFactory.kaoqin. Only a reply whose Success
 * is "true" and whose Content decodes closes the screen with a result. Errors and failed replies
 * show a toast and leave the screen open. Leaving by the back button sets no result, so the caller
 * gets the default cancelled code.
 */
package com.iflytek.sign.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.iflytek.base.DeviceIdUtil;
import com.iflytek.iflyapp.apt.SignApiFactory;
import com.iflytek.login.base.DataBindingActivity;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.sign.R;
import com.iflytek.sign.databinding.ActivityShowBinding;
import com.iflytek.storage.model.UserInfo;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import io.realm.Realm;
import io.realm.RealmResults;
import rx.Observer;
import rx.Subscription;

/**
 * Posts a short note with the time the location screen shows (extras TIME and DATE). The
 * attendance server (OpeType Client005: UserAccount, Token, UserID, TimeStamp, IMEI, Content)
 * answers with Content: URL-encoded JSON {ServerTime, Content}, handed back as DATECONTENT and
 * CONTENT with result 1202. "重新定位" returns 1203.
 */
public class ShowActivity extends DataBindingActivity<ActivityShowBinding, ViewDataBinding> implements View.OnClickListener {

    public static final int RESULT_SHOWN = 1202;
    public static final int RESULT_RELOCATE = 1203;

    /**
     * Holds the request in flight, so a new submit or onDestroy can cancel it.
     */
    private Subscription mSubscription;

    @Override
    protected void onDestroy() {
        // Cancels a pending request so that its callbacks cannot call setResult or finish after
        // the screen is destroyed.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_show;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.mTitleTextView)).setText("晒一晒");
        findViewById(R.id.mLeftBtnView).setOnClickListener(this);
        mViewBinding.showTimeTextView.setText(getIntent().getStringExtra("TIME"));
        mViewBinding.showDateTextView.setText(getIntent().getStringExtra("DATE"));
        mViewBinding.showSubmitBtn.setOnClickListener(this);
        mViewBinding.showRelocateText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mLeftBtnView) {
            finish();
        } else if (id == R.id.showRelocateText) {
            setResult(RESULT_RELOCATE);
            finish();
        } else if (id == R.id.showSubmitBtn) {
            // The content is trimmed, so input made only of spaces counts as empty and is rejected
            // with a toast.
            String text = mViewBinding.showContentEdit.getText().toString().trim();
            if (text.isEmpty()) {
                ToastUtil.show("请输入内容");
                return;
            }
            post(text);
        }
    }

    private void post(String text) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<UserInfo> results = realm.where(UserInfo.class).findAll();
        // With no UserInfo stored, nothing is sent and no message is shown; the Realm is closed on
        // both paths.
        if (results.size() == 0) {
            realm.close();
            return;
        }
        UserInfo userInfo = results.first();
        Map<String, String> map = new HashMap<>();
        map.put("UserAccount", userInfo.getUserAccount());
        map.put("OpeType", "Client005");
        map.put("TimeStamp", "" + System.currentTimeMillis());
        map.put("IMEI", DeviceIdUtil.getDeviceId(this));
        map.put("Token", userInfo.getToken());
        map.put("UserID", userInfo.getUserCode());
        map.put("Content", text);
        // Every UserInfo value is copied into the map before close, because Realm objects cannot
        // be read once their Realm is closed.
        realm.close();
        // A repeated tap cancels the earlier request, so only the reply to the latest one is
        // handled.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mSubscription = SignApiFactory.kaoqin(map).subscribe(new Observer<Map<String, Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show("网络异常，请重试");
            }

            @Override
            public void onNext(Map<String, Object> reply) {
                JSONObject json = new JSONObject(reply);
                // Success is compared as text, ignoring case, so a boolean true and the string
                // "True" both pass. ErrorCode 10100 gets the expired-login message; any other
                // failure gets the generic one.
                if (!"true".equalsIgnoreCase(json.optString("Success"))) {
                    ToastUtil.show("10100".equals(json.optString("ErrorCode")) ? "登录已过期，请重新登录！" : "发布失败");
                    return;
                }
                try {
                    // Content is URL-decoded as UTF-8 and then parsed. A malformed encoding,
                    // non-JSON text or a missing Content (parsed as "") all land in the catch and
                    // show the failure toast.
                    JSONObject content = new JSONObject(URLDecoder.decode(json.optString("Content"), "UTF-8"));
                    Intent data = new Intent();
                    data.putExtra("DATECONTENT", content.optString("ServerTime"));
                    data.putExtra("CONTENT", content.optString("Content"));
                    setResult(RESULT_SHOWN, data);
                    finish();
                } catch (Exception e) {
                    ToastUtil.show("发布失败");
                }
            }
        });
    }
}
