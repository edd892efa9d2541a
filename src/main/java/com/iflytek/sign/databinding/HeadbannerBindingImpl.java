/*
 * Concrete header banner binding. It maps the view tree once into a ten-slot array, passes nine
 * views to the parent and keeps the root for itself. With no variables and no observed fields, the
 * single dirty bit only records that a rebind was requested, and executeBindings just clears it.
 * When the header is embedded in the bill picture card binding, that parent invalidates it, passes
 * on its lifecycle owner and runs it through executeBindingsOn.
 */
package com.iflytek.sign.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class HeadbannerBindingImpl extends HeadbannerBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Each id maps to its slot in the array that mapBindings fills, and slot 0 is the root. For
    // example, topLineImg lands in slot 1 and is passed as the last constructor argument.
    sViewsWithIds.put(com.iflytek.sign.R.id.topLineImg, 1);
    sViewsWithIds.put(com.iflytek.sign.R.id.mLeftBtnView, 2);
    sViewsWithIds.put(com.iflytek.sign.R.id.mLeftImageView, 3);
    sViewsWithIds.put(com.iflytek.sign.R.id.mLeftTextView, 4);
    sViewsWithIds.put(com.iflytek.sign.R.id.mTitleTextView, 5);
    sViewsWithIds.put(com.iflytek.sign.R.id.mRightBtnView, 6);
    sViewsWithIds.put(com.iflytek.sign.R.id.mRightImageView, 7);
    sViewsWithIds.put(com.iflytek.sign.R.id.mRightTextView, 8);
    sViewsWithIds.put(com.iflytek.sign.R.id.bottomLineImg, 9);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public HeadbannerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Ten slots hold the root plus the nine ids above. sIncludes is null because nothing is
    // included.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private HeadbannerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // With zero observed local fields, no change notification can reach onFieldChange with work to
    // do.
    super(bindingComponent, root, 0
      , (android.widget.ImageView) bindings[9]
      , (android.widget.LinearLayout) bindings[2]
      , (android.widget.ImageView) bindings[3]
      , (android.widget.TextView) bindings[4]
      , (android.widget.LinearLayout) bindings[6]
      , (android.widget.ImageView) bindings[7]
      , (android.widget.TextView) bindings[8]
      , (android.widget.TextView) bindings[5]
      , (android.widget.ImageView) bindings[1]
      );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Removes the root's marker tag, and setRootTag then records this binding on the root.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only this one bit is ever set, so any non-zero value means a rebind is pending.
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
    // Returns false for every input, so no field change marks this binding dirty.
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
