/*
 * Declares typed view fields for the new-password layout and the static entry points that create
 * or attach a binding for it. Every inflate overload ends in inflateInternal with
 * R.layout.activity_new_password. Both bind overloads end in ViewDataBinding.bind for the same
 * layout id. The casts rely on the binding object created for that layout extending this class.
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
 * Abstract binding for R.layout.activity_new_password. Each field is a view with an id in that layout and is
 * non-null once inflated.
 */
public abstract class ActivityNewPasswordBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.EditText resetfirstnewpassword;

  @NonNull
  public final android.widget.EditText resetsecondnewpassword;

  @NonNull
  public final android.widget.Button submitBtn;

  /**
   * Only subclasses call this, after they have resolved the views. The fields are final, so each
   * is set exactly once here.
   */
  protected ActivityNewPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.EditText resetfirstnewpassword, android.widget.EditText resetsecondnewpassword, android.widget.Button submitBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.resetfirstnewpassword = resetfirstnewpassword;
    this.resetsecondnewpassword = resetsecondnewpassword;
    this.submitBtn = submitBtn;
  }

  @NonNull
  public static ActivityNewPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates using DataBindingUtil's default component, which is null unless one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNewPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout params for the inflated view, and attachToRoot decides whether the view
    // is also added to root.
    return ViewDataBinding.<ActivityNewPasswordBinding>inflateInternal(inflater, R.layout.activity_new_password, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNewPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root element has no parent from which to take layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNewPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passing null and false here means the inflated view is never attached to any parent.
    return ViewDataBinding.<ActivityNewPasswordBinding>inflateInternal(inflater, R.layout.activity_new_password, null, false, component);
  }

  public static ActivityNewPasswordBinding bind(@NonNull View view) {
    // Expects a view that was inflated from R.layout.activity_new_password and has not yet been
    // bound to another layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNewPasswordBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only because the binding made for this layout id is a subclass of this type.
    return (ActivityNewPasswordBinding)bind(component, view, R.layout.activity_new_password);
  }
}
