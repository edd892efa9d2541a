/*
 * Gives typed access to the one view with an id in R.layout.activity_vacation_manage, a
 * MyListView. The static factories either inflate the layout or attach to an already inflated
 * view. The factories that take no component pass DataBindingUtil's default component on to
 * inflateInternal or to the superclass bind, and these return the binding the library maps to this
 * layout id.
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
public abstract class ActivityVacationManageBinding extends ViewDataBinding {
  /**
   * The MyListView comes from the picker package. It is set once and is not null after inflation.
   */
  @NonNull
  public final com.iflytek.home.picker.MyListView vacationManageListview;

  /**
   * Only stores the view. The subclass finds it in the tree and passes it in.
   */
  protected ActivityVacationManageBinding(Object _bindingComponent, View _root, int _localFieldCount, com.iflytek.home.picker.MyListView vacationManageListview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.vacationManageListview = vacationManageListview;
  }

  @NonNull
  public static ActivityVacationManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityVacationManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only provides layout params and the caller adds the view
    // itself.
    return ViewDataBinding.<ActivityVacationManageBinding>inflateInternal(inflater, R.layout.activity_vacation_manage, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityVacationManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityVacationManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the layout params of the layout's root element are not resolved.
    return ViewDataBinding.<ActivityVacationManageBinding>inflateInternal(inflater, R.layout.activity_vacation_manage, null, false, component);
  }

  public static ActivityVacationManageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVacationManageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only holds for a view inflated from activity_vacation_manage.
    return (ActivityVacationManageBinding)bind(component, view, R.layout.activity_vacation_manage);
  }
}
