/*
 * Screen that submits a scanned QR text for check-in and reacts to the outcome. initView loads the
 * first stored UserInfo from Realm, wires up the presenter and buttons, and hides the success
 * group. When a user exists, it passes the qr_result extra to the presenter; with no user, the
 * screen finishes at once. Success reveals the success group. A link opens a web view screen and
 * closes this one. Failures close the screen, and a scan failure shows a toast first.
 */
package com.iflytek.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.iflytek.home.ui.main.webview.WebviewWithTitleActivity;
import com.iflytek.iflyapp.dialog.PromptDialog;
import com.iflytek.login.base.DataBindingActivity;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.sign.R;
import com.iflytek.sign.databinding.ActivityIflytekQrResultBinding;
import com.iflytek.storage.model.UserInfo;
import com.socks.library.KLog;

import io.realm.Realm;
import io.realm.RealmResults;

public class IflytekQrResultActivity extends DataBindingActivity<ActivityIflytekQrResultBinding, ViewDataBinding>
        implements CheckInContract.CheckInView {
    PromptDialog promptDialog;

    Realm realm;
    UserInfo userInfo;
    CheckInContract.CheckInPresenter presenter;
    String qrResult = "";
    /**
     * Count of outstanding showLoading calls: the dialog appears only when the count goes from 0
     * to 1, and it is dismissed only when the count drops from 1 to 0.
     */
    int loadingCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_iflytek_qr_result;
    }

    @Override
    public void initView() {
        // The Realm instance is held for the activity's lifetime and closed in onDestroy, because
        // the UserInfo read here is a live Realm object tied to it.
        realm = Realm.getDefaultInstance();
        RealmResults<UserInfo> realmResults = realm.where(UserInfo.class).findAll();
        if (realmResults.size() != 0) {
            userInfo = realmResults.first();
        }
        setPresenter(new CheckInPresenter(this, userInfo));

        mViewBinding.headBanerLayout.mTitleTextView.setText("扫描结果");

        mViewBinding.headBanerLayout.mLeftImageView.setOnClickListener(v -> finish());

        mViewBinding.confirmBtn.setOnClickListener(v -> finish());

        mViewBinding.succeedGroup.setVisibility(View.GONE);

        // Without the extra, qrResult stays an empty string and is still sent.
        if (getIntent().hasExtra("qr_result")) {
            qrResult = getIntent().getStringExtra("qr_result");
        }

        if (userInfo == null) {
            onFail();
            return;
        }
        presenter.setQrResult(qrResult);
    }
    PromptDialog getPromptDialog() {
        if (promptDialog == null) {
            promptDialog = new PromptDialog(this);
        }
        return promptDialog;
    }

    @Override
    public void setPresenter(CheckInContract.CheckInPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        if (promptDialog == null) {
            promptDialog = new PromptDialog(this);
        }
        if (loadingCount != 0) {
            loadingCount++;
            return;
        }
        loadingCount++;

        promptDialog.showLoading("");
    }

    @Override
    public void cancelLoading() {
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
        // presenter and realm are both assigned in initView, which must have run before this.
        presenter.unsubscribe();
        realm.close();
        super.onDestroy();
    }


    @Override
    public void onSucceed() {
        mViewBinding.succeedGroup.setVisibility(View.VISIBLE);
        mViewBinding.headBanerLayout.mTitleTextView.setText(R.string.check_in);
    }

    @Override
    public void onHttp(String result) {
        KLog.i(result);

        Intent intent = new Intent(this, WebviewWithTitleActivity.class);
        intent.putExtra("url", result.startsWith("http://") || result.startsWith("https://") ? result : "http://" + result);
        startActivity(intent);
        finish();
    }

    @Override
    public void onFail() {
        KLog.i();
        finish();
    }

    @Override
    public void onScanFail(String msg) {
        ToastUtil.show(msg);
        finish();
    }
}
