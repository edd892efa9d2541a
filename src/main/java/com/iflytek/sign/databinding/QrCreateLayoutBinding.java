/*
 * Typed access to the nine views of the QR create form. Text views show the applicant and the
 * start and end times, and edit texts hold the theme, the tip and the HTML content. Two
 * LinearLayouts are used for choosing a contract and showing the chosen result, and a button
 * confirms. Static inflate and bind methods go through ViewDataBinding with
 * R.layout.qr_create_layout, and the subclass supplies the views.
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
public abstract class QrCreateLayoutBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.Button confirmBtn;

  @NonNull
  public final android.widget.TextView qrCreateApplicantValue;

  @NonNull
  public final android.widget.TextView qrCreateEndTimeValue;

  @NonNull
  public final android.widget.EditText qrCreateHtmlEdit;

  @NonNull
  public final android.widget.LinearLayout qrCreateSelectContractLayout;

  @NonNull
  public final android.widget.LinearLayout qrCreateSelectContractResultLayout;

  @NonNull
  public final android.widget.TextView qrCreateStartTimeValue;

  @NonNull
  public final android.widget.EditText qrCreateThemeValue;

  @NonNull
  public final android.widget.EditText qrCreateTipEdit;

  /**
   * Parameters follow alphabetical field order. Each one must match the declared widget type,
   * because the subclass casts array entries to exactly these types, such as EditText for theme,
   * tip and HTML and TextView for applicant and times.
   */
  protected QrCreateLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button confirmBtn, android.widget.TextView qrCreateApplicantValue, android.widget.TextView qrCreateEndTimeValue, android.widget.EditText qrCreateHtmlEdit, android.widget.LinearLayout qrCreateSelectContractLayout, android.widget.LinearLayout qrCreateSelectContractResultLayout, android.widget.TextView qrCreateStartTimeValue, android.widget.EditText qrCreateThemeValue, android.widget.EditText qrCreateTipEdit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmBtn = confirmBtn;
    this.qrCreateApplicantValue = qrCreateApplicantValue;
    this.qrCreateEndTimeValue = qrCreateEndTimeValue;
    this.qrCreateHtmlEdit = qrCreateHtmlEdit;
    this.qrCreateSelectContractLayout = qrCreateSelectContractLayout;
    this.qrCreateSelectContractResultLayout = qrCreateSelectContractResultLayout;
    this.qrCreateStartTimeValue = qrCreateStartTimeValue;
    this.qrCreateThemeValue = qrCreateThemeValue;
    this.qrCreateTipEdit = qrCreateTipEdit;
  }

  @NonNull
  public static QrCreateLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static QrCreateLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component is passed through unchanged along with the QR create layout id.
    return ViewDataBinding.<QrCreateLayoutBinding>inflateInternal(inflater, R.layout.qr_create_layout, root, attachToRoot, component);
  }

  @NonNull
  public static QrCreateLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static QrCreateLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached from any parent.
    return ViewDataBinding.<QrCreateLayoutBinding>inflateInternal(inflater, R.layout.qr_create_layout, null, false, component);
  }

  public static QrCreateLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static QrCreateLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding for a view from the QR create layout, using its layout id to choose the
    // class.
    return (QrCreateLayoutBinding)bind(component, view, R.layout.qr_create_layout);
  }
}
