/*
 * Abstract typed binding for the feedback layout, exposing two radio buttons and their RadioGroup,
 * an EditText, a TextView and a Button. Each field is final and set once by the generated
 * subclass's constructor. The inflate and bind methods send this layout's id to the library and
 * return the concrete binding as this type. Overloads without a component argument use
 * DataBindingUtil's default component.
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
public abstract class ActivityFeedbackBinding extends ViewDataBinding {
  /**
   * One of the two radio buttons in fbRadiogroup.
   */
  @NonNull
  public final android.widget.RadioButton fbProblemRadio;

  /**
   * Group holding fbSuggestRadio and fbProblemRadio.
   */
  @NonNull
  public final android.widget.RadioGroup fbRadiogroup;

  @NonNull
  public final android.widget.RadioButton fbSuggestRadio;

  /**
   * Text input field for the feedback.
   */
  @NonNull
  public final android.widget.EditText feedbackContent;

  /**
   * TextView found by id, separate from the input field.
   */
  @NonNull
  public final android.widget.TextView feedbackContentCount;

  @NonNull
  public final android.widget.Button submitBtn;

  /**
   * Parameters arrive in field order; the subclass maps each one from its slot in the bindings
   * array.
   */
  protected ActivityFeedbackBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.RadioButton fbProblemRadio, android.widget.RadioGroup fbRadiogroup, android.widget.RadioButton fbSuggestRadio, android.widget.EditText feedbackContent, android.widget.TextView feedbackContentCount, android.widget.Button submitBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fbProblemRadio = fbProblemRadio;
    this.fbRadiogroup = fbRadiogroup;
    this.fbSuggestRadio = fbSuggestRadio;
    this.feedbackContent = feedbackContent;
    this.feedbackContentCount = feedbackContentCount;
    this.submitBtn = submitBtn;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated tree is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityFeedbackBinding>inflateInternal(inflater, R.layout.activity_feedback, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller must attach the returned root.
    return ViewDataBinding.<ActivityFeedbackBinding>inflateInternal(inflater, R.layout.activity_feedback, null, false, component);
  }

  public static ActivityFeedbackBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFeedbackBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view from activity_feedback and casts the library's result.
    return (ActivityFeedbackBinding)bind(component, view, R.layout.activity_feedback);
  }
}
