/*
 * Exposes the views of the message-reminder settings layout as typed final fields and offers
 * static factories that either inflate that layout or wrap a root view inflated from it. Every
 * inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.activity_setting_message_remind, and every bind overload ends in ViewDataBinding.bind
 * with the same id, so the caller gets back a concrete subclass whose constructor has already
 * filled the fields. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(), so only the deprecated overloads let a caller choose a
 * different component.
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
 * Abstract binding for R.layout.activity_setting_message_remind. Each field is a view with an id in that layout and is
 * non-null once inflated.
 */
public abstract class ActivitySettingMessageRemindBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout attendanceRepairRemindLayout;

  @NonNull
  public final android.widget.Switch attendanceRepairRemindSwitch;

  @NonNull
  public final android.widget.LinearLayout clockRemindItemLayout;

  @NonNull
  public final android.widget.LinearLayout clockRemindRepeatLayout;

  @NonNull
  public final android.widget.TextView clockRemindRepeatValueText;

  @NonNull
  public final android.widget.Switch clockRemindSwitch;

  /**
   * Binding of the included header layout rather than a plain view: the header's own views are
   * reached through this object's fields, and the concrete subclass drives its rebinds and
   * lifecycle owner together with this binding's.
   */
  @NonNull
  public final com.iflytek.sign.databinding.HeadbannerBinding include;

  @NonNull
  public final android.widget.LinearLayout remindAttendanceRepairTimeLayout;

  @NonNull
  public final android.widget.TextView remindAttendanceRepairTimeValueText;

  @NonNull
  public final android.widget.LinearLayout remindOffWorkTimeLayout;

  @NonNull
  public final android.widget.TextView remindOffWorkTimeValueText;

  @NonNull
  public final android.widget.LinearLayout remindStartWorkTimeLayout;

  @NonNull
  public final android.widget.TextView remindStartWorkTimeValueText;

  @NonNull
  public final android.widget.Switch unifiedBacklogRemindSwitch;

  /**
   * Only stores views that were already located in the inflated tree. _localFieldCount is the
   * number of observable fields the base class tracks for change notifications, and the concrete
   * subclass passes 0.
   */
  protected ActivitySettingMessageRemindBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.LinearLayout attendanceRepairRemindLayout, android.widget.Switch attendanceRepairRemindSwitch, android.widget.LinearLayout clockRemindItemLayout, android.widget.LinearLayout clockRemindRepeatLayout, android.widget.TextView clockRemindRepeatValueText, android.widget.Switch clockRemindSwitch, com.iflytek.sign.databinding.HeadbannerBinding include, android.widget.LinearLayout remindAttendanceRepairTimeLayout, android.widget.TextView remindAttendanceRepairTimeValueText, android.widget.LinearLayout remindOffWorkTimeLayout, android.widget.TextView remindOffWorkTimeValueText, android.widget.LinearLayout remindStartWorkTimeLayout, android.widget.TextView remindStartWorkTimeValueText, android.widget.Switch unifiedBacklogRemindSwitch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attendanceRepairRemindLayout = attendanceRepairRemindLayout;
    this.attendanceRepairRemindSwitch = attendanceRepairRemindSwitch;
    this.clockRemindItemLayout = clockRemindItemLayout;
    this.clockRemindRepeatLayout = clockRemindRepeatLayout;
    this.clockRemindRepeatValueText = clockRemindRepeatValueText;
    this.clockRemindSwitch = clockRemindSwitch;
    this.include = include;
    this.remindAttendanceRepairTimeLayout = remindAttendanceRepairTimeLayout;
    this.remindAttendanceRepairTimeValueText = remindAttendanceRepairTimeValueText;
    this.remindOffWorkTimeLayout = remindOffWorkTimeLayout;
    this.remindOffWorkTimeValueText = remindOffWorkTimeValueText;
    this.remindStartWorkTimeLayout = remindStartWorkTimeLayout;
    this.remindStartWorkTimeValueText = remindStartWorkTimeValueText;
    this.unifiedBacklogRemindSwitch = unifiedBacklogRemindSwitch;
  }

  /**
   * Inflates under root using the default component. With attachToRoot false, root only supplies
   * layout parameters and the new view is not added to it, matching LayoutInflater.inflate.
   */
  @NonNull
  public static ActivitySettingMessageRemindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySettingMessageRemindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySettingMessageRemindBinding>inflateInternal(inflater, R.layout.activity_setting_message_remind, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view gets no layout parameters until it is added to a
   * container.
   */
  @NonNull
  public static ActivitySettingMessageRemindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySettingMessageRemindBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivitySettingMessageRemindBinding>inflateInternal(inflater, R.layout.activity_setting_message_remind, null, false, component);
  }

  /**
   * Wraps a view that was inflated from this layout without data binding, for example one set
   * through setContentView; the view passed in must be the root of this layout.
   */
  public static ActivitySettingMessageRemindBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySettingMessageRemindBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a plain ViewDataBinding, so the cast narrows it to this type for the
    // caller.
    return (ActivitySettingMessageRemindBinding)bind(component, view, R.layout.activity_setting_message_remind);
  }
}
