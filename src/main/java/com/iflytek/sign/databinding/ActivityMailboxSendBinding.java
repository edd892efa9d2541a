/*
 * Typed binding for the activity_mailbox_send layout, exposing six of its views as public final
 * fields: three TextViews, an ImageView, a LinearLayout and a Button. Instances come from the
 * static inflate overloads or from bind on an existing root, and each of these resolves to the
 * activity_mailbox_send layout ID.
 */
package com.iflytek.sign.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.iflytek.sign.R;

/**
 * Abstract; a generated subclass passes in the view references.
 */
@SuppressWarnings("unchecked")
public abstract class ActivityMailboxSendBinding extends ViewDataBinding {
  @NonNull
  public final TextView hrnonum;

  @NonNull
  public final ImageView mailHumanIcon;

  @NonNull
  public final LinearLayout phoneHumanLin;

  @NonNull
  public final TextView phonehuman;

  @NonNull
  public final Button sendmailbox;

  @NonNull
  public final TextView sugestusemailbox;

  /**
   * Parameters follow the alphabetical order of the fields, hrnonum first and sugestusemailbox
   * last.
   */
  protected ActivityMailboxSendBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView hrnonum, ImageView mailHumanIcon, LinearLayout phoneHumanLin, TextView phonehuman,
      Button sendmailbox, TextView sugestusemailbox) {
    // _localFieldCount tells the base class how many observable fields the subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.hrnonum = hrnonum;
    this.mailHumanIcon = mailHumanIcon;
    this.phoneHumanLin = phoneHumanLin;
    this.phonehuman = phonehuman;
    this.sendmailbox = sendmailbox;
    this.sugestusemailbox = sugestusemailbox;
  }

  @NonNull
  public static ActivityMailboxSendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMailboxSendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_mailbox_send under root and returns its binding, attaching it only when
    // attachToRoot is true.
    return ViewDataBinding.<ActivityMailboxSendBinding>inflateInternal(inflater, R.layout.activity_mailbox_send, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMailboxSendBinding inflate(@NonNull LayoutInflater inflater) {
    // For callers without a parent view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMailboxSendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The root comes back detached, because the parent is null and attachToRoot is false.
    return ViewDataBinding.<ActivityMailboxSendBinding>inflateInternal(inflater, R.layout.activity_mailbox_send, null, false, component);
  }

  public static ActivityMailboxSendBinding bind(@NonNull View view) {
    // Uses the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMailboxSendBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for the root of an inflated activity_mailbox_send layout.
    return (ActivityMailboxSendBinding)bind(component, view, R.layout.activity_mailbox_send);
  }
}
