/*
 * Shows an about screen, reachable through the router path, with a title, a back button that
 * closes the activity and the app's version name. onCreate runs the base setup first and only then
 * uses mViewBinding. It then calls myInitView to look up the header views and register the back
 * button. The overridden initView is left empty.
 */
package com.iflytek.sign.Activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.iflytek.base.LogUtils;
import com.iflytek.login.base.AppUtil;
import com.iflytek.login.base.DataBindingActivity;
import com.iflytek.sign.R;
import com.iflytek.sign.databinding.ActivityAboutBinding;

@Route(path = "/iflyapp/about")
public class AboutActivity extends
        DataBindingActivity<ActivityAboutBinding, ViewDataBinding>
        implements View.OnClickListener {

    private LinearLayout mLeftBtnLayout;
    private ImageView mLeftImageView;
    private TextView mLeftTextView;
    private TextView titleTextView;
    private TextView versionTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info("============================onCreate");
        myInitView();
        titleTextView = (TextView) findViewById(R.id.mTitleTextView);
        titleTextView.setText("关于");
        // The text colour is opaque grey in ARGB form. It is set even when no version is shown.
        mViewBinding.versionCode.setTextColor(0xff666666);
        String versionName = AppUtil.getVersionName(this);
        // A null or empty version name leaves the layout's own text in place, so a bare "当前版本："
        // prefix is never shown.
        if (null != versionName && !versionName.equals("")) {
            mViewBinding.versionCode.setText("当前版本：" + versionName);
        }
    }

    @Override
    public int getLayoutId() {
        LogUtils.info("============================getLayoutId");
        return R.layout.activity_about;
    }

    public void myInitView() {
        mLeftBtnLayout = (LinearLayout) findViewById(R.id.mLeftBtnView);
        mLeftBtnLayout.setOnClickListener(this);
        mLeftTextView = (TextView) findViewById(R.id.mLeftTextView);
        mLeftImageView = (ImageView) findViewById(R.id.mLeftImageView);

        titleTextView = (TextView) findViewById(R.id.mTitleTextView);

        versionTextView = mViewBinding.versionCode;

        LogUtils.info("============================initView");
    }

    @Override
    public void initView() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // myInitView registers this listener only on the left header button, so clicks with any
        // other id do nothing.
        if (v.getId() == R.id.mLeftBtnView) {
            finish();
        }
    }

}
