/*
 * Concrete binding for activity_iflytek_qr_result. At construction it walks the inflated tree
 * once, using two static tables to place each view into an eight-slot array, and then passes the
 * slots to the parent constructor as typed fields. The layout has no binding expressions, so its
 * dirty-flag cycle only forwards invalidation, pending checks, the lifecycle owner and execution
 * to the included banner binding. Construction ends with invalidateAll, which schedules the first
 * rebind.
 */
package com.iflytek.sign.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.iflytek.sign.BR;

public class ActivityIflytekQrResultBindingImpl extends ActivityIflytekQrResultBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Eight slots: 0 is the root FrameLayout, 1 is the ConstraintLayout that holds the include, 2
    // is the banner binding, and 3 to 7 are the views with IDs.
    sIncludes = new ViewDataBinding.IncludedLayouts(8);
    sIncludes.setIncludes(1, 
            new String[] {"headbanner"},
            new int[] {2},
            new int[] {com.iflytek.sign.R.layout.headbanner});
    // Maps each view ID to its slot. For example, check_in_succeed_text lands in slot 5, which the
    // constructor passes on as checkInSucceedText.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.iflytek.sign.R.id.check_in_title, 3);
    sViewsWithIds.put(com.iflytek.sign.R.id.iflytek_ic_check_in, 4);
    sViewsWithIds.put(com.iflytek.sign.R.id.check_in_succeed_text, 5);
    sViewsWithIds.put(com.iflytek.sign.R.id.confirm_btn, 6);
    sViewsWithIds.put(com.iflytek.sign.R.id.succeed_group, 7);
  }
  // views
  @NonNull
  private final android.widget.FrameLayout mboundView0;

  public ActivityIflytekQrResultBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills the array from the tree before the private constructor reads any slot.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private ActivityIflytekQrResultBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field, index 0, is the observed banner binding that onFieldChange handles.
    super(bindingComponent, root, 1
      , (android.widget.TextView) bindings[5]
      , (android.widget.TextView) bindings[3]
      , (android.widget.Button) bindings[6]
      , (com.iflytek.sign.databinding.HeadbannerBinding) bindings[2]
      , (android.view.View) bindings[4]
      , (androidx.constraintlayout.widget.Group) bindings[7]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
      );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    // Clears the marker tags that mapBindings used to locate these views.
    this.mboundView0.setTag(null);
    this.succeedLayout.setTag(null);
    // Stores this binding on the root, so later bind calls on the root find it.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces the all-ones initial value with flag 1 alone, the flag that stands for the
        // whole layout.
        mDirtyFlags = 0x2L;
    }
    // The banner has its own dirty state, so it must be invalidated too.
    headBanerLayout.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Checks its own flags under the lock first, then asks the banner outside the lock.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (headBanerLayout.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Passes the owner on so the banner observes data with the same lifecycle.
    headBanerLayout.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Nothing is stored, and true is returned for every variableId.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Local field 0 is headBanerLayout, the only observed field; any other id falls through to
        // false.
        return onChangeHeadBanerLayout((com.iflytek.sign.databinding.HeadbannerBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeHeadBanerLayout(com.iflytek.sign.databinding.HeadbannerBinding HeadBanerLayout, int fieldId) {
    // Only a change that covers all fields, BR._all, sets flag 0x1 and reports a change.
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Flags are cleared before the banner's bindings run, so a change that arrives during
      // execution marks them again for a later pass.
      mDirtyFlags = 0;
    }
    executeBindingsOn(headBanerLayout);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): headBanerLayout
      flag 1 (0x2L): null
    flag mapping end*/
}
