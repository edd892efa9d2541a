/*
 * Declares the typed views of the bill picture card layout and the static ways to get them:
 * inflate with or without a parent, or bind an already inflated view. Overloads without a
 * component argument fill in DataBindingUtil.getDefaultComponent() and forward, so inflateInternal
 * and the three-argument bind are the only calls that build an instance. Here, unlike the invoice
 * and train layouts, the included headbanner is a public field, registered as a contained binding
 * in the constructor.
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
public abstract class ActivityBillPictureCardBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageButton cameraButton;

  @NonNull
  public final com.smartcamera.mylibrary.SmartCameraView cameraView;

  @NonNull
  public final HeadbannerBinding headbanner;

  protected ActivityBillPictureCardBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageButton cameraButton, com.smartcamera.mylibrary.SmartCameraView cameraView, HeadbannerBinding headbanner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cameraButton = cameraButton;
    this.cameraView = cameraView;
    this.headbanner = headbanner;
    // Links the nested binding to this one; the subclass relies on this call and does not repeat
    // it.
    setContainedBinding(this.headbanner);
  }

  @NonNull
  public static ActivityBillPictureCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBillPictureCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityBillPictureCardBinding>inflateInternal(inflater, R.layout.activity_bill_picture_card, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBillPictureCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBillPictureCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false: the root comes back detached, so the caller must add it to a
    // container itself.
    return ViewDataBinding.<ActivityBillPictureCardBinding>inflateInternal(inflater, R.layout.activity_bill_picture_card, null, false, component);
  }

  public static ActivityBillPictureCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBillPictureCardBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityBillPictureCardBinding)bind(component, view, R.layout.activity_bill_picture_card);
  }
}
