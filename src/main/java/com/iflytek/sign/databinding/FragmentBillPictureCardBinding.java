/*
 * Holds typed references to the bill picture card layout's camera view, its text view and its
 * included header binding. Static factories either inflate that layout or bind a view that is
 * already inflated, and each one ends in ViewDataBinding's inflateInternal or bind with
 * R.layout.fragment_bill_picture_card. The concrete subclass fills the fields from the mapped view
 * tree.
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
public abstract class FragmentBillPictureCardBinding extends ViewDataBinding {
  @NonNull
  public final com.smartcamera.mylibrary.SmartCameraView cameraView;

  @NonNull
  public final android.widget.TextView cardManageText;

  @NonNull
  public final HeadbannerBinding headbanner;

  /**
   * Subclasses call this with views they have already looked up. setContainedBinding makes the
   * header binding a child of this one, so the header's rebinds run as part of this binding's
   * rebinds.
   */
  protected FragmentBillPictureCardBinding(Object _bindingComponent, View _root, int _localFieldCount, com.smartcamera.mylibrary.SmartCameraView cameraView, android.widget.TextView cardManageText, HeadbannerBinding headbanner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cameraView = cameraView;
    this.cardManageText = cardManageText;
    this.headbanner = headbanner;
    setContainedBinding(this.headbanner);
  }

  @NonNull
  public static FragmentBillPictureCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component that DataBindingUtil holds for the process, which stays null
    // unless one has been registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentBillPictureCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // This overload serves callers that supply their own component. The non-deprecated overload
    // passes the default component here.
    return ViewDataBinding.<FragmentBillPictureCardBinding>inflateInternal(inflater, R.layout.fragment_bill_picture_card, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBillPictureCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentBillPictureCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, the inflated tree is not attached to any container.
    return ViewDataBinding.<FragmentBillPictureCardBinding>inflateInternal(inflater, R.layout.fragment_bill_picture_card, null, false, component);
  }

  public static FragmentBillPictureCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBillPictureCardBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or creates the binding for a view inflated from this layout. The layout id decides
    // which binding class is built.
    return (FragmentBillPictureCardBinding)bind(component, view, R.layout.fragment_bill_picture_card);
  }
}
