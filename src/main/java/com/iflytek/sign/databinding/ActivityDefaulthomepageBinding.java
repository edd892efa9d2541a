/*
 * Declares the default homepage layout's button and list view and the static calls that inflate or
 * bind it. Overloads without a component argument add DataBindingUtil.getDefaultComponent() and
 * forward to deprecated ones, which give R.layout.activity_defaulthomepage to inflateInternal or
 * ViewDataBinding.bind. The class holds just these two views and no nested binding.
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
public abstract class ActivityDefaulthomepageBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.Button defaultHomepageButton;

  @NonNull
  public final android.widget.ListView defaultHomepageListview;

  /**
   * localFieldCount is forwarded unchanged; both views arrive already cast by the concrete
   * subclass that builds this.
   */
  protected ActivityDefaulthomepageBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button defaultHomepageButton, android.widget.ListView defaultHomepageListview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.defaultHomepageButton = defaultHomepageButton;
    this.defaultHomepageListview = defaultHomepageListview;
  }

  @NonNull
  public static ActivityDefaulthomepageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDefaulthomepageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot true gets the new view added; with a null root the flag is
    // ignored.
    return ViewDataBinding.<ActivityDefaulthomepageBinding>inflateInternal(inflater, R.layout.activity_defaulthomepage, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDefaulthomepageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDefaulthomepageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent, so the caller attaches the root itself.
    return ViewDataBinding.<ActivityDefaulthomepageBinding>inflateInternal(inflater, R.layout.activity_defaulthomepage, null, false, component);
  }

  public static ActivityDefaulthomepageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDefaulthomepageBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding resolved for view under this layout id.
    return (ActivityDefaulthomepageBinding)bind(component, view, R.layout.activity_defaulthomepage);
  }
}
