/*
 * Binding for the approvers layout. It exposes approversEdit, approversList, approversPro and
 * approversSearch as final fields, set once in the constructor. The inflate overloads differ in
 * parent, attach flag and binding component, and bind wraps a view already inflated from
 * activity_approvers.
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
public abstract class ActivityApproversBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.EditText approversEdit;

  @NonNull
  public final android.widget.ListView approversList;

  @NonNull
  public final android.widget.ProgressBar approversPro;

  @NonNull
  public final android.widget.TextView approversSearch;

  /**
   * The four views arrive in the order EditText, ListView, ProgressBar, TextView, and each is
   * stored in the matching field.
   */
  protected ActivityApproversBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.EditText approversEdit, android.widget.ListView approversList, android.widget.ProgressBar approversPro, android.widget.TextView approversSearch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.approversEdit = approversEdit;
    this.approversList = approversList;
    this.approversPro = approversPro;
    this.approversSearch = approversSearch;
  }

  @NonNull
  public static ActivityApproversBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the component set through DataBindingUtil.setDefaultComponent, or null when none was
    // set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityApproversBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityApproversBinding>inflateInternal(inflater, R.layout.activity_approvers, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityApproversBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityApproversBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root gets no layout parameters from a container until it is
    // added to one.
    return ViewDataBinding.<ActivityApproversBinding>inflateInternal(inflater, R.layout.activity_approvers, null, false, component);
  }

  public static ActivityApproversBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityApproversBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for the activity_approvers layout id, so the view must be the root of
    // that layout.
    return (ActivityApproversBinding)bind(component, view, R.layout.activity_approvers);
  }
}
