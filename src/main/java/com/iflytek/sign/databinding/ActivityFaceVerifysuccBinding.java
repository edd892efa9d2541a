/*
 * Abstract typed binding for the face verification success layout, exposing a single TextView. The
 * inflate overloads and bind route to the library with this layout's id and return the concrete
 * binding as this type. Overloads without a component argument use the default component from
 * DataBindingUtil.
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

/**
 * Public field is final and assigned once by the generated subclass's constructor.
 */
@SuppressWarnings("unchecked")
public abstract class ActivityFaceVerifysuccBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView faceVerifySuccText;

  protected ActivityFaceVerifysuccBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView faceVerifySuccText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.faceVerifySuccText = faceVerifySuccText;
  }

  @NonNull
  public static ActivityFaceVerifysuccBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When root is given and attachToRoot is true, the new tree is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFaceVerifysuccBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityFaceVerifysuccBinding>inflateInternal(inflater, R.layout.activity_face_verifysucc, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFaceVerifysuccBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFaceVerifysuccBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the caller places the returned root view itself.
    return ViewDataBinding.<ActivityFaceVerifysuccBinding>inflateInternal(inflater, R.layout.activity_face_verifysucc, null, false, component);
  }

  public static ActivityFaceVerifysuccBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFaceVerifysuccBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from activity_face_verifysucc for the cast to this type to match.
    return (ActivityFaceVerifysuccBinding)bind(component, view, R.layout.activity_face_verifysucc);
  }
}
