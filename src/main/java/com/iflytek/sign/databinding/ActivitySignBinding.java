/*
 * Gives typed access to the five views with ids in R.layout.activity_sign, a checkbox, an edit
 * box, a button and two text views, and offers static ways to obtain the binding. Each inflate
 * overload reaches ViewDataBinding.inflateInternal with that layout id, and each bind overload
 * reaches ViewDataBinding.bind with it; the non-deprecated ones supply
 * DataBindingUtil.getDefaultComponent().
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
public abstract class ActivitySignBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.CheckBox signGiftBox;

  @NonNull
  public final android.widget.TextView signPlaceText;

  @NonNull
  public final android.widget.TextView signRelocateText;

  @NonNull
  public final android.widget.Button signSureBtn;

  @NonNull
  public final android.widget.EditText signWordEdit;

  /**
   * Only stores views the concrete subclass has already found; _localFieldCount is the number of
   * observable fields the base class watches, and the subclass passes 0.
   */
  protected ActivitySignBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.CheckBox signGiftBox, android.widget.TextView signPlaceText, android.widget.TextView signRelocateText, android.widget.Button signSureBtn, android.widget.EditText signWordEdit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.signGiftBox = signGiftBox;
    this.signPlaceText = signPlaceText;
    this.signRelocateText = signRelocateText;
    this.signSureBtn = signSureBtn;
    this.signWordEdit = signWordEdit;
  }

  /**
   * When attachToRoot is false, root only supplies layout parameters and the view is not added to
   * it.
   */
  @NonNull
  public static ActivitySignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySignBinding>inflateInternal(inflater, R.layout.activity_sign, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the root has no layout parameters until a container receives it.
   */
  @NonNull
  public static ActivitySignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySignBinding>inflateInternal(inflater, R.layout.activity_sign, null, false, component);
  }

  /**
   * Wraps an existing root view inflated from activity_sign instead of inflating a new tree.
   */
  public static ActivitySignBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySignBinding bind(@NonNull View view, @Nullable Object component) {
    // Narrows the plain ViewDataBinding returned by the base method to this type.
    return (ActivitySignBinding)bind(component, view, R.layout.activity_sign);
  }
}
