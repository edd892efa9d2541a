/*
 * Typed view holder for the activity_login layout, built on the data binding library. Each public
 * final field references one view of that layout and is set once by the constructor. The static
 * inflate and bind methods create an instance for that layout resource through ViewDataBinding.
 * Wiring views to fields is left to a subclass, which passes the views in this constructor's
 * parameter order.
 */
package com.iflytek.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.iflytek.login.R;

public abstract class ActivityLoginBinding extends ViewDataBinding {
  @NonNull
  public final Button btnLogin;

  @NonNull
  public final EditText editPassword;

  @NonNull
  public final EditText editUser;

  @NonNull
  public final ImageView iflytekLogo;

  @NonNull
  public final TextView infoPasswordRule;

  @NonNull
  public final LinearLayout linearButton;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout linearLoginBtnLogo;

  @NonNull
  public final ImageView userImage;

  @NonNull
  public final LinearLayout userLinear;

  /**
   * Typed as plain View, so any view class in the layout fits this field.
   */
  @NonNull
  public final View verificationDivider;

  @NonNull
  public final EditText verificationEdit;

  @NonNull
  public final ImageView verificationImg;

  @NonNull
  public final RelativeLayout verificationLayout;

  /**
   * Subclasses must pass views in exactly this parameter order; _localFieldCount is the number of
   * observed local fields.
   */
  protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnLogin, EditText editPassword, EditText editUser, ImageView iflytekLogo,
      TextView infoPasswordRule, LinearLayout linearButton, LinearLayout linearLayout,
      LinearLayout linearLoginBtnLogo, ImageView userImage, LinearLayout userLinear,
      View verificationDivider, EditText verificationEdit, ImageView verificationImg,
      RelativeLayout verificationLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLogin = btnLogin;
    this.editPassword = editPassword;
    this.editUser = editUser;
    this.iflytekLogo = iflytekLogo;
    this.infoPasswordRule = infoPasswordRule;
    this.linearButton = linearButton;
    this.linearLayout = linearLayout;
    this.linearLoginBtnLogo = linearLoginBtnLogo;
    this.userImage = userImage;
    this.userLinear = userLinear;
    this.verificationDivider = verificationDivider;
    this.verificationEdit = verificationEdit;
    this.verificationImg = verificationImg;
    this.verificationLayout = verificationLayout;
  }

  /**
   * Uses the app-wide default binding component; the other non-deprecated overloads do the same.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the caller adds the view
    // itself.
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so no layout parameters from a container apply.
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, null, false, component);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from activity_login; the cast assumes the view came from that
    // layout.
    return (ActivityLoginBinding)bind(component, view, R.layout.activity_login);
  }
}
