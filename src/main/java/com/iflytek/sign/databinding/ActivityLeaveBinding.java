/*
 * Typed binding for the activity_leave layout, exposing fourteen of its views as public final
 * fields: LinearLayout rows with their TextViews and ImageViews, an EditText and a Button.
 * Instances come from the static inflate overloads, which inflate the layout and build the binding
 * in one step, or from bind, which works on an existing root. ActivityLeaveBindingImpl fills the
 * fields through the protected constructor, and it keeps the included banner binding in a private
 * field instead of exposing it here.
 */
package com.iflytek.sign.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.iflytek.sign.R;

/**
 * Abstract; the generated subclass supplies the view references.
 */
@SuppressWarnings("unchecked")
public abstract class ActivityLeaveBinding extends ViewDataBinding {
  @NonNull
  public final ImageView editImg;

  @NonNull
  public final LinearLayout leaveApprovers;

  @NonNull
  public final TextView leaveApproversText;

  @NonNull
  public final LinearLayout leaveEndTime;

  @NonNull
  public final TextView leaveEndTimeText;

  @NonNull
  public final TextView leaveEndTimeText2;

  /**
   * The binding's only EditText, so callers read the typed input from this field directly.
   */
  @NonNull
  public final EditText leaveReasonText;

  @NonNull
  public final LinearLayout leaveStartTime;

  @NonNull
  public final TextView leaveStartTimeText;

  @NonNull
  public final TextView leaveStartTimeText2;

  @NonNull
  public final Button leaveSubmitButton;

  @NonNull
  public final LinearLayout leaveType;

  @NonNull
  public final ImageView leaveTypeImg;

  @NonNull
  public final TextView leaveTypeText;

  /**
   * Parameters follow field order, which is alphabetical by name rather than layout order, so a
   * subclass must pass them in exactly this sequence.
   */
  protected ActivityLeaveBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView editImg, LinearLayout leaveApprovers, TextView leaveApproversText,
      LinearLayout leaveEndTime, TextView leaveEndTimeText, TextView leaveEndTimeText2,
      EditText leaveReasonText, LinearLayout leaveStartTime, TextView leaveStartTimeText,
      TextView leaveStartTimeText2, Button leaveSubmitButton, LinearLayout leaveType,
      ImageView leaveTypeImg, TextView leaveTypeText) {
    // _localFieldCount is the number of observable fields the subclass tracks;
    // ActivityLeaveBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.editImg = editImg;
    this.leaveApprovers = leaveApprovers;
    this.leaveApproversText = leaveApproversText;
    this.leaveEndTime = leaveEndTime;
    this.leaveEndTimeText = leaveEndTimeText;
    this.leaveEndTimeText2 = leaveEndTimeText2;
    this.leaveReasonText = leaveReasonText;
    this.leaveStartTime = leaveStartTime;
    this.leaveStartTimeText = leaveStartTimeText;
    this.leaveStartTimeText2 = leaveStartTimeText2;
    this.leaveSubmitButton = leaveSubmitButton;
    this.leaveType = leaveType;
    this.leaveTypeImg = leaveTypeImg;
    this.leaveTypeText = leaveTypeText;
  }

  @NonNull
  public static ActivityLeaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLeaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates activity_leave under root and returns its binding, attaching it
    // only when attachToRoot is true.
    return ViewDataBinding.<ActivityLeaveBinding>inflateInternal(inflater, R.layout.activity_leave, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLeaveBinding inflate(@NonNull LayoutInflater inflater) {
    // For callers with no parent view, such as setting an activity's content view from the
    // returned root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLeaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false leave the root detached, so the caller must add it to a hierarchy.
    return ViewDataBinding.<ActivityLeaveBinding>inflateInternal(inflater, R.layout.activity_leave, null, false, component);
  }

  public static ActivityLeaveBinding bind(@NonNull View view) {
    // Uses the default component, like the inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLeaveBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of an inflated activity_leave layout.
    return (ActivityLeaveBinding)bind(component, view, R.layout.activity_leave);
  }
}
