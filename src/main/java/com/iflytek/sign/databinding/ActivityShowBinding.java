/*
 * Gives typed access to the five views with ids in R.layout.activity_show, among them a
 * TimeTextView, an edit box and a submit button, and offers static ways to obtain the binding.
 * Each inflate overload reaches ViewDataBinding.inflateInternal with that layout id, and each bind
 * overload reaches ViewDataBinding.bind with it; the non-deprecated ones supply
 * DataBindingUtil.getDefaultComponent() as the component.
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
public abstract class ActivityShowBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.EditText showContentEdit;

  @NonNull
  public final android.widget.TextView showDateTextView;

  @NonNull
  public final android.widget.TextView showRelocateText;

  @NonNull
  public final android.widget.Button showSubmitBtn;

  @NonNull
  public final com.iflytek.sign.view.TimeTextView showTimeTextView;

  /**
   * Only assigns views the concrete subclass has already located; _localFieldCount is how many
   * observable fields the base class watches, and the subclass passes 0.
   */
  protected ActivityShowBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.EditText showContentEdit, android.widget.TextView showDateTextView, android.widget.TextView showRelocateText, android.widget.Button showSubmitBtn, com.iflytek.sign.view.TimeTextView showTimeTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.showContentEdit = showContentEdit;
    this.showDateTextView = showDateTextView;
    this.showRelocateText = showRelocateText;
    this.showSubmitBtn = showSubmitBtn;
    this.showTimeTextView = showTimeTextView;
  }

  /**
   * With attachToRoot false, root only provides layout parameters and the new view is not added to
   * it.
   */
  @NonNull
  public static ActivityShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityShowBinding>inflateInternal(inflater, R.layout.activity_show, root, attachToRoot, component);
  }

  /**
   * No parent is used, so the returned root lacks layout parameters until it is added to a
   * container.
   */
  @NonNull
  public static ActivityShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityShowBinding>inflateInternal(inflater, R.layout.activity_show, null, false, component);
  }

  /**
   * The view must be the root of a tree inflated from activity_show; this wraps it rather than
   * inflating anew.
   */
  public static ActivityShowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityShowBinding bind(@NonNull View view, @Nullable Object component) {
    // Narrows the base method's plain ViewDataBinding result to this type.
    return (ActivityShowBinding)bind(component, view, R.layout.activity_show);
  }
}
