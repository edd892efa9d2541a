/*
 * Binds the invoice picture layout, whose root is a FrameLayout. mapBindings fills four slots from
 * the static tables; the camera views go to the parent and the included headbanner binding stays
 * in a private field. With no variables or observables, the dirty flag only records that a rebind
 * is due, and executeBindings clears it and runs the headbanner's pending bindings. Invalidation,
 * pending checks and the lifecycle owner are passed on to that nested binding.
 */
package com.iflytek.sign.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActivityBillPictureInvoiceBindingImpl extends ActivityBillPictureInvoiceBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Four slots: 0 root FrameLayout, 1 headbanner, 2 cameraView, 3 cameraButton.
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    sIncludes.setIncludes(0, 
            new String[] {"headbanner"},
            new int[] {1},
            new int[] {com.iflytek.sign.R.layout.headbanner});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.iflytek.sign.R.id.cameraView, 2);
    sViewsWithIds.put(com.iflytek.sign.R.id.cameraButton, 3);
  }
  // views
  @NonNull
  private final android.widget.FrameLayout mboundView0;
  @NonNull
  private final HeadbannerBinding mboundView1;

  public ActivityBillPictureInvoiceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ActivityBillPictureInvoiceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 0 local observables, so onFieldChange below has no slot to handle.
    super(bindingComponent, root, 0
      , (android.widget.ImageButton) bindings[3]
      , (com.iflytek.bill.BillCameraView) bindings[2]
      );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    // Clears the tag that data binding placed on the root for lookup, leaving the view's tag free.
    this.mboundView0.setTag(null);
    this.mboundView1 = (com.iflytek.sign.databinding.HeadbannerBinding) bindings[1];
    setContainedBinding(this.mboundView1);
    // Stores this binding in the root's tag so DataBindingUtil.getBinding(root) can find it.
    setRootTag(root);
    // Must follow the assignment of mboundView1, since invalidateAll calls into it.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    mboundView1.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (mboundView1.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    mboundView1.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
    executeBindingsOn(mboundView1);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
