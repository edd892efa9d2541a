/*
 * Concrete QR create form binding. It maps the root and nine views by id into a ten-slot array in
 * layout order, then reorders them into the parent's alphabetical constructor arguments. The
 * layout declares no variables and observes no fields, so invalidation only sets one dirty bit,
 * which executeBindings clears.
 */
package com.iflytek.sign.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class QrCreateLayoutBindingImpl extends QrCreateLayoutBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slots follow layout order. For example, qr_create_theme_value takes slot 2, and bindings[2]
    // becomes the eighth argument, qrCreateThemeValue.
    sViewsWithIds.put(com.iflytek.sign.R.id.qr_create_applicant_value, 1);
    sViewsWithIds.put(com.iflytek.sign.R.id.qr_create_theme_value, 2);
    sViewsWithIds.put(com.iflytek.sign.R.id.qr_create_start_time_value, 3);
    sViewsWithIds.put(com.iflytek.sign.R.id.qr_create_end_time_value, 4);
    sViewsWithIds.put(com.iflytek.sign.R.id.qr_create_select_contract_layout, 5);
    sViewsWithIds.put(com.iflytek.sign.R.id.qr_create_select_contract_result_layout, 6);
    sViewsWithIds.put(com.iflytek.sign.R.id.qr_create_tip_edit, 7);
    sViewsWithIds.put(com.iflytek.sign.R.id.qr_create_html_edit, 8);
    sViewsWithIds.put(com.iflytek.sign.R.id.confirm_btn, 9);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public QrCreateLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Ten slots hold the root plus the nine ids listed above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private QrCreateLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // confirm_btn sits in slot 9 but is the first argument, because the order here follows the
    // parent's parameter list and not slot numbers.
    super(bindingComponent, root, 0
      , (android.widget.Button) bindings[9]
      , (android.widget.TextView) bindings[1]
      , (android.widget.TextView) bindings[4]
      , (android.widget.EditText) bindings[8]
      , (android.widget.LinearLayout) bindings[5]
      , (android.widget.LinearLayout) bindings[6]
      , (android.widget.TextView) bindings[3]
      , (android.widget.EditText) bindings[2]
      , (android.widget.EditText) bindings[7]
      );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Removes the marker tag from the root before setRootTag stores this binding there.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returns false for every input, because no local fields are observed.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
