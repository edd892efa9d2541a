/*
 * Base for screens that bind their layout and pass lifecycle events on to an optional presenter.
 * Nothing here creates mPresenter; a subclass that assigns it, for example in initView, receives
 * the calls from then on. Each forwarding hook runs after the framework callback and skips a null
 * presenter. The second type parameter V is not used by any code here.
 */
package com.iflytek.login.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.iflytek.iflyapp.dialog.PromptDialog;
import com.iflytek.login.presenter.ActivityPresenter;

/**
 * 数据绑定页面基类：用 getLayoutId 的布局建立绑定 mViewBinding，再调用 initView；getDialog 提供本页面的
 * 提示框。页面设置的 mPresenter 收到本页面的 onResume/onPause/onStop/onDestroy。
 */
public abstract class DataBindingActivity<B extends ViewDataBinding, V extends ViewDataBinding> extends AppCompatActivity {
    protected B mViewBinding;
    protected Context mContext;
    protected ActivityPresenter mPresenter;
    private PromptDialog mDialog;

    public abstract int getLayoutId();

    public abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is the Activity itself, set before initView so that subclasses can use it
        // there.
        mContext = this;
        mViewBinding = DataBindingUtil.setContentView(this, getLayoutId());
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mPresenter != null) {
            mPresenter.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    /**
     * Created on the first call and reused after that, so every caller on this screen shares one
     * PromptDialog.
     */
    public PromptDialog getDialog() {
        if (mDialog == null) {
            mDialog = new PromptDialog(this);
        }
        return mDialog;
    }
}
