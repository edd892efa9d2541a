/*
 * Holds the six id-bearing views of the qr_meeting_scan_result layout: a RadioGroup with checked
 * and unchecked RadioButtons, a download button, a left image and a RecyclerView. Static methods
 * obtain the binding. The inflate overloads build the tree from
 * R.layout.activity_qr_meeting_scan_result, optionally against a parent. The bind overloads attach
 * to a view already inflated from that layout. The non-deprecated forms only add DataBindingUtil's
 * default component and delegate.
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
public abstract class ActivityQrMeetingScanResultBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.RadioButton checkedRadioBtn;

  @NonNull
  public final android.widget.Button downloadExcelBtn;

  @NonNull
  public final android.widget.ImageView mLeftImageView;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  @NonNull
  public final android.widget.RadioGroup typeChangeGroup;

  @NonNull
  public final android.widget.RadioButton uncheckedRadioBtn;

  /**
   * _localFieldCount is how many observable fields the subclass tracks; each view is stored as
   * given and, being final, never changes.
   */
  protected ActivityQrMeetingScanResultBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.RadioButton checkedRadioBtn, android.widget.Button downloadExcelBtn, android.widget.ImageView mLeftImageView, androidx.recyclerview.widget.RecyclerView recyclerView, android.widget.RadioGroup typeChangeGroup, android.widget.RadioButton uncheckedRadioBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkedRadioBtn = checkedRadioBtn;
    this.downloadExcelBtn = downloadExcelBtn;
    this.mLeftImageView = mLeftImageView;
    this.recyclerView = recyclerView;
    this.typeChangeGroup = typeChangeGroup;
    this.uncheckedRadioBtn = uncheckedRadioBtn;
  }

  @NonNull
  public static ActivityQrMeetingScanResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityQrMeetingScanResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot false only uses root for layout parameters; true also adds the new tree to
    // root.
    return ViewDataBinding.<ActivityQrMeetingScanResultBinding>inflateInternal(inflater, R.layout.activity_qr_meeting_scan_result, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityQrMeetingScanResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityQrMeetingScanResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the caller must add getRoot() to a container itself.
    return ViewDataBinding.<ActivityQrMeetingScanResultBinding>inflateInternal(inflater, R.layout.activity_qr_meeting_scan_result, null, false, component);
  }

  public static ActivityQrMeetingScanResultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityQrMeetingScanResultBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the binding mapped to R.layout.activity_qr_meeting_scan_result being of
    // this type.
    return (ActivityQrMeetingScanResultBinding)bind(component, view, R.layout.activity_qr_meeting_scan_result);
  }
}
