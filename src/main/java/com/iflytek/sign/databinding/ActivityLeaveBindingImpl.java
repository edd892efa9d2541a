/*
 * Concrete binding for activity_leave. One pass over the inflated tree fills a sixteen-slot array,
 * and the constructor casts each slot into the matching parent field. The root LinearLayout is
 * itself the include point, so the banner binding lands in slot 1 and is kept in mboundView0, a
 * private field that holds a binding rather than a view. With no variables and no observed fields,
 * the dirty-flag methods only forward invalidation, pending checks, the lifecycle owner and
 * execution to that banner binding.
 */
package com.iflytek.sign.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Created with a root view; the public constructor runs mapBindings before anything else.
 */
public class ActivityLeaveBindingImpl extends ActivityLeaveBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot 0 is the root, which hosts the include; slot 1 receives the banner binding; slots 2 to
    // 15 come from the ID table below.
    sIncludes = new ViewDataBinding.IncludedLayouts(16);
    sIncludes.setIncludes(0, 
            new String[] {"headbanner"},
            new int[] {1},
            new int[] {com.iflytek.sign.R.layout.headbanner});
    // For example, leave_reason_text maps to slot 14, which becomes leaveReasonText.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.iflytek.sign.R.id.leave_type, 2);
    sViewsWithIds.put(com.iflytek.sign.R.id.leave_type_text, 3);
    sViewsWithIds.put(com.iflytek.sign.R.id.leave_type_img, 4);
    sViewsWithIds.put(com.iflytek.sign.R.id.leave_start_time, 5);
    sViewsWithIds.put(com.iflytek.sign.R.id.leave_start_time_text, 6);
    sViewsWithIds.put(com.iflytek.sign.R.id.leave_start_time_text2, 7);
    sViewsWithIds.put(com.iflytek.sign.R.id.leave_end_time, 8);
    sViewsWithIds.put(com.iflytek.sign.R.id.leave_end_time_text, 9);
    sViewsWithIds.put(com.iflytek.sign.R.id.leave_end_time_text2, 10);
    sViewsWithIds.put(com.iflytek.sign.R.id.leave_approvers, 11);
    sViewsWithIds.put(com.iflytek.sign.R.id.leave_approvers_text, 12);
    sViewsWithIds.put(com.iflytek.sign.R.id.edit_img, 13);
    sViewsWithIds.put(com.iflytek.sign.R.id.leave_reason_text, 14);
    sViewsWithIds.put(com.iflytek.sign.R.id.leave_submit_button, 15);
  }
  // views
  @NonNull
  private final HeadbannerBinding mboundView0;
  /**
   * The root LinearLayout; the 01 suffix keeps it apart from mboundView0, the banner binding.
   */
  @NonNull
  private final android.widget.LinearLayout mboundView01;

  public ActivityLeaveBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The 16 must match the IncludedLayouts size, so that every slot index read below exists.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }
  private ActivityLeaveBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields, because the banner is not observed here, so onFieldChange has nothing to
    // handle.
    super(bindingComponent, root, 0
      , (android.widget.ImageView) bindings[13]
      , (android.widget.LinearLayout) bindings[11]
      , (android.widget.TextView) bindings[12]
      , (android.widget.LinearLayout) bindings[8]
      , (android.widget.TextView) bindings[9]
      , (android.widget.TextView) bindings[10]
      , (android.widget.EditText) bindings[14]
      , (android.widget.LinearLayout) bindings[5]
      , (android.widget.TextView) bindings[6]
      , (android.widget.TextView) bindings[7]
      , (android.widget.Button) bindings[15]
      , (android.widget.LinearLayout) bindings[2]
      , (android.widget.ImageView) bindings[4]
      , (android.widget.TextView) bindings[3]
      );
    this.mboundView0 = (com.iflytek.sign.databinding.HeadbannerBinding) bindings[1];
    // Links the banner as a child, so its rebinds run through this binding.
    setContainedBinding(this.mboundView0);
    this.mboundView01 = (android.widget.LinearLayout) bindings[0];
    // Clears the root's marker tag before setRootTag stores this binding on it.
    this.mboundView01.setTag(null);
    setRootTag(root);
    // Runs last, after every field is set, because the rebind it schedules reads them.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Flag 0 is the only flag and stands for the whole layout.
        mDirtyFlags = 0x1L;
    }
    // The banner keeps its own flags, so it is invalidated separately.
    mboundView0.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Reports pending work if this binding's flags are set or the banner still has changes.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (mboundView0.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Forwards the owner so the banner uses the same lifecycle.
    mboundView0.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observed fields exist, so no change is ever reported.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // No variable is stored, and true is returned for any variableId.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Flags are cleared first, so changes made during the banner's execution mark them again.
      mDirtyFlags = 0;
    }
    executeBindingsOn(mboundView0);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
