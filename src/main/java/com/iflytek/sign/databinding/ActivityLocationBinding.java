/*
 * Typed binding for the activity_location layout, exposing twelve of its views as public final
 * fields, including a TimeTextView from the app's own view package. The static inflate overloads
 * build the view tree and binding together, and bind works on an existing root. All of them
 * resolve to the activity_location layout ID, and ActivityLocationBindingImpl fills the fields
 * through the protected constructor.
 */
package com.iflytek.sign.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.iflytek.sign.R;
import com.iflytek.sign.view.TimeTextView;

/**
 * Abstract; inflate and bind return the generated subclass.
 */
@SuppressWarnings("unchecked")
public abstract class ActivityLocationBinding extends ViewDataBinding {
  @NonNull
  public final TextView lcoationMaintainText;

  @NonNull
  public final RelativeLayout loactionView;

  @NonNull
  public final TextView locationDateTextView;

  @NonNull
  public final TextView locationResultTextView;

  @NonNull
  public final TextView locationServiceTextView;

  @NonNull
  public final ImageView locationStatusImg;

  /**
   * A custom view type, so the subclass casts its slot to TimeTextView rather than TextView.
   */
  @NonNull
  public final TimeTextView locationTimeTextView;

  @NonNull
  public final LinearLayout refreshLocationBtn;

  @NonNull
  public final ImageView refreshLocationImg;

  @NonNull
  public final TextView signTipLinkText;

  @NonNull
  public final TextView sureSignBtnResult;

  @NonNull
  public final LinearLayout sureSignLayoutResult;

  /**
   * Parameters are in alphabetical field order, for example lcoationMaintainText before
   * loactionView, not in layout order.
   */
  protected ActivityLocationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView lcoationMaintainText, RelativeLayout loactionView, TextView locationDateTextView,
      TextView locationResultTextView, TextView locationServiceTextView, ImageView locationStatusImg,
      TimeTextView locationTimeTextView, LinearLayout refreshLocationBtn,
      ImageView refreshLocationImg, TextView signTipLinkText, TextView sureSignBtnResult,
      LinearLayout sureSignLayoutResult) {
    // ActivityLocationBindingImpl passes 0 here because it observes no fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.lcoationMaintainText = lcoationMaintainText;
    this.loactionView = loactionView;
    this.locationDateTextView = locationDateTextView;
    this.locationResultTextView = locationResultTextView;
    this.locationServiceTextView = locationServiceTextView;
    this.locationStatusImg = locationStatusImg;
    this.locationTimeTextView = locationTimeTextView;
    this.refreshLocationBtn = refreshLocationBtn;
    this.refreshLocationImg = refreshLocationImg;
    this.signTipLinkText = signTipLinkText;
    this.sureSignBtnResult = sureSignBtnResult;
    this.sureSignLayoutResult = sureSignLayoutResult;
  }

  @NonNull
  public static ActivityLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and delegates.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_location under root and returns its binding; the root view is attached
    // only if attachToRoot is true.
    return ViewDataBinding.<ActivityLocationBinding>inflateInternal(inflater, R.layout.activity_location, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload for callers that have no parent view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the caller is responsible for adding the returned root to a
    // hierarchy.
    return ViewDataBinding.<ActivityLocationBinding>inflateInternal(inflater, R.layout.activity_location, null, false, component);
  }

  public static ActivityLocationBinding bind(@NonNull View view) {
    // Same default component as the inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLocationBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for the root view of an inflated activity_location layout.
    return (ActivityLocationBinding)bind(component, view, R.layout.activity_location);
  }
}
