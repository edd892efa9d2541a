/*
 * Holds the views of the set_gesture_lock layout: the tip and notice texts, a flag image and an
 * indicator group. It also holds the pattern indicator and locker views and the included header's
 * binding. Static methods obtain the binding. The inflate overloads build the tree from
 * R.layout.activity_set_gesture_lock, optionally against a parent, and bind attaches to an already
 * inflated view. The non-deprecated forms only add DataBindingUtil's default component and
 * delegate.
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
 * Abstract binding for R.layout.activity_set_gesture_lock. Each field is a view with an id in that layout and is
 * non-null once inflated.
 */
public abstract class ActivitySetGestureLockBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView forgetText;

  @NonNull
  public final android.widget.ImageView globalFlagView;

  @NonNull
  public final android.widget.LinearLayout groupPatternIndicator;

  /**
   * This field holds the included header's binding rather than a view; this constructor does not
   * register it as contained, and the Impl subclass does so itself.
   */
  @NonNull
  public final com.iflytek.sign.databinding.HeadbannerBinding include;

  @NonNull
  public final android.widget.TextView noticeText;

  /**
   * Views from the com.github.ihsg.patternlocker library are held like platform views, typed to
   * their own classes.
   */
  @NonNull
  public final com.github.ihsg.patternlocker.PatternIndicatorView patternIndicatorView;

  @NonNull
  public final com.github.ihsg.patternlocker.PatternLockerView patternLockView;

  @NonNull
  public final android.widget.TextView tip2Text;

  @NonNull
  public final android.widget.TextView tipText;

  /**
   * _localFieldCount is how many observable fields the subclass tracks; all nine arguments are
   * stored unchanged in final fields.
   */
  protected ActivitySetGestureLockBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView forgetText, android.widget.ImageView globalFlagView, android.widget.LinearLayout groupPatternIndicator, com.iflytek.sign.databinding.HeadbannerBinding include, android.widget.TextView noticeText, com.github.ihsg.patternlocker.PatternIndicatorView patternIndicatorView, com.github.ihsg.patternlocker.PatternLockerView patternLockView, android.widget.TextView tip2Text, android.widget.TextView tipText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.forgetText = forgetText;
    this.globalFlagView = globalFlagView;
    this.groupPatternIndicator = groupPatternIndicator;
    this.include = include;
    this.noticeText = noticeText;
    this.patternIndicatorView = patternIndicatorView;
    this.patternLockView = patternLockView;
    this.tip2Text = tip2Text;
    this.tipText = tipText;
  }

  @NonNull
  public static ActivitySetGestureLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySetGestureLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot false only uses root for layout parameters; true also adds the new tree to
    // root.
    return ViewDataBinding.<ActivitySetGestureLockBinding>inflateInternal(inflater, R.layout.activity_set_gesture_lock, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySetGestureLockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySetGestureLockBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is passed, so the caller must add getRoot() to a container itself.
    return ViewDataBinding.<ActivitySetGestureLockBinding>inflateInternal(inflater, R.layout.activity_set_gesture_lock, null, false, component);
  }

  public static ActivitySetGestureLockBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySetGestureLockBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the binding mapped to R.layout.activity_set_gesture_lock being of this
    // type.
    return (ActivitySetGestureLockBinding)bind(component, view, R.layout.activity_set_gesture_lock);
  }
}
