/*
 * Abstract typed binding for the find-password layout, exposing three EditTexts, an ImageView and
 * a Button as public final fields. The subclass's constructor sets them once. The inflate and bind
 * overloads pass this layout's id to the library and return the concrete binding as this type,
 * using DataBindingUtil's default component when none is given.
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
 * Abstract binding for R.layout.activity_find_password. Each field is a view with an id in that layout and is
 * non-null once inflated.
 */
public abstract class ActivityFindPasswordBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.EditText domainAccount;

  @NonNull
  public final android.widget.EditText etPhoneCodes;

  /**
   * Image view found by the iv_showCode id.
   */
  @NonNull
  public final android.widget.ImageView ivShowCode;

  @NonNull
  public final android.widget.EditText jobNumber;

  @NonNull
  public final android.widget.Button nextBtn;

  /**
   * Fields are set in declaration order, which differs from the slot order the subclass reads from
   * its bindings array.
   */
  protected ActivityFindPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.EditText domainAccount, android.widget.EditText etPhoneCodes, android.widget.ImageView ivShowCode, android.widget.EditText jobNumber, android.widget.Button nextBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.domainAccount = domainAccount;
    this.etPhoneCodes = etPhoneCodes;
    this.ivShowCode = ivShowCode;
    this.jobNumber = jobNumber;
    this.nextBtn = nextBtn;
  }

  @NonNull
  public static ActivityFindPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When root is non-null and attachToRoot is true, the inflated tree is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFindPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityFindPasswordBinding>inflateInternal(inflater, R.layout.activity_find_password, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFindPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFindPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null parent and false for attachToRoot, so the caller attaches the root view.
    return ViewDataBinding.<ActivityFindPasswordBinding>inflateInternal(inflater, R.layout.activity_find_password, null, false, component);
  }

  public static ActivityFindPasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFindPasswordBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from activity_find_password for the cast to this type to match.
    return (ActivityFindPasswordBinding)bind(component, view, R.layout.activity_find_password);
  }
}
