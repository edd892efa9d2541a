/*
 * Exposes the views of the second settings page layout as typed final fields and offers static
 * factories that inflate R.layout.activity_settingsecondpage or wrap a root inflated from it.
 * Every inflate overload funnels into ViewDataBinding.inflateInternal and every bind overload into
 * ViewDataBinding.bind, both keyed by that same layout id, so the returned object is a concrete
 * subclass whose constructor has filled each field. Overloads without a component argument supply
 * DataBindingUtil.getDefaultComponent(), which leaves only the deprecated overloads for passing
 * another component.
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
 * Abstract binding for R.layout.activity_settingsecondpage. Each field is a view with an id in that layout and is
 * non-null once inflated.
 */
public abstract class ActivitySettingsecondpageBinding extends ViewDataBinding {
  /**
   * The row container for the default-homepage setting, separate from defaultHomepageText, which
   * holds that row's text.
   */
  @NonNull
  public final android.widget.LinearLayout defaultHomepage;

  @NonNull
  public final android.widget.TextView defaultHomepageText;

  @NonNull
  public final android.widget.Switch gesturePasswordSwitch;

  @NonNull
  public final android.widget.LinearLayout infoAboutLayout;

  @NonNull
  public final android.widget.LinearLayout infoCacheLayout;

  /**
   * The only button among these fields; the others are row containers, one switch and one text
   * view.
   */
  @NonNull
  public final android.widget.Button infoExitBtn;

  @NonNull
  public final android.widget.LinearLayout infoHelpLayout;

  @NonNull
  public final android.widget.LinearLayout infoPasswordLayout;

  @NonNull
  public final android.widget.LinearLayout infoUpdateLayout;

  @NonNull
  public final android.widget.LinearLayout loginDeviceManagerLayout;

  @NonNull
  public final android.widget.LinearLayout notificationLayout;

  @NonNull
  public final android.widget.LinearLayout setGesturePasswordLayout;

  @NonNull
  public final android.widget.LinearLayout uploadZiplogLayout;

  /**
   * Stores views that the subclass has already found and cast; _localFieldCount tells the base
   * class how many observable fields to watch, and the concrete subclass passes 0.
   */
  protected ActivitySettingsecondpageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.LinearLayout defaultHomepage, android.widget.TextView defaultHomepageText, android.widget.Switch gesturePasswordSwitch, android.widget.LinearLayout infoAboutLayout, android.widget.LinearLayout infoCacheLayout, android.widget.Button infoExitBtn, android.widget.LinearLayout infoHelpLayout, android.widget.LinearLayout infoPasswordLayout, android.widget.LinearLayout infoUpdateLayout, android.widget.LinearLayout loginDeviceManagerLayout, android.widget.LinearLayout notificationLayout, android.widget.LinearLayout setGesturePasswordLayout, android.widget.LinearLayout uploadZiplogLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.defaultHomepage = defaultHomepage;
    this.defaultHomepageText = defaultHomepageText;
    this.gesturePasswordSwitch = gesturePasswordSwitch;
    this.infoAboutLayout = infoAboutLayout;
    this.infoCacheLayout = infoCacheLayout;
    this.infoExitBtn = infoExitBtn;
    this.infoHelpLayout = infoHelpLayout;
    this.infoPasswordLayout = infoPasswordLayout;
    this.infoUpdateLayout = infoUpdateLayout;
    this.loginDeviceManagerLayout = loginDeviceManagerLayout;
    this.notificationLayout = notificationLayout;
    this.setGesturePasswordLayout = setGesturePasswordLayout;
    this.uploadZiplogLayout = uploadZiplogLayout;
  }

  /**
   * Inflates under root with the default component; when attachToRoot is false the view is not
   * added to root, which only provides its layout parameters.
   */
  @NonNull
  public static ActivitySettingsecondpageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySettingsecondpageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySettingsecondpageBinding>inflateInternal(inflater, R.layout.activity_settingsecondpage, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the returned root has no layout parameters until a container
   * receives it.
   */
  @NonNull
  public static ActivitySettingsecondpageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySettingsecondpageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivitySettingsecondpageBinding>inflateInternal(inflater, R.layout.activity_settingsecondpage, null, false, component);
  }

  /**
   * For a view already inflated from this layout, such as one set with setContentView; the view
   * given must be that layout's root.
   */
  public static ActivitySettingsecondpageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySettingsecondpageBinding bind(@NonNull View view, @Nullable Object component) {
    // Narrows the plain ViewDataBinding returned by the base method to this layout's type.
    return (ActivitySettingsecondpageBinding)bind(component, view, R.layout.activity_settingsecondpage);
  }
}
