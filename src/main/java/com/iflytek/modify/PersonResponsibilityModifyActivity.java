/*
 * Screen for viewing or editing the user's personal responsibility text, backed by
 * PersonResponsibilityModifyPresenter. initView reads the first stored UserInfo from Realm and
 * builds the presenter. In edit mode it fetches the current text; when the IS_SET extra is false,
 * it shows the text passed in the intent read-only and hides confirm. Confirmed input is validated
 * here and saved by the presenter, whose success reply finishes the activity with the text as
 * result.
 */
package com.iflytek.modify;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.iflytek.iflyapp.dialog.PromptDialog;
import com.iflytek.login.base.DataBindingActivity;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.sign.R;
import com.iflytek.sign.databinding.ActivityPersonResponsibilityModifyBinding;
import com.iflytek.storage.model.UserInfo;
import com.jakewharton.rxbinding.view.RxView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

@Route(path = "/iflyapp/PersonResponsibilityModifyActivity")
public class PersonResponsibilityModifyActivity extends DataBindingActivity<ActivityPersonResponsibilityModifyBinding,ViewDataBinding> implements ModifyContract.ModifyView {
    public static final String INTENT_FLAG_PERSON_RESPONSIBILITY = "responsibility";
    ModifyContract.ModifyPresenter presenter;
    UserInfo userInfo;
    /**
     * Number of requests currently showing loading; the dialog is shown on 0→1 and dismissed on
     * 1→0.
     */
    int loadingCount = 0;
    PromptDialog promptDialog;

    Realm realm;
    String userId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_person_responsibility_modify;
    }

    /**
     * Edit mode by default; only an IS_SET extra of false switches to read-only display.
     */
    boolean isSet = true;

    @Override
    public void initView() {
        realm = Realm.getDefaultInstance();
        // Only the first UserInfo record is used; with none stored, userInfo stays null and the
        // presenter receives null.
        RealmResults<UserInfo> userInfos = realm.where(UserInfo.class).findAll();
        if (userInfos.size() != 0) {
            userInfo = userInfos.first();
        }
        setPresenter(new PersonResponsibilityModifyPresenter(this,userInfo));
        if (getIntent().hasExtra("IS_SET")) {
            isSet = getIntent().getBooleanExtra("IS_SET", true);
        }

        mViewBinding.include.mLeftImageView.setOnClickListener(view -> {
            setResult(RESULT_CANCELED);
            finish();

        });



        // throttleFirst accepts one tap and ignores further taps for one second, so a double tap
        // sends a single save.
        RxView.clicks(mViewBinding.confirmBtn).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                checkInfo(mViewBinding.responsibilityEdit.getText().toString());
            }
        });
        mViewBinding.include.mTitleTextView.setText(R.string.person_responsibility);
        if(isSet){
            mViewBinding.confirmBtn.setVisibility(View.VISIBLE);
            presenter.getInfo();
        }else{
            if(getIntent().hasExtra(INTENT_FLAG_PERSON_RESPONSIBILITY)){
                mViewBinding.responsibilityEdit.setText(getIntent().getStringExtra(INTENT_FLAG_PERSON_RESPONSIBILITY));
            }
            mViewBinding.confirmBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void checkInfo(String info) {
        // Text over 50 characters is rejected with a toast; 50 or fewer, including empty text, is
        // sent.
        if (info.length() > 50) {
            checkFail();
        } else {
            presenter.setInfo(info);
        }
    }

    @Override
    public void updateSucceed(String info) {
        Intent intent = new Intent();
        // Same key as INTENT_FLAG_PERSON_RESPONSIBILITY, under which the caller can read the saved
        // text.
        intent.putExtra("responsibility", info);
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    public void checkFail() {
        ToastUtil.show(R.string.check_responsibility_error);
    }

    @Override
    public void setMyInfo(String info) {
        // A null value is shown as an empty field.
        mViewBinding.responsibilityEdit.setText(info==null?"":info);
    }

    @Override
    public void setPresenter(ModifyContract.ModifyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        if (promptDialog == null) {
            promptDialog = new PromptDialog(this);
        }
        // Example: two overlapping requests take the count 0→1 (dialog shown) then 1→2; their
        // cancels go 2→1 (kept) and 1→0 (dismissed).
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
        // Pending requests are stopped before the Realm that supplied userInfo is closed, since
        // the presenter reads userInfo when building requests.
        presenter.unsubscribe();

        realm.close();
        super.onDestroy();
    }
}
