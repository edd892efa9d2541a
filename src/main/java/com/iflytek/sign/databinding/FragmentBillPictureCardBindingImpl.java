/*
 * Concrete binding for the bill picture card layout. The constructor walks the inflated tree once
 * to collect the root, the included header binding and two views by id, then passes them to the
 * parent. A long of dirty bits records pending work: invalidateAll and field changes set bits, and
 * executeBindings clears them and then runs the header's bindings. Checks for pending bindings and
 * lifecycle owner changes are also passed on to the header, so both bindings stay in step.
 */
package com.iflytek.sign.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FragmentBillPictureCardBindingImpl extends FragmentBillPictureCardBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // There are four slots: slot 0 is the root LinearLayout, slot 1 is the header included under
    // the root (index 0), and slots 2 and 3 are the views listed in sViewsWithIds.
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    sIncludes.setIncludes(0, 
            new String[] {"headbanner"},
            new int[] {1},
            new int[] {com.iflytek.sign.R.layout.headbanner});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.iflytek.sign.R.id.cameraView, 2);
    sViewsWithIds.put(com.iflytek.sign.R.id.cardManageText, 3);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public FragmentBillPictureCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills the four-slot array in a single pass over the view tree before the private
    // constructor reads it.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private FragmentBillPictureCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 1 reserves one observed local field slot, which onFieldChange handles as id 0.
    super(bindingComponent, root, 1
      , (com.smartcamera.mylibrary.SmartCameraView) bindings[2]
      , (android.widget.TextView) bindings[3]
      , (com.iflytek.sign.databinding.HeadbannerBinding) bindings[1]
      );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clearing the tag removes the marker mapBindings used to find the root. setRootTag then
    // stores this binding on the root view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x2 marks a full invalidation and is separate from bit 0x1, which onFieldChange
        // sets. The header is invalidated too, so both bindings rebind.
        mDirtyFlags = 0x2L;
    }
    headbanner.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // The result is true if either this binding or the included header still has work pending.
    if (headbanner.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    headbanner.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Nothing is stored for any id, and the method returns true in every case.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Only a whole-object notification (BR._all) on slot 0 sets bit 0x1. Any other field id,
        // and any other slot, returns false and leaves the flags unchanged.
        if (fieldId == com.iflytek.sign.BR._all) {
          synchronized(this) {
            mDirtyFlags |= 0x1L;
          }
          return true;
        }
        return false;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
    // The flags are cleared before the header's bindings run, so a change made during that pass
    // sets fresh bits.
    executeBindingsOn(headbanner);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
