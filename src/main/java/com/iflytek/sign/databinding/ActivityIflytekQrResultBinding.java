/*
 * Typed binding for the activity_iflytek_qr_result layout, exposing seven of its views as public
 * final fields, one of which is a nested HeadbannerBinding. The static inflate and bind overloads
 * create an instance, and the generated subclass fills the fields through the protected
 * constructor.
 */
package com.iflytek.sign.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.iflytek.sign.R;

/**
 * Abstract, so inflate and bind return the concrete subclass made for this layout.
 */
@SuppressWarnings("unchecked")
public abstract class ActivityIflytekQrResultBinding extends ViewDataBinding {
  @NonNull
  public final TextView checkInSucceedText;

  @NonNull
  public final TextView checkInTitle;

  @NonNull
  public final Button confirmBtn;

  /**
   * This is a binding of the included banner layout, not a plain view, so it keeps its own dirty
   * state and rebind cycle.
   */
  @NonNull
  public final HeadbannerBinding headBanerLayout;

  @NonNull
  public final View iflytekIcCheckIn;

  @NonNull
  public final Group succeedGroup;

  @NonNull
  public final ConstraintLayout succeedLayout;

  protected ActivityIflytekQrResultBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView checkInSucceedText, TextView checkInTitle, Button confirmBtn,
      HeadbannerBinding headBanerLayout, View iflytekIcCheckIn, Group succeedGroup,
      ConstraintLayout succeedLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkInSucceedText = checkInSucceedText;
    this.checkInTitle = checkInTitle;
    this.confirmBtn = confirmBtn;
    this.headBanerLayout = headBanerLayout;
    // Marks this binding as the banner's container, so the banner's pending changes are flushed
    // through this binding's rebind rather than on their own.
    setContainedBinding(this.headBanerLayout);
    this.iflytekIcCheckIn = iflytekIcCheckIn;
    this.succeedGroup = succeedGroup;
    this.succeedLayout = succeedLayout;
  }

  @NonNull
  public static ActivityIflytekQrResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component, so callers only choose the parent and whether to attach.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityIflytekQrResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout under root and returns the binding created for its root
    // view.
    return ViewDataBinding.<ActivityIflytekQrResultBinding>inflateInternal(inflater, R.layout.activity_iflytek_qr_result, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityIflytekQrResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityIflytekQrResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean the returned root is unattached and gets no layout params from
    // a parent.
    return ViewDataBinding.<ActivityIflytekQrResultBinding>inflateInternal(inflater, R.layout.activity_iflytek_qr_result, null, false, component);
  }

  public static ActivityIflytekQrResultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityIflytekQrResultBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when view is the root of an inflated activity_iflytek_qr_result layout.
    return (ActivityIflytekQrResultBinding)bind(component, view, R.layout.activity_iflytek_qr_result);
  }
}
