/*
 * Declares the typed binding for the sure_pwd layout. It exposes the password field, the cancel
 * and confirm buttons and the face_reg container as final fields, which the subclass constructor
 * sets once. Every inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.sure_pwd, and the non-deprecated ones supply DataBindingUtil's default component. bind
 * wraps a view that has already been inflated instead.
 */
package com.iflytek.sign.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.iflytek.sign.R;
import com.iflytek.sign.view.ClearEditText;

public abstract class SurePwdBinding extends ViewDataBinding {
  @NonNull
  public final ClearEditText accountPwd;

  @NonNull
  public final Button cancelPwd;

  @NonNull
  public final LinearLayout faceReg;

  @NonNull
  public final Button surePwd;

  /**
   * _localFieldCount goes straight to ViewDataBinding, and the four views come from the subclass's
   * mapped bindings array in the order the fields are declared.
   */
  protected SurePwdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ClearEditText accountPwd, Button cancelPwd, LinearLayout faceReg, Button surePwd) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountPwd = accountPwd;
    this.cancelPwd = cancelPwd;
    this.faceReg = faceReg;
    this.surePwd = surePwd;
  }

  @NonNull
  public static SurePwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static SurePwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the inflated view is not added to root, though root still supplies
    // its layout parameters.
    return ViewDataBinding.<SurePwdBinding>inflateInternal(inflater, R.layout.sure_pwd, root, attachToRoot, component);
  }

  @NonNull
  public static SurePwdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static SurePwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent with attach set to false gives a detached root view, which the caller must add
    // to a hierarchy itself.
    return ViewDataBinding.<SurePwdBinding>inflateInternal(inflater, R.layout.sure_pwd, null, false, component);
  }

  public static SurePwdBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static SurePwdBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result of the base bind, looked up for R.layout.sure_pwd, to this binding type.
    return (SurePwdBinding)bind(component, view, R.layout.sure_pwd);
  }
}
