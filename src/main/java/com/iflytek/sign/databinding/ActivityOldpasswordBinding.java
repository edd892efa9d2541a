/*
 * Declares typed view fields for the old-password layout and the static ways to inflate or bind
 * it. Both three-argument and one-argument inflate forms fill in DataBindingUtil's default
 * component. They then call inflateInternal with R.layout.activity_oldpassword. The bind forms go
 * through ViewDataBinding.bind with that same id and cast the result to this type.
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
 * Abstract binding for R.layout.activity_oldpassword. Each field is a view with an id in that layout and is
 * non-null once inflated.
 */
public abstract class ActivityOldpasswordBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView checkPasswordTip;

  @NonNull
  public final android.widget.EditText resetoldpassword;

  @NonNull
  public final android.widget.Button submitBtn;

  /**
   * Only subclasses call this, once the three views are known; each final field is assigned here
   * and nowhere else.
   */
  protected ActivityOldpasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView checkPasswordTip, android.widget.EditText resetoldpassword, android.widget.Button submitBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkPasswordTip = checkPasswordTip;
    this.resetoldpassword = resetoldpassword;
    this.submitBtn = submitBtn;
  }

  @NonNull
  public static ActivityOldpasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which is null unless one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOldpasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The inflated view is added to root only when attachToRoot is true. Otherwise root only
    // supplies layout params.
    return ViewDataBinding.<ActivityOldpasswordBinding>inflateInternal(inflater, R.layout.activity_oldpassword, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityOldpasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOldpasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passing a null root and false means the view is returned detached.
    return ViewDataBinding.<ActivityOldpasswordBinding>inflateInternal(inflater, R.layout.activity_oldpassword, null, false, component);
  }

  public static ActivityOldpasswordBinding bind(@NonNull View view) {
    // The view must come from R.layout.activity_oldpassword for the cast further down to hold.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityOldpasswordBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast works because the binding for this layout id extends this class.
    return (ActivityOldpasswordBinding)bind(component, view, R.layout.activity_oldpassword);
  }
}
