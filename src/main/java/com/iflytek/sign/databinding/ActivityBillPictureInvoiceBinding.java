/*
 * Exposes the camera button and bill camera view of the invoice picture layout, plus the static
 * inflate and bind calls that produce this binding. Overloads without a component argument
 * substitute DataBindingUtil.getDefaultComponent() and forward to the deprecated ones, which pass
 * R.layout.activity_bill_picture_invoice to inflateInternal or ViewDataBinding.bind. The layout's
 * headbanner include has no public field; the subclass keeps that binding private.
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
public abstract class ActivityBillPictureInvoiceBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageButton cameraButton;

  @NonNull
  public final com.iflytek.bill.BillCameraView cameraView;

  /**
   * localFieldCount goes to ViewDataBinding unchanged; the two views arrive already found and cast
   * by the subclass.
   */
  protected ActivityBillPictureInvoiceBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageButton cameraButton, com.iflytek.bill.BillCameraView cameraView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cameraButton = cameraButton;
    this.cameraView = cameraView;
  }

  @NonNull
  public static ActivityBillPictureInvoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBillPictureInvoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot true the inflated view is added to root; with a null
    // root the flag has no effect.
    return ViewDataBinding.<ActivityBillPictureInvoiceBinding>inflateInternal(inflater, R.layout.activity_bill_picture_invoice, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBillPictureInvoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBillPictureInvoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityBillPictureInvoiceBinding>inflateInternal(inflater, R.layout.activity_bill_picture_invoice, null, false, component);
  }

  public static ActivityBillPictureInvoiceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBillPictureInvoiceBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding for view against this layout id and casts it to this type.
    return (ActivityBillPictureInvoiceBinding)bind(component, view, R.layout.activity_bill_picture_invoice);
  }
}
