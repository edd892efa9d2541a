/*
 * Exposes the nine views of the header banner layout as public final fields: a left and a right
 * button container, each with an image and a text, plus a title text and top and bottom line
 * images. Static inflate and bind methods build or look up the binding through ViewDataBinding
 * with R.layout.headbanner. A subclass supplies the views in constructor order. Including layouts
 * hold this type as well, as FragmentBillPictureCardBinding does with its headbanner field.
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
public abstract class HeadbannerBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView bottomLineImg;

  @NonNull
  public final android.widget.LinearLayout mLeftBtnView;

  @NonNull
  public final android.widget.ImageView mLeftImageView;

  @NonNull
  public final android.widget.TextView mLeftTextView;

  @NonNull
  public final android.widget.LinearLayout mRightBtnView;

  @NonNull
  public final android.widget.ImageView mRightImageView;

  @NonNull
  public final android.widget.TextView mRightTextView;

  @NonNull
  public final android.widget.TextView mTitleTextView;

  @NonNull
  public final android.widget.ImageView topLineImg;

  /**
   * Arguments arrive in alphabetical field order, not in layout order. The subclass takes each
   * view from its slot in the mapped array.
   */
  protected HeadbannerBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView bottomLineImg, android.widget.LinearLayout mLeftBtnView, android.widget.ImageView mLeftImageView, android.widget.TextView mLeftTextView, android.widget.LinearLayout mRightBtnView, android.widget.ImageView mRightImageView, android.widget.TextView mRightTextView, android.widget.TextView mTitleTextView, android.widget.ImageView topLineImg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomLineImg = bottomLineImg;
    this.mLeftBtnView = mLeftBtnView;
    this.mLeftImageView = mLeftImageView;
    this.mLeftTextView = mLeftTextView;
    this.mRightBtnView = mRightBtnView;
    this.mRightImageView = mRightImageView;
    this.mRightTextView = mRightTextView;
    this.mTitleTextView = mTitleTextView;
    this.topLineImg = topLineImg;
  }

  @NonNull
  public static HeadbannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a root and attachToRoot true, the inflated header is added to that root. With
    // attachToRoot false, the root only supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HeadbannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component may be null, and it is passed on unchanged together with the header layout id.
    return ViewDataBinding.<HeadbannerBinding>inflateInternal(inflater, R.layout.headbanner, root, attachToRoot, component);
  }

  @NonNull
  public static HeadbannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HeadbannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root element's layout params are not resolved against any container.
    return ViewDataBinding.<HeadbannerBinding>inflateInternal(inflater, R.layout.headbanner, null, false, component);
  }

  public static HeadbannerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HeadbannerBinding bind(@NonNull View view, @Nullable Object component) {
    // Gives back the binding for a view inflated from the header layout. The layout id selects the
    // binding class.
    return (HeadbannerBinding)bind(component, view, R.layout.headbanner);
  }
}
