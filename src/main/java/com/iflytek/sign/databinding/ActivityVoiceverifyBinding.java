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
public abstract class ActivityVoiceverifyBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageButton btnVocalPressToTalk;

  @NonNull
  public final android.widget.LinearLayout hintTextLayout;

  @NonNull
  public final android.widget.LinearLayout hintTextView;

  @NonNull
  public final android.widget.TextView registVoiceNextBtn;

  @NonNull
  public final android.widget.TextView registerCountTextView;

  @NonNull
  public final android.widget.TextView registerHintTextView;

  @NonNull
  public final android.widget.RelativeLayout registerVoiceLayout;

  @NonNull
  public final android.widget.TextView vocalEdtResult;

  @NonNull
  public final android.widget.ImageView voiceImg;

  @NonNull
  public final android.widget.ImageView voiceRegBg;

  @NonNull
  public final android.widget.TextView voiceTipText;

  protected ActivityVoiceverifyBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageButton btnVocalPressToTalk, android.widget.LinearLayout hintTextLayout, android.widget.LinearLayout hintTextView, android.widget.TextView registVoiceNextBtn, android.widget.TextView registerCountTextView, android.widget.TextView registerHintTextView, android.widget.RelativeLayout registerVoiceLayout, android.widget.TextView vocalEdtResult, android.widget.ImageView voiceImg, android.widget.ImageView voiceRegBg, android.widget.TextView voiceTipText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnVocalPressToTalk = btnVocalPressToTalk;
    this.hintTextLayout = hintTextLayout;
    this.hintTextView = hintTextView;
    this.registVoiceNextBtn = registVoiceNextBtn;
    this.registerCountTextView = registerCountTextView;
    this.registerHintTextView = registerHintTextView;
    this.registerVoiceLayout = registerVoiceLayout;
    this.vocalEdtResult = vocalEdtResult;
    this.voiceImg = voiceImg;
    this.voiceRegBg = voiceRegBg;
    this.voiceTipText = voiceTipText;
  }

  @NonNull
  public static ActivityVoiceverifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityVoiceverifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityVoiceverifyBinding>inflateInternal(inflater, R.layout.activity_voiceverify, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityVoiceverifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityVoiceverifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityVoiceverifyBinding>inflateInternal(inflater, R.layout.activity_voiceverify, null, false, component);
  }

  public static ActivityVoiceverifyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVoiceverifyBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityVoiceverifyBinding)bind(component, view, R.layout.activity_voiceverify);
  }
}
