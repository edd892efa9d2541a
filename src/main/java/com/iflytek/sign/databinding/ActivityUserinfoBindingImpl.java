/*
 * Builds the binding for activity_userinfo. mapBindings walks the inflated tree once and puts the
 * views into 13 slots. Slot 0 is the root LinearLayout, slot 1 is the binding of the included
 * headbanner layout, and slots 2 to 12 are the views listed in sViewsWithIds. The layout declares
 * no variables or expressions, so executeBindings only clears the dirty flag and runs the header's
 * bindings. invalidateAll, hasPendingBindings and setLifecycleOwner each pass the call on to the
 * header as well, so the two stay in step.
 */
package com.iflytek.sign.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActivityUserinfoBindingImpl extends ActivityUserinfoBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // 13 is the total slot count: the root, the include and eleven views with ids. It must match
    // the 13 passed to mapBindings in the constructor.
    sIncludes = new ViewDataBinding.IncludedLayouts(13);
    // The include tagged headbanner inside the slot 0 view is stored in slot 1 as a binding of
    // R.layout.headbanner.
    sIncludes.setIncludes(0, 
            new String[] {"headbanner"},
            new int[] {1},
            new int[] {com.iflytek.sign.R.layout.headbanner});
    // Maps each view id to its slot. The constructor reads the views back by these indexes, so
    // changing an index means changing the matching cast below.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.iflytek.sign.R.id.user_headimage, 2);
    sViewsWithIds.put(com.iflytek.sign.R.id.user_name_textview, 3);
    sViewsWithIds.put(com.iflytek.sign.R.id.user_code_textview, 4);
    sViewsWithIds.put(com.iflytek.sign.R.id.user_account_textview, 5);
    sViewsWithIds.put(com.iflytek.sign.R.id.user_dpt_textview, 6);
    sViewsWithIds.put(com.iflytek.sign.R.id.user_leader_textview, 7);
    sViewsWithIds.put(com.iflytek.sign.R.id.phone_number_layout, 8);
    sViewsWithIds.put(com.iflytek.sign.R.id.phone_number_text, 9);
    sViewsWithIds.put(com.iflytek.sign.R.id.person_responsibility_layout, 10);
    sViewsWithIds.put(com.iflytek.sign.R.id.person_responsibility_text, 11);
    sViewsWithIds.put(com.iflytek.sign.R.id.car_info_layout, 12);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;
  /**
   * The header's own binding is kept here so that invalidation, lifecycle and execution can be
   * passed on to it.
   */
  @NonNull
  private final HeadbannerBinding mboundView1;

  public ActivityUserinfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills the whole array before the private constructor runs, so every slot is
    // ready for the super call.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  private ActivityUserinfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields means no observables are tracked. The casts put the slots into the
    // superclass's alphabetical parameter order: for example, slot 12 (car_info_layout) comes
    // first as carInfoLayout.
    super(bindingComponent, root, 0
      , (android.widget.LinearLayout) bindings[12]
      , (android.widget.LinearLayout) bindings[10]
      , (android.widget.TextView) bindings[11]
      , (android.widget.LinearLayout) bindings[8]
      , (android.widget.TextView) bindings[9]
      , (android.widget.TextView) bindings[5]
      , (android.widget.TextView) bindings[4]
      , (android.widget.TextView) bindings[6]
      , (com.iflytek.home.view.CircleImageView) bindings[2]
      , (android.widget.TextView) bindings[7]
      , (android.widget.TextView) bindings[3]
      );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the tag that mapBindings used to find the root element.
    this.mboundView0.setTag(null);
    this.mboundView1 = (com.iflytek.sign.databinding.HeadbannerBinding) bindings[1];
    // Makes this binding the header's container, so the header's rebind requests go through this
    // one.
    setContainedBinding(this.mboundView1);
    // Tags the root so that DataBindingUtil.getBinding on that view returns this instance.
    setRootTag(root);
    // Marks the binding dirty and schedules the first bind before the constructor returns.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only bit 0 is used here. Any nonzero value means a rebind is pending.
        mDirtyFlags = 0x1L;
    }
    // Invalidates the header too, so that a full rebind also refreshes it.
    mboundView1.invalidateAll();
    // Schedules a deferred executeBindings instead of running it right away.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in the header counts as pending work for this binding.
    if (mboundView1.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Passes the same owner to the header, so both follow one lifecycle.
    mboundView1.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // The layout declares no variables, so every id is reported as accepted and the value is not
    // stored.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so a change callback never asks for a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // The flag is cleared under the lock before the work runs, so an invalidation that arrives
      // during execution sets it again and is not lost.
      mDirtyFlags = 0;
    }
    // Runs the header's pending bindings in this same pass.
    executeBindingsOn(mboundView1);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
