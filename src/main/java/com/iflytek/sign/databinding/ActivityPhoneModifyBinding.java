/*
 * Declares typed fields for the phone-edit layout and the static methods that inflate or bind it.
 * The public include field exposes the nested headbanner binding itself. The inflate overloads
 * reach inflateInternal with R.layout.activity_phone_modify, and the bind overloads reach
 * ViewDataBinding.bind with the same id. Each result is cast to this class.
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

/**
 * Abstract binding for R.layout.activity_phone_modify. Each field is a view with an id in that layout and is
 * non-null once inflated.
 */
public abstract class ActivityPhoneModifyBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.Button confirmBtn;

  @NonNull
  public final com.iflytek.sign.databinding.HeadbannerBinding include;

  @NonNull
  public final android.widget.EditText phoneEdit;

  /**
   * Only subclasses call this, with the button, headbanner binding and phone field in that order.
   * Each final field is assigned once.
   */
  protected ActivityPhoneModifyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.Button confirmBtn, com.iflytek.sign.databinding.HeadbannerBinding include, android.widget.EditText phoneEdit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmBtn = confirmBtn;
    this.include = include;
    this.phoneEdit = phoneEdit;
  }

  @NonNull
  public static ActivityPhoneModifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which stays null unless one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPhoneModifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root is given the inflated view only when attachToRoot is true. Otherwise root just supplies
    // layout params.
    return ViewDataBinding.<ActivityPhoneModifyBinding>inflateInternal(inflater, R.layout.activity_phone_modify, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPhoneModifyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPhoneModifyBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null root with false always yields a detached view.
    return ViewDataBinding.<ActivityPhoneModifyBinding>inflateInternal(inflater, R.layout.activity_phone_modify, null, false, component);
  }

  public static ActivityPhoneModifyBinding bind(@NonNull View view) {
    // Expects a view that was inflated from R.layout.activity_phone_modify.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPhoneModifyBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the binding for this layout id extending this class.
    return (ActivityPhoneModifyBinding)bind(component, view, R.layout.activity_phone_modify);
  }
}
