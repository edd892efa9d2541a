/*
 * Screen for editing the user's phone number, saved through PhoneModifyPresenter. initView loads
 * the first stored UserInfo from Realm, builds the presenter, pre-fills the field from the phone
 * extra and attaches a watcher that inserts and removes spaces while typing. On confirm the field
 * is reduced to digits and must hold exactly 11 before it is sent. Success returns the digits as
 * the activity result; failure shows a warning from the same PromptDialog used for the counted
 * loading indicator.
 */
package com.iflytek.modify;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.databinding.ViewDataBinding;

import com.iflytek.iflyapp.dialog.PromptDialog;
import com.iflytek.login.base.DataBindingActivity;
import com.iflytek.sign.R;
import com.iflytek.sign.databinding.ActivityPhoneModifyBinding;
import com.iflytek.storage.model.UserInfo;
import com.jakewharton.rxbinding.view.RxView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import rx.functions.Action1;

@Route(path = "/iflyapp/PhoneModifyActivity")
public class PhoneModifyActivity extends DataBindingActivity<ActivityPhoneModifyBinding, ViewDataBinding> implements ModifyContract.ModifyView {
    public static final String INTENT_FLAG_PHONE_NUMBER = "phone";
    ModifyContract.ModifyPresenter presenter;
    int loadingCount = 0;
    PromptDialog promptDialog;
    UserInfo userInfo;
    Realm realm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_modify;
    }

    @Override
    public void initView() {
        realm = Realm.getDefaultInstance();
        RealmResults<UserInfo> userInfos = realm.where(UserInfo.class).findAll();
        // Only the first stored UserInfo is used; with none, the presenter receives null.
        if (userInfos.size() != 0) {
            userInfo = userInfos.first();
        }
        setPresenter(new PhoneModifyPresenter(this, userInfo));
        mViewBinding.include.mLeftImageView.setOnClickListener(view -> {
            setResult(RESULT_CANCELED);
            finish();

        });

        // Keeps the number grouped as "xxx xxxx xxxx" while typing and deleting
        mViewBinding.phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int before, int count) {
                // count is how many characters were just inserted, so 0 means a deletion and 1 a
                // single typed character; pastes and the setText calls below report larger counts
                // and are left alone.
                int length = sequence.toString().length();
                if (count == 0) {
                    // Deleting the digit after a separator leaves a trailing space, which is
                    // dropped: "138 1" becomes "138 " (length 4) and is reset to "138", and "138
                    // 1234 5" becomes "138 1234 " (length 9) and is reset to "138 1234".
                    if (length == 4) {
                        mViewBinding.phoneEdit.setText(sequence.subSequence(0, 3));
                    }
                    if (length == 9) {
                        mViewBinding.phoneEdit.setText(sequence.subSequence(0, 8));
                    }

                }
                if (count == 1) {
                    // Typing the fourth or ninth character puts a space before it: "1381" becomes
                    // "138 1", and "138 12345" becomes "138 1234 5".
                    if (length == 4) {
                        String firstPart = sequence.subSequence(0, 3).toString();
                        String secondPart = sequence.subSequence(3, length).toString();
                        mViewBinding.phoneEdit.setText(firstPart + " " + secondPart);
                    }
                    if (length == 9) {
                        String firstPart = sequence.subSequence(0, 8).toString();
                        String secondPart = sequence.subSequence(8, length).toString();
                        mViewBinding.phoneEdit.setText(firstPart + " " + secondPart);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Rewriting the text with setText moves the cursor, so it is put back at the end
                // after every change.
                mViewBinding.phoneEdit.setSelection(mViewBinding.phoneEdit.getText().toString().length());

            }
        });

        RxView.clicks(mViewBinding.confirmBtn).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Validation runs on the digits alone, not on the spaced display text.
                checkInfo(getPhoneEditString());
            }
        });
        mViewBinding.include.mTitleTextView.setText(R.string.phone_number);
        if (getIntent().hasExtra(INTENT_FLAG_PHONE_NUMBER)) {
            String phoneNumber = getIntent().getStringExtra(INTENT_FLAG_PHONE_NUMBER);
            // An 11-character number is shown grouped 3-4-4, e.g. "13812345678" as "138 1234
            // 5678"; other lengths are shown unchanged.
            if (phoneNumber.length() == 11) {
                String firstPart = phoneNumber.substring(0, 3);
                String secondPart = phoneNumber.substring(3, 7);
                String thirdPart = phoneNumber.substring(7, phoneNumber.length());
                mViewBinding.phoneEdit.setText(firstPart + " " + secondPart + " " + thirdPart);
            } else {
                mViewBinding.phoneEdit.setText(phoneNumber);
            }
        }


    }

    private String getPhoneEditString() {
        // Removes a literal "+86" and every non-digit, so "+86 138 1234 5678" gives "13812345678";
        // without the group, the digits 8 and 6 would survive.
        Pattern pattern = Pattern.compile("(\\+86)|[^0-9]");
        return pattern.matcher(mViewBinding.phoneEdit.getText().toString()).replaceAll("");
    }

    @Override
    public void checkInfo(String info) {
        // Exactly 11 digits are required; anything else shows the warning instead of saving.
        if (info.length() != 11) {
            checkFail();
        } else {
            presenter.setInfo(info);
        }
    }

    @Override
    public void updateSucceed(String info) {
        Intent intent = new Intent();
        intent.putExtra("phone", info);
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    public void checkFail() {
        // Shares the dialog instance with the loading indicator, creating it on first use.
        getPromptDialog().showWarn(getString(R.string.check_phone_number_error));
    }



    PromptDialog getPromptDialog() {
        if (promptDialog == null) {
            promptDialog = new PromptDialog(this);
        }
        return promptDialog;
    }

    @Override
    public void setMyInfo(String info) {

    }

    @Override
    public void setPresenter(ModifyContract.ModifyPresenter presenter) {
        this.presenter = presenter;

    }

    @Override
    public void showLoading() {
        // Loading is counted: only the first of overlapping requests shows the dialog, and only
        // the last cancel dismisses it.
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
        // Requests are stopped before the Realm that supplied userInfo is closed.
        presenter.unsubscribe();

        realm.close();
        super.onDestroy();
    }


}
