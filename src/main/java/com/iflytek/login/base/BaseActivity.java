/*
 * Ties a screen to its presenter by reflecting over the subclass's generic declaration. onCreate
 * runs in a fixed order: it binds the layout, then creates and attaches the presenter (which runs
 * the presenter's onAttached), and only then calls initView. So initView may use both mViewBinding
 * and mPresenter. onDestroy lets the presenter end its subscriptions.
 */
package com.iflytek.login.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * MVP 页面基类：用 getLayoutId 的布局建立数据绑定，按第一个类型参数创建 presenter 并绑定到本页面，
 * 然后调用 initView。
 */
public abstract class BaseActivity<P extends BasePresenter, B extends ViewDataBinding> extends AppCompatActivity {
    protected P mPresenter;
    protected B mViewBinding;

    public abstract int getLayoutId();

    public abstract void initView();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewBinding = DataBindingUtil.setContentView(this, getLayoutId());
        mPresenter = createPresenter();
        if (mPresenter != null) {
            // The cast assumes the subclass also implements BaseView; otherwise it throws
            // ClassCastException here.
            mPresenter.attachView((BaseView) this);
        }
        initView();
    }

    @SuppressWarnings("unchecked")
    private P createPresenter() {
        // Walks up from the concrete class to the class that extends BaseActivity directly. For
        // example, Foo extends BaseActivity<FooPresenter, FooBinding> yields FooPresenter. A chain
        // with no parameterized BaseActivity parent ends with null and no presenter.
        for (Class<?> c = getClass(); c != null && c != BaseActivity.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == BaseActivity.class) {
                Type presenter = ((ParameterizedType) type).getActualTypeArguments()[0];
                try {
                    // The presenter needs a no-argument constructor. Reflection failures become
                    // IllegalStateException, so onCreate fails at once instead of running without
                    // a presenter.
                    return ((Class<P>) presenter).getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create presenter " + presenter, e);
                }
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDetached();
        }
    }
}
