/*
 * Exposes the four id-bearing views of the phone_vercode layout. Static factories either inflate
 * R.layout.activity_phone_vercode or attach to a view already inflated from it. The non-deprecated
 * overloads only add DataBindingUtil's default component and delegate to the deprecated ones. The
 * concrete subclass supplies the views through the protected constructor.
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
 * Abstract binding for R.layout.activity_phone_vercode. Each field is a view with an id in that layout and is
 * non-null once inflated.
 */
public abstract class ActivityPhoneVercodeBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView phonNum;

  @NonNull
  public final android.widget.ImageView phoneHumanIcon;

  @NonNull
  public final android.widget.Button sendVeriCode;

  @NonNull
  public final android.widget.Button useMailBox;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks; the views are stored
   * as given and, being final, never change afterwards.
   */
  protected ActivityPhoneVercodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView phonNum, android.widget.ImageView phoneHumanIcon, android.widget.Button sendVeriCode, android.widget.Button useMailBox) {
    super(_bindingComponent, _root, _localFieldCount);
    this.phonNum = phonNum;
    this.phoneHumanIcon = phoneHumanIcon;
    this.sendVeriCode = sendVeriCode;
    this.useMailBox = useMailBox;
  }

  @NonNull
  public static ActivityPhoneVercodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPhoneVercodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters for the new tree; with true
    // the tree is also added to root.
    return ViewDataBinding.<ActivityPhoneVercodeBinding>inflateInternal(inflater, R.layout.activity_phone_vercode, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPhoneVercodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPhoneVercodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is passed, so the caller must add getRoot() to a container itself.
    return ViewDataBinding.<ActivityPhoneVercodeBinding>inflateInternal(inflater, R.layout.activity_phone_vercode, null, false, component);
  }

  public static ActivityPhoneVercodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPhoneVercodeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the binding that the library maps to R.layout.activity_phone_vercode
    // being of this type.
    return (ActivityPhoneVercodeBinding)bind(component, view, R.layout.activity_phone_vercode);
  }
}
