/*
 * Gives typed access to the single TextView with an id in R.layout.activity_voicecollect. The
 * static factories either inflate the layout or attach to an already inflated view. The factories
 * that take no component pass DataBindingUtil's default component on to inflateInternal or to the
 * superclass bind.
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
public abstract class ActivityVoicecollectBinding extends ViewDataBinding {
  /**
   * Set once in the constructor and not null after inflation.
   */
  @NonNull
  public final android.widget.TextView voiceCollectText;

  /**
   * Only stores the view. The concrete subclass finds it and passes it in.
   */
  protected ActivityVoicecollectBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView voiceCollectText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.voiceCollectText = voiceCollectText;
  }

  @NonNull
  public static ActivityVoicecollectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component. With attachToRoot true, the layout is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityVoicecollectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_voicecollect and returns the binding mapped to that id.
    return ViewDataBinding.<ActivityVoicecollectBinding>inflateInternal(inflater, R.layout.activity_voicecollect, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityVoicecollectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityVoicecollectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the layout's root params are not resolved against a parent.
    return ViewDataBinding.<ActivityVoicecollectBinding>inflateInternal(inflater, R.layout.activity_voicecollect, null, false, component);
  }

  public static ActivityVoicecollectBinding bind(@NonNull View view) {
    // The view should be the root of an inflated activity_voicecollect.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVoicecollectBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only holds for a view from this layout.
    return (ActivityVoicecollectBinding)bind(component, view, R.layout.activity_voicecollect);
  }
}
