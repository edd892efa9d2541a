/*
 * Data-binding class for the qr_select_type_layout layout. It exposes that layout's two buttons,
 * its tip text and its tip pager as fixed fields. Each inflate and bind factory passes that layout
 * id to ViewDataBinding's inflateInternal or bind. The overloads that take no component use
 * DataBindingUtil's default component. The constructor is protected, so instances come from those
 * factories and not from callers.
 */
package com.iflytek.sign.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.iflytek.sign.R;

@SuppressWarnings("unchecked")
public abstract class QrSelectTypeLayoutBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.Button qrCheckInBtn;

  @NonNull
  public final android.widget.Button qrHtmlBtn;

  @NonNull
  public final android.widget.TextView qrTipText;

  @NonNull
  public final androidx.viewpager.widget.ViewPager qrTipViewpager;

  /**
   * Hands the binding component, root view and local field count to ViewDataBinding, then keeps
   * the four view references. They are final, so they stay the same views for the life of the
   * binding.
   */
  protected QrSelectTypeLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button qrCheckInBtn, android.widget.Button qrHtmlBtn, android.widget.TextView qrTipText, androidx.viewpager.widget.ViewPager qrTipViewpager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.qrCheckInBtn = qrCheckInBtn;
    this.qrHtmlBtn = qrHtmlBtn;
    this.qrTipText = qrTipText;
    this.qrTipViewpager = qrTipViewpager;
  }

  /**
   * When attachToRoot is true, the inflated layout is added to root. When it is false, root only
   * supplies layout parameters.
   */
  @NonNull
  public static QrSelectTypeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static QrSelectTypeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<QrSelectTypeLayoutBinding>inflateInternal(inflater, R.layout.qr_select_type_layout, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root view
   * to a container.
   */
  @NonNull
  public static QrSelectTypeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static QrSelectTypeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<QrSelectTypeLayoutBinding>inflateInternal(inflater, R.layout.qr_select_type_layout, null, false, component);
  }

  /**
   * The view must be the root of an inflated qr_select_type_layout, because the result of bind is
   * cast to this type.
   */
  public static QrSelectTypeLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static QrSelectTypeLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (QrSelectTypeLayoutBinding)bind(component, view, R.layout.qr_select_type_layout);
  }
}
