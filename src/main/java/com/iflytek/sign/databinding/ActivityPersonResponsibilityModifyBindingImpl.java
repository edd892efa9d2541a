/*
 * Fills ActivityPersonResponsibilityModifyBinding from the inflated layout. The headbanner binding
 * goes into the public include field instead of a private one. A single mapBindings pass locates
 * the root, the included binding and two id-mapped views. After that, each refresh call updates
 * one lock-guarded dirty flag and then repeats the step on include.
 */
package com.iflytek.sign.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActivityPersonResponsibilityModifyBindingImpl extends ActivityPersonResponsibilityModifyBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Four slots: root at 0, headbanner binding at 1, the edit field at 2 and the button at 3.
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    // The include tagged headbanner under slot 0 is bound from R.layout.headbanner into slot 1.
    sIncludes.setIncludes(0,
            new String[] {"headbanner"},
            new int[] {1},
            new int[] {com.iflytek.sign.R.layout.headbanner});
    // For example, R.id.confirmBtn maps to slot 3, which becomes the first superclass argument.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.iflytek.sign.R.id.responsibilityEdit, 2);
    sViewsWithIds.put(com.iflytek.sign.R.id.confirmBtn, 3);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ActivityPersonResponsibilityModifyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The count of 4 must agree with IncludedLayouts(4), since mapBindings sizes the array from
    // it.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ActivityPersonResponsibilityModifyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 1 goes to the superclass as include, so this class keeps no separate reference to the
    // headbanner.
    super(bindingComponent, root, 0
      , (android.widget.Button) bindings[3]
      , (com.iflytek.sign.databinding.HeadbannerBinding) bindings[1]
      , (android.widget.EditText) bindings[2]
      );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // The superclass constructor has already returned, so include is set by this point and can be
    // registered as the child.
    setContainedBinding(this.include);
    setRootTag(root);
    // Marks the flag so that executeBindings runs once.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    // The child is invalidated as well, so both bindings refresh in the same pass.
    this.include.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Work pending only in include also counts as pending here.
    if (this.include.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // The layout has no variables, so every id reports true and nothing is stored.
    return true;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Keeps include on the same lifecycle owner.
    this.include.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Always false, since nothing is observed.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Cleared before the child runs, so a concurrent invalidation survives to the next pass.
      mDirtyFlags = 0;
    }
    executeBindingsOn(this.include);
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
  flag mapping end*/
}
