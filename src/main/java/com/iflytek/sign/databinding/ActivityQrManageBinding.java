/*
 * Holds the five id-bearing views of the qr_manage layout, among them a RadioGroup with two
 * RadioButtons and a RecyclerView. Static methods obtain the binding. The inflate overloads create
 * the tree from R.layout.activity_qr_manage, optionally against a parent, while bind attaches to a
 * view already inflated from that layout. The non-deprecated overloads only supply
 * DataBindingUtil's default component before delegating.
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
public abstract class ActivityQrManageBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.RadioButton htmlRadioBtn;

  @NonNull
  public final android.widget.ImageView mLeftImageView;

  @NonNull
  public final android.widget.RadioButton meetingRadioBtn;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  @NonNull
  public final android.widget.RadioGroup typeChangeGroup;

  /**
   * Called from the concrete subclass with views already found in the layout; the final fields
   * keep them for the binding's life.
   */
  protected ActivityQrManageBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.RadioButton htmlRadioBtn, android.widget.ImageView mLeftImageView, android.widget.RadioButton meetingRadioBtn, androidx.recyclerview.widget.RecyclerView recyclerView, android.widget.RadioGroup typeChangeGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.htmlRadioBtn = htmlRadioBtn;
    this.mLeftImageView = mLeftImageView;
    this.meetingRadioBtn = meetingRadioBtn;
    this.recyclerView = recyclerView;
    this.typeChangeGroup = typeChangeGroup;
  }

  @NonNull
  public static ActivityQrManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityQrManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot false only uses root for layout parameters; true also adds the new tree to
    // root.
    return ViewDataBinding.<ActivityQrManageBinding>inflateInternal(inflater, R.layout.activity_qr_manage, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityQrManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityQrManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the caller must add getRoot() to a container itself.
    return ViewDataBinding.<ActivityQrManageBinding>inflateInternal(inflater, R.layout.activity_qr_manage, null, false, component);
  }

  public static ActivityQrManageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityQrManageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the binding mapped to R.layout.activity_qr_manage being of this type.
    return (ActivityQrManageBinding)bind(component, view, R.layout.activity_qr_manage);
  }
}
