/*
 * Typed view holder for the activity_welcome layout, using the data binding library. Six public
 * final fields point at its views and are set once in the constructor, while the static inflate
 * and bind methods create an instance for that layout resource through ViewDataBinding.
 */
package com.iflytek.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.iflytek.login.R;

public abstract class ActivityWelcomeBinding extends ViewDataBinding {
  @NonNull
  public final TextView welButtonText;

  @NonNull
  public final ImageView welImg;

  @NonNull
  public final LinearLayout welLin;

  @NonNull
  public final ProgressBar welProgress;

  @NonNull
  public final RelativeLayout welRelalayout;

  @NonNull
  public final TextView welTimeText;

  /**
   * Subclasses pass the six views in exactly this order; _localFieldCount is the number of
   * observed local fields.
   */
  protected ActivityWelcomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView welButtonText, ImageView welImg, LinearLayout welLin, ProgressBar welProgress,
      RelativeLayout welRelalayout, TextView welTimeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.welButtonText = welButtonText;
    this.welImg = welImg;
    this.welLin = welLin;
    this.welProgress = welProgress;
    this.welRelalayout = welRelalayout;
    this.welTimeText = welTimeText;
  }

  /**
   * Uses the app-wide default binding component, as do the other non-deprecated overloads.
   */
  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the caller adds the view
    // itself.
    return ViewDataBinding.<ActivityWelcomeBinding>inflateInternal(inflater, R.layout.activity_welcome, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated without a parent, so no container layout parameters apply.
    return ViewDataBinding.<ActivityWelcomeBinding>inflateInternal(inflater, R.layout.activity_welcome, null, false, component);
  }

  @NonNull
  public static ActivityWelcomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityWelcomeBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from activity_welcome; the cast assumes the view came from
    // that layout.
    return (ActivityWelcomeBinding)bind(component, view, R.layout.activity_welcome);
  }
}
