/*
 * Declares the code phone screen's views, among them a PinEntryEditText, and the static inflate
 * and bind calls that produce this binding. Calls without a component argument supply
 * DataBindingUtil.getDefaultComponent() and forward to deprecated variants that give
 * R.layout.activity_code_phone to inflateInternal or ViewDataBinding.bind. The layout's headbanner
 * include has no field here; the subclass keeps it. Constructor parameters run in field-name order
 * rather than in the subclass's slot order.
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
 * Abstract binding for R.layout.activity_code_phone. Each field is a view with an id in that layout and is
 * non-null once inflated.
 */
public abstract class ActivityCodePhoneBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.Button phoneNextBtn;

  @NonNull
  public final android.widget.TextView phoneNumber;

  @NonNull
  public final android.widget.TextView receivesms;

  @NonNull
  public final com.iflytek.findpassword.PinEntryEditText txtPinEntry;

  /**
   * The subclass supplies slots 5, 2, 4 and 3 here; since phoneNumber and receivesms are both
   * TextViews, a swap would compile and bind the wrong views.
   */
  protected ActivityCodePhoneBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.Button phoneNextBtn, android.widget.TextView phoneNumber, android.widget.TextView receivesms, com.iflytek.findpassword.PinEntryEditText txtPinEntry) {
    super(_bindingComponent, _root, _localFieldCount);
    this.phoneNextBtn = phoneNextBtn;
    this.phoneNumber = phoneNumber;
    this.receivesms = receivesms;
    this.txtPinEntry = txtPinEntry;
  }

  @NonNull
  public static ActivityCodePhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCodePhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCodePhoneBinding>inflateInternal(inflater, R.layout.activity_code_phone, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCodePhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCodePhoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent: the root returns detached and without parent layout params.
    return ViewDataBinding.<ActivityCodePhoneBinding>inflateInternal(inflater, R.layout.activity_code_phone, null, false, component);
  }

  public static ActivityCodePhoneBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCodePhoneBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding resolved for view under this layout id.
    return (ActivityCodePhoneBinding)bind(component, view, R.layout.activity_code_phone);
  }
}
