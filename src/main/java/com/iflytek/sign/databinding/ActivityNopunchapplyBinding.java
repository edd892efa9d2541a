/*
 * Declares typed view fields for the no-punch apply layout and the static methods that inflate or
 * bind it. The four inflate overloads all end in inflateInternal with
 * R.layout.activity_nopunchapply. The two bind overloads end in ViewDataBinding.bind with the same
 * id, and each cast depends on the binding object for that layout extending this class. Views are
 * handed in through the protected constructor by a subclass that has already looked them up.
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
 * The unchecked-warning suppression covers the whole class, including the generic inflateInternal
 * calls.
 */
@SuppressWarnings("unchecked")
public abstract class ActivityNopunchapplyBinding extends ViewDataBinding {
  /**
   * Each of the eight public fields holds a view with an id in R.layout.activity_nopunchapply.
   * Each is non-null once inflated and is set exactly once by the constructor.
   */
  @NonNull
  public final android.widget.LinearLayout maintainApprovers;

  @NonNull
  public final android.widget.TextView maintainApproversText;

  @NonNull
  public final android.widget.LinearLayout maintainReason;

  @NonNull
  public final android.widget.EditText maintainReasonEdit;

  @NonNull
  public final android.widget.TextView maintainReasonText;

  @NonNull
  public final android.widget.Button maintainSubmit;

  @NonNull
  public final android.widget.TextView maintainYearandmonth;

  @NonNull
  public final android.widget.ImageView nopunchEditImg;

  /**
   * The parameter order is fixed. A subclass must pass views in exactly this order, since two
   * LinearLayouts and three TextViews could be swapped without a compile error.
   */
  protected ActivityNopunchapplyBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout maintainApprovers, android.widget.TextView maintainApproversText, android.widget.LinearLayout maintainReason, android.widget.EditText maintainReasonEdit, android.widget.TextView maintainReasonText, android.widget.Button maintainSubmit, android.widget.TextView maintainYearandmonth, android.widget.ImageView nopunchEditImg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.maintainApprovers = maintainApprovers;
    this.maintainApproversText = maintainApproversText;
    this.maintainReason = maintainReason;
    this.maintainReasonEdit = maintainReasonEdit;
    this.maintainReasonText = maintainReasonText;
    this.maintainSubmit = maintainSubmit;
    this.maintainYearandmonth = maintainYearandmonth;
    this.nopunchEditImg = nopunchEditImg;
  }

  @NonNull
  public static ActivityNopunchapplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates using DataBindingUtil's default component, which stays null unless one has been
    // set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityNopunchapplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root provides layout params for the inflated view, and it receives the view only when
    // attachToRoot is true.
    return ViewDataBinding.<ActivityNopunchapplyBinding>inflateInternal(inflater, R.layout.activity_nopunchapply, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNopunchapplyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityNopunchapplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the result is always detached.
    return ViewDataBinding.<ActivityNopunchapplyBinding>inflateInternal(inflater, R.layout.activity_nopunchapply, null, false, component);
  }

  public static ActivityNopunchapplyBinding bind(@NonNull View view) {
    // Intended for a view already inflated from R.layout.activity_nopunchapply.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNopunchapplyBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid because the binding created for this layout id is a subclass of this type.
    return (ActivityNopunchapplyBinding)bind(component, view, R.layout.activity_nopunchapply);
  }
}
