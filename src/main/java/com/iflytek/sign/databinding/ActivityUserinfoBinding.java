/*
 * Gives typed access to the views of R.layout.activity_userinfo. The static inflate overloads and
 * the bind overloads produce an instance whose public final fields hold the layout's views with
 * ids. The inflate and bind overloads that take no component pass DataBindingUtil's default
 * component to the overloads that take one, and those call ViewDataBinding. The protected
 * constructor only stores the views it is given, so a concrete subclass must find them in the
 * inflated tree and pass them in.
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
 * Every field is final and set once in the constructor, so a caller may keep references to the
 * views for the binding's whole life.
 */
@SuppressWarnings("unchecked")
public abstract class ActivityUserinfoBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout carInfoLayout;

  @NonNull
  public final android.widget.LinearLayout personResponsibilityLayout;

  @NonNull
  public final android.widget.TextView personResponsibilityText;

  @NonNull
  public final android.widget.LinearLayout phoneNumberLayout;

  @NonNull
  public final android.widget.TextView phoneNumberText;

  @NonNull
  public final android.widget.TextView userAccountTextview;

  @NonNull
  public final android.widget.TextView userCodeTextview;

  @NonNull
  public final android.widget.TextView userDptTextview;

  @NonNull
  public final com.iflytek.home.view.CircleImageView userHeadimage;

  @NonNull
  public final android.widget.TextView userLeaderTextview;

  @NonNull
  public final android.widget.TextView userNameTextview;

  /**
   * _localFieldCount is passed to ViewDataBinding unchanged. The view parameters follow the
   * alphabetical order of the field names, not their order in the layout, so a subclass must pass
   * its views in exactly this order.
   */
  protected ActivityUserinfoBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout carInfoLayout, android.widget.LinearLayout personResponsibilityLayout, android.widget.TextView personResponsibilityText, android.widget.LinearLayout phoneNumberLayout, android.widget.TextView phoneNumberText, android.widget.TextView userAccountTextview, android.widget.TextView userCodeTextview, android.widget.TextView userDptTextview, com.iflytek.home.view.CircleImageView userHeadimage, android.widget.TextView userLeaderTextview, android.widget.TextView userNameTextview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.carInfoLayout = carInfoLayout;
    this.personResponsibilityLayout = personResponsibilityLayout;
    this.personResponsibilityText = personResponsibilityText;
    this.phoneNumberLayout = phoneNumberLayout;
    this.phoneNumberText = phoneNumberText;
    this.userAccountTextview = userAccountTextview;
    this.userCodeTextview = userCodeTextview;
    this.userDptTextview = userDptTextview;
    this.userHeadimage = userHeadimage;
    this.userLeaderTextview = userLeaderTextview;
    this.userNameTextview = userNameTextview;
  }

  @NonNull
  public static ActivityUserinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds DataBindingUtil's default component. When attachToRoot is true, the inflated layout is
    // added to root as a child.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityUserinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_userinfo and returns the binding the library maps
    // to that layout id. The explicit type argument sets the return type.
    return ViewDataBinding.<ActivityUserinfoBinding>inflateInternal(inflater, R.layout.activity_userinfo, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUserinfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes to the overload without a parent and adds the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityUserinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and false, the layout is inflated detached, so no parent resolves the
    // layout params of its root element.
    return ViewDataBinding.<ActivityUserinfoBinding>inflateInternal(inflater, R.layout.activity_userinfo, null, false, component);
  }

  public static ActivityUserinfoBinding bind(@NonNull View view) {
    // The view passed here should be the root of an already inflated activity_userinfo.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUserinfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The superclass bind looks up the binding by layout id. The cast only holds if the view came
    // from activity_userinfo.
    return (ActivityUserinfoBinding)bind(component, view, R.layout.activity_userinfo);
  }
}
