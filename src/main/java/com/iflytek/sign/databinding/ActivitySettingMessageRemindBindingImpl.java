/*
 * Concrete binding for the message-reminder settings layout: it finds the layout's views in one
 * pass, hands them to the abstract parent's fields, and keeps the included header binding in step
 * with itself. The static tables tell mapBindings which array slot each view fills, and the
 * private constructor casts those slots into the parent constructor. invalidateAll,
 * hasPendingBindings, setLifecycleOwner and executeBindings each handle their single dirty bit and
 * then forward to the header binding, because the layout binds no variables of its own.
 */
package com.iflytek.sign.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActivitySettingMessageRemindBindingImpl extends ActivitySettingMessageRemindBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot 0 is the root, slot 1 the header, and slots 2 to 14 the id table below, so the array
    // needs 15 entries; the include named headbanner inside view 0 fills slot 1 from
    // R.layout.headbanner.
    sIncludes = new ViewDataBinding.IncludedLayouts(15);
    sIncludes.setIncludes(0,
            new String[] {"headbanner"},
            new int[] {1},
            new int[] {com.iflytek.sign.R.layout.headbanner});
    sViewsWithIds = new SparseIntArray();
    // Each id maps to its slot in the bindings array; for example clockRemindSwitch lands at 7 and
    // is passed to the parent constructor as its sixth view.
    sViewsWithIds.put(com.iflytek.sign.R.id.unifiedBacklogRemindSwitch, 2);
    sViewsWithIds.put(com.iflytek.sign.R.id.attendanceRepairRemindSwitch, 3);
    sViewsWithIds.put(com.iflytek.sign.R.id.attendanceRepairRemindLayout, 4);
    sViewsWithIds.put(com.iflytek.sign.R.id.remindAttendanceRepairTimeLayout, 5);
    sViewsWithIds.put(com.iflytek.sign.R.id.remindAttendanceRepairTimeValueText, 6);
    sViewsWithIds.put(com.iflytek.sign.R.id.clockRemindSwitch, 7);
    sViewsWithIds.put(com.iflytek.sign.R.id.clockRemindItemLayout, 8);
    sViewsWithIds.put(com.iflytek.sign.R.id.remindStartWorkTimeLayout, 9);
    sViewsWithIds.put(com.iflytek.sign.R.id.remindStartWorkTimeValueText, 10);
    sViewsWithIds.put(com.iflytek.sign.R.id.remindOffWorkTimeLayout, 11);
    sViewsWithIds.put(com.iflytek.sign.R.id.remindOffWorkTimeValueText, 12);
    sViewsWithIds.put(com.iflytek.sign.R.id.clockRemindRepeatLayout, 13);
    sViewsWithIds.put(com.iflytek.sign.R.id.clockRemindRepeatValueText, 14);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ActivitySettingMessageRemindBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }
  private ActivitySettingMessageRemindBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      , (android.widget.LinearLayout) bindings[4]
      , (android.widget.Switch) bindings[3]
      , (android.widget.LinearLayout) bindings[8]
      , (android.widget.LinearLayout) bindings[13]
      , (android.widget.TextView) bindings[14]
      , (android.widget.Switch) bindings[7]
      , (com.iflytek.sign.databinding.HeadbannerBinding) bindings[1]
      , (android.widget.LinearLayout) bindings[5]
      , (android.widget.TextView) bindings[6]
      , (android.widget.LinearLayout) bindings[11]
      , (android.widget.TextView) bindings[12]
      , (android.widget.LinearLayout) bindings[9]
      , (android.widget.TextView) bindings[10]
      , (android.widget.Switch) bindings[2]
      );
    // The root is kept private; clearing its plain tag drops the layout marker, while setRootTag
    // below attaches this binding to the root so DataBindingUtil.getBinding can find it.
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setContainedBinding(this.include);
    setRootTag(root);
    // The dirty-flag initializer runs before this body, so this call replaces the all-ones start
    // value with the single bit 0x1 and schedules the first rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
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
    if (this.include.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  /**
   * The binding holds no variables, so it reports every id as set without storing anything.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    this.include.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clears the flag before running the header's bindings, so an invalidation during that run
      // is kept for the next pass.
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
