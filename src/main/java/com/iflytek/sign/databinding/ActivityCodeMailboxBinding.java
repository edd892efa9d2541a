/*
 * Declares the code mailbox screen's views, including a PinEntryEditText for the code, and the
 * static inflate and bind calls that build this binding. Overloads lacking a component argument
 * pass DataBindingUtil.getDefaultComponent() to deprecated variants, which hand
 * R.layout.activity_code_mailbox to inflateInternal or ViewDataBinding.bind. The layout's
 * headbanner include is not exposed here; the subclass holds it privately. Constructor parameters
 * follow field-name order, not the slot order the subclass uses.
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
 * Abstract binding for R.layout.activity_code_mailbox. Each field is a view with an id in that layout and is
 * non-null once inflated.
 */
public abstract class ActivityCodeMailboxBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView mailAccount;

  @NonNull
  public final android.widget.Button mailNextBtn;

  @NonNull
  public final android.widget.TextView receiveSms;

  @NonNull
  public final com.iflytek.findpassword.PinEntryEditText txtPinEntry;

  /**
   * The subclass passes slots 2, 5, 4 and 3 here; swapping arguments of the same type, such as the
   * two TextViews, would still compile but bind the wrong views.
   */
  protected ActivityCodeMailboxBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView mailAccount, android.widget.Button mailNextBtn, android.widget.TextView receiveSms, com.iflytek.findpassword.PinEntryEditText txtPinEntry) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mailAccount = mailAccount;
    this.mailNextBtn = mailNextBtn;
    this.receiveSms = receiveSms;
    this.txtPinEntry = txtPinEntry;
  }

  @NonNull
  public static ActivityCodeMailboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCodeMailboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a null root, attachToRoot is ignored and the view is returned unattached.
    return ViewDataBinding.<ActivityCodeMailboxBinding>inflateInternal(inflater, R.layout.activity_code_mailbox, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCodeMailboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCodeMailboxBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityCodeMailboxBinding>inflateInternal(inflater, R.layout.activity_code_mailbox, null, false, component);
  }

  public static ActivityCodeMailboxBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCodeMailboxBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding found for view under this layout id.
    return (ActivityCodeMailboxBinding)bind(component, view, R.layout.activity_code_mailbox);
  }
}
