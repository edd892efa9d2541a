/*
 * Abstract typed binding for the device manager layout, exposing its RecyclerView and the binding
 * of its included header as public fields. The static inflate and bind methods are the entry
 * points. Each passes this layout's id to the library's inflateInternal or bind, and the caller
 * receives the concrete binding as this type. Overloads without a component argument use
 * DataBindingUtil's default component.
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
 * Abstract binding for R.layout.activity_device_manager. Each field is a view with an id in that layout and is
 * non-null once inflated.
 */
public abstract class ActivityDeviceManagerBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView deviceRecycleView;

  /**
   * Binding object for the included header layout, not a plain view.
   */
  @NonNull
  public final com.iflytek.sign.databinding.HeadbannerBinding include;

  protected ActivityDeviceManagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.recyclerview.widget.RecyclerView deviceRecycleView, com.iflytek.sign.databinding.HeadbannerBinding include) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deviceRecycleView = deviceRecycleView;
    this.include = include;
  }

  @NonNull
  public static ActivityDeviceManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot works as in LayoutInflater: when true, the inflated tree is added to root. root
    // may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDeviceManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDeviceManagerBinding>inflateInternal(inflater, R.layout.activity_device_manager, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDeviceManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDeviceManagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a container itself.
    return ViewDataBinding.<ActivityDeviceManagerBinding>inflateInternal(inflater, R.layout.activity_device_manager, null, false, component);
  }

  public static ActivityDeviceManagerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDeviceManagerBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view inflated from activity_device_manager; the result is cast to this type.
    return (ActivityDeviceManagerBinding)bind(component, view, R.layout.activity_device_manager);
  }
}
