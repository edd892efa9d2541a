/*
 * Gives typed access to three views of the transparent header layout: a left button container, its
 * image and a title text. Static inflate and bind methods are keyed to
 * R.layout.headbanner_transparent. Unlike the full header, it has no right-hand button and no line
 * images.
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
public abstract class HeadbannerTransparentBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout mLeftBtnView;

  @NonNull
  public final android.widget.ImageView mLeftImageView;

  @NonNull
  public final android.widget.TextView mTitleTextView;

  /**
   * Subclasses pass views that are already mapped. There is no included binding, so nothing is
   * attached as a child.
   */
  protected HeadbannerTransparentBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout mLeftBtnView, android.widget.ImageView mLeftImageView, android.widget.TextView mTitleTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mLeftBtnView = mLeftBtnView;
    this.mLeftImageView = mLeftImageView;
    this.mTitleTextView = mTitleTextView;
  }

  @NonNull
  public static HeadbannerTransparentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the default component held by DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HeadbannerTransparentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<HeadbannerTransparentBinding>inflateInternal(inflater, R.layout.headbanner_transparent, root, attachToRoot, component);
  }

  @NonNull
  public static HeadbannerTransparentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HeadbannerTransparentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and does not attach the result.
    return ViewDataBinding.<HeadbannerTransparentBinding>inflateInternal(inflater, R.layout.headbanner_transparent, null, false, component);
  }

  public static HeadbannerTransparentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HeadbannerTransparentBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding for a view inflated from the transparent header layout, using its
    // layout id.
    return (HeadbannerTransparentBinding)bind(component, view, R.layout.headbanner_transparent);
  }
}
