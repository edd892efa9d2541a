/*
 * Declares typed fields for the responsibility-edit layout and the static ways to inflate or bind
 * it. Unlike the plain view fields, include exposes the nested headbanner binding itself, so
 * callers reach its views through it. The inflate overloads resolve to inflateInternal with
 * R.layout.activity_person_responsibility_modify, and the bind overloads resolve to
 * ViewDataBinding.bind with that id. Each result is cast to this type.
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
 * Abstract binding for R.layout.activity_person_responsibility_modify. Each field is a view with an id in that layout and is
 * non-null once inflated.
 */
public abstract class ActivityPersonResponsibilityModifyBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.Button confirmBtn;

  @NonNull
  public final com.iflytek.sign.databinding.HeadbannerBinding include;

  @NonNull
  public final android.widget.EditText responsibilityEdit;

  /**
   * Subclasses pass the views and the headbanner binding in this exact order. Each final field is
   * then set once.
   */
  protected ActivityPersonResponsibilityModifyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.Button confirmBtn, com.iflytek.sign.databinding.HeadbannerBinding include, android.widget.EditText responsibilityEdit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmBtn = confirmBtn;
    this.include = include;
    this.responsibilityEdit = responsibilityEdit;
  }

  @NonNull
  public static ActivityPersonResponsibilityModifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates using DataBindingUtil's default component, which is null when none has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPersonResponsibilityModifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether root receives the inflated view. Either way, root supplies its
    // layout params.
    return ViewDataBinding.<ActivityPersonResponsibilityModifyBinding>inflateInternal(inflater, R.layout.activity_person_responsibility_modify, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPersonResponsibilityModifyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPersonResponsibilityModifyBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null root and false, the returned view has no parent.
    return ViewDataBinding.<ActivityPersonResponsibilityModifyBinding>inflateInternal(inflater, R.layout.activity_person_responsibility_modify, null, false, component);
  }

  public static ActivityPersonResponsibilityModifyBinding bind(@NonNull View view) {
    // The view is expected to come from R.layout.activity_person_responsibility_modify.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPersonResponsibilityModifyBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the binding for this layout id is a subclass of this class.
    return (ActivityPersonResponsibilityModifyBinding)bind(component, view, R.layout.activity_person_responsibility_modify);
  }
}
