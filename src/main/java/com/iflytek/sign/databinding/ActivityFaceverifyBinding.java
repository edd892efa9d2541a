/*
 * Abstract typed binding for the face verify layout. It exposes twelve public fields, all set once
 * by the constructor: a CameraView, a SurfaceView, an image button, a scan-line image, two
 * buttons, a RelativeLayout, two LinearLayouts, a TextView, a CircleImageView and the included
 * header binding. Unlike the other bases, this constructor registers the header as a contained
 * binding itself. The static inflate and bind methods pass this layout's id to the library and
 * return the concrete binding as this type.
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
public abstract class ActivityFaceverifyBinding extends ViewDataBinding {
  /**
   * Camera preview view from the cameraview library, found by its id.
   */
  @NonNull
  public final com.google.android.cameraview.CameraView camera;

  @NonNull
  public final android.widget.ImageButton cameraButton;

  @NonNull
  public final android.widget.ImageView captureScanLine;

  @NonNull
  public final android.widget.Button faceNextBtn;

  @NonNull
  public final android.widget.Button faceRegAginBtn;

  @NonNull
  public final android.widget.RelativeLayout faceRegister;

  @NonNull
  public final android.widget.LinearLayout faceRegisterSuccLayout;

  @NonNull
  public final android.widget.TextView faceSuccessText;

  /**
   * Binding for the included header layout. It is a nested binding rather than a view, so it
   * carries its own dirty state.
   */
  @NonNull
  public final HeadbannerBinding headBanerLayout;

  @NonNull
  public final android.widget.LinearLayout mLeftBtnViewFace;

  @NonNull
  public final android.view.SurfaceView sfvPreview;

  /**
   * Image view from the app's own view package, found by its id.
   */
  @NonNull
  public final com.iflytek.home.view.CircleImageView userHeadImage;

  /**
   * Argument order follows the field order here, not the slot order used by the subclass's
   * mapBindings array.
   */
  protected ActivityFaceverifyBinding(Object _bindingComponent, View _root, int _localFieldCount, com.google.android.cameraview.CameraView camera, android.widget.ImageButton cameraButton, android.widget.ImageView captureScanLine, android.widget.Button faceNextBtn, android.widget.Button faceRegAginBtn, android.widget.RelativeLayout faceRegister, android.widget.LinearLayout faceRegisterSuccLayout, android.widget.TextView faceSuccessText, HeadbannerBinding headBanerLayout, android.widget.LinearLayout mLeftBtnViewFace, android.view.SurfaceView sfvPreview, com.iflytek.home.view.CircleImageView userHeadImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.camera = camera;
    this.cameraButton = cameraButton;
    this.captureScanLine = captureScanLine;
    this.faceNextBtn = faceNextBtn;
    this.faceRegAginBtn = faceRegAginBtn;
    this.faceRegister = faceRegister;
    this.faceRegisterSuccLayout = faceRegisterSuccLayout;
    this.faceSuccessText = faceSuccessText;
    this.headBanerLayout = headBanerLayout;
    // The header becomes a child of this binding as soon as it is assigned, so the subclass does
    // not repeat the call.
    setContainedBinding(this.headBanerLayout);
    this.mLeftBtnViewFace = mLeftBtnViewFace;
    this.sfvPreview = sfvPreview;
    this.userHeadImage = userHeadImage;
  }

  @NonNull
  public static ActivityFaceverifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFaceverifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates into root and, when attachToRoot is true, adds the tree to it.
    return ViewDataBinding.<ActivityFaceverifyBinding>inflateInternal(inflater, R.layout.activity_faceverify, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFaceverifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFaceverifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller adds the root view to a container.
    return ViewDataBinding.<ActivityFaceverifyBinding>inflateInternal(inflater, R.layout.activity_faceverify, null, false, component);
  }

  public static ActivityFaceverifyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFaceverifyBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view inflated from activity_faceverify and casts the result.
    return (ActivityFaceverifyBinding)bind(component, view, R.layout.activity_faceverify);
  }
}
