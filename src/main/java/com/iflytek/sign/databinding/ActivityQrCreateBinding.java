/*
 * Exposes the qr_create screen as four included bindings rather than plain views: a header plus
 * the select-type, create and create-result sections. The protected constructor stores each child
 * and registers it with setContainedBinding at once. The static inflate and bind overloads create
 * or attach to R.layout.activity_qr_create. The non-deprecated overloads only supply
 * DataBindingUtil's default component and delegate.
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
public abstract class ActivityQrCreateBinding extends ViewDataBinding {
  @NonNull
  public final HeadbannerBinding headBanerLayout;

  @NonNull
  public final QrCreateLayoutBinding qrIncludeCreate;

  @NonNull
  public final QrCreateResultLayoutBinding qrIncludeCreateResult;

  @NonNull
  public final QrSelectTypeLayoutBinding qrIncludeCreateSelect;

  protected ActivityQrCreateBinding(Object _bindingComponent, View _root, int _localFieldCount, HeadbannerBinding headBanerLayout, QrCreateLayoutBinding qrIncludeCreate, QrCreateResultLayoutBinding qrIncludeCreateResult, QrSelectTypeLayoutBinding qrIncludeCreateSelect) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headBanerLayout = headBanerLayout;
    // Registering each child here means subclasses need not repeat it; the qr_create Impl
    // constructor calls only setRootTag and invalidateAll after super.
    setContainedBinding(this.headBanerLayout);
    this.qrIncludeCreate = qrIncludeCreate;
    setContainedBinding(this.qrIncludeCreate);
    this.qrIncludeCreateResult = qrIncludeCreateResult;
    setContainedBinding(this.qrIncludeCreateResult);
    this.qrIncludeCreateSelect = qrIncludeCreateSelect;
    setContainedBinding(this.qrIncludeCreateSelect);
  }

  @NonNull
  public static ActivityQrCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityQrCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root with attachToRoot false only lends layout parameters; true also adds the new tree to
    // root.
    return ViewDataBinding.<ActivityQrCreateBinding>inflateInternal(inflater, R.layout.activity_qr_create, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityQrCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityQrCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent; the caller attaches getRoot() itself.
    return ViewDataBinding.<ActivityQrCreateBinding>inflateInternal(inflater, R.layout.activity_qr_create, null, false, component);
  }

  public static ActivityQrCreateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityQrCreateBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the binding mapped to R.layout.activity_qr_create being of this type.
    return (ActivityQrCreateBinding)bind(component, view, R.layout.activity_qr_create);
  }
}
