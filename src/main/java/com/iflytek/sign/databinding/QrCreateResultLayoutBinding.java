/*
 * Exposes the five views of the QR result screen: a layout holding the QR image, the image view
 * itself, a save button, a tip text and a title text. Static inflate and bind methods create or
 * find the binding through ViewDataBinding with R.layout.qr_create_result_layout.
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
public abstract class QrCreateResultLayoutBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout qrResultImageLayout;

  @NonNull
  public final android.widget.ImageView qrResultImg;

  @NonNull
  public final android.widget.Button qrResultSaveBtn;

  @NonNull
  public final android.widget.TextView qrResultTipText;

  @NonNull
  public final android.widget.TextView qrTitleNameText;

  /**
   * Views arrive in alphabetical field order from the subclass, which takes each one from its
   * mapped slot.
   */
  protected QrCreateResultLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout qrResultImageLayout, android.widget.ImageView qrResultImg, android.widget.Button qrResultSaveBtn, android.widget.TextView qrResultTipText, android.widget.TextView qrTitleNameText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.qrResultImageLayout = qrResultImageLayout;
    this.qrResultImg = qrResultImg;
    this.qrResultSaveBtn = qrResultSaveBtn;
    this.qrResultTipText = qrResultTipText;
    this.qrTitleNameText = qrTitleNameText;
  }

  @NonNull
  public static QrCreateResultLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component, which may be null, to the overload that takes a component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static QrCreateResultLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component may be null, and it is passed through with the result layout id.
    return ViewDataBinding.<QrCreateResultLayoutBinding>inflateInternal(inflater, R.layout.qr_create_result_layout, root, attachToRoot, component);
  }

  @NonNull
  public static QrCreateResultLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static QrCreateResultLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root's layout params are not resolved against a container.
    return ViewDataBinding.<QrCreateResultLayoutBinding>inflateInternal(inflater, R.layout.qr_create_result_layout, null, false, component);
  }

  public static QrCreateResultLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static QrCreateResultLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding for a view inflated from the result layout. The layout id picks the
    // class.
    return (QrCreateResultLayoutBinding)bind(component, view, R.layout.qr_create_result_layout);
  }
}
