/*
 * Gives typed access to R.layout.activity_verify_device through static inflate and bind factories
 * that return a concrete subclass. Most fields are plain views. include, however, is the nested
 * binding of the headbanner layout, so callers reach the header's views through it, and the
 * subclass makes it rebind along with this binding. The overloads that take no component pass
 * DataBindingUtil's default component on to the overloads that take one.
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
 * Abstract binding for R.layout.activity_verify_device. Each field is a view with an id in that layout and is
 * non-null once inflated.
 */
public abstract class ActivityVerifyDeviceBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView changeModeText;

  /**
   * This is a HeadbannerBinding, not a View. Unlike the sibling layouts, it is exposed to callers
   * instead of being kept private in the subclass.
   */
  @NonNull
  public final com.iflytek.sign.databinding.HeadbannerBinding include;

  @NonNull
  public final android.widget.TextView mailText;

  @NonNull
  public final android.widget.TextView noticeText;

  @NonNull
  public final android.widget.LinearLayout phoneGroup;

  @NonNull
  public final android.widget.TextView phoneText;

  @NonNull
  public final android.widget.TextView repeatText;

  /**
   * PinEntryEditText comes from the findpassword package.
   */
  @NonNull
  public final com.iflytek.findpassword.PinEntryEditText txtPinEntry;

  /**
   * The views are passed in the alphabetical order of the field names, so a subclass must keep
   * exactly this order.
   */
  protected ActivityVerifyDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView changeModeText, com.iflytek.sign.databinding.HeadbannerBinding include, android.widget.TextView mailText, android.widget.TextView noticeText, android.widget.LinearLayout phoneGroup, android.widget.TextView phoneText, android.widget.TextView repeatText, com.iflytek.findpassword.PinEntryEditText txtPinEntry) {
    super(_bindingComponent, _root, _localFieldCount);
    this.changeModeText = changeModeText;
    this.include = include;
    this.mailText = mailText;
    this.noticeText = noticeText;
    this.phoneGroup = phoneGroup;
    this.phoneText = phoneText;
    this.repeatText = repeatText;
    this.txtPinEntry = txtPinEntry;
  }

  @NonNull
  public static ActivityVerifyDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component. attachToRoot decides whether the layout is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVerifyDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout id and returns the binding mapped to it, typed by the
    // explicit argument.
    return ViewDataBinding.<ActivityVerifyDeviceBinding>inflateInternal(inflater, R.layout.activity_verify_device, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityVerifyDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes to the overload without a parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVerifyDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent and false, the layout is inflated detached.
    return ViewDataBinding.<ActivityVerifyDeviceBinding>inflateInternal(inflater, R.layout.activity_verify_device, null, false, component);
  }

  public static ActivityVerifyDeviceBinding bind(@NonNull View view) {
    // The view must be the root of an inflated activity_verify_device.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVerifyDeviceBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only holds if the view was inflated from activity_verify_device.
    return (ActivityVerifyDeviceBinding)bind(component, view, R.layout.activity_verify_device);
  }
}
