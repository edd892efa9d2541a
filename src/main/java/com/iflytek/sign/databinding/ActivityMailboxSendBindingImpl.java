/*
 * Connects the mailbox-send layout's views to the fields of ActivityMailboxSendBinding and keeps
 * its included headbanner binding refreshed along with it. The constructor resolves every view
 * once through mapBindings. After that, invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindings each act on this binding and then forward to the headbanner binding. The only
 * mutable state is mDirtyFlags, read and written under this object's lock.
 */
package com.iflytek.sign.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActivityMailboxSendBindingImpl extends ActivityMailboxSendBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Sized 8 because slots 0 to 7 are filled: 0 is the root LinearLayout, 1 is the included
    // headbanner binding, and 2 to 7 are the views with ids listed below.
    sIncludes = new ViewDataBinding.IncludedLayouts(8);
    // Inside slot 0, the include tagged headbanner is inflated from R.layout.headbanner and its
    // binding is stored in slot 1.
    sIncludes.setIncludes(0,
            new String[] {"headbanner"},
            new int[] {1},
            new int[] {com.iflytek.sign.R.layout.headbanner});
    // Maps each view id to its slot. For example, R.id.sendmailbox lands in slot 7, which the
    // constructor passes on as the Button argument.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.iflytek.sign.R.id.phoneHumanLin, 2);
    sViewsWithIds.put(com.iflytek.sign.R.id.mail_human_icon, 3);
    sViewsWithIds.put(com.iflytek.sign.R.id.phonehuman, 4);
    sViewsWithIds.put(com.iflytek.sign.R.id.hrnonum, 5);
    sViewsWithIds.put(com.iflytek.sign.R.id.sugestusemailbox, 6);
    sViewsWithIds.put(com.iflytek.sign.R.id.sendmailbox, 7);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;
  @NonNull
  private final com.iflytek.sign.databinding.HeadbannerBinding mboundView1;

  public ActivityMailboxSendBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks root once and returns the filled 8-slot array, which the private
    // constructor then reads by index.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private ActivityMailboxSendBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the superclass parameter order, not slot order, so slot 5 comes first.
    // Reordering these casts would put views in the wrong fields or throw ClassCastException.
    super(bindingComponent, root, 0
      , (android.widget.TextView) bindings[5]
      , (android.widget.ImageView) bindings[3]
      , (android.widget.LinearLayout) bindings[2]
      , (android.widget.TextView) bindings[4]
      , (android.widget.Button) bindings[7]
      , (android.widget.TextView) bindings[6]
      );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the plain tag that mapBindings read on the root view.
    this.mboundView0.setTag(null);
    this.mboundView1 = (com.iflytek.sign.databinding.HeadbannerBinding) bindings[1];
    // Registers the headbanner binding as a child so its rebind requests are routed through this
    // binding.
    setContainedBinding(this.mboundView1);
    setRootTag(root);
    // Sets the dirty flag so the first rebind pass runs executeBindings.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Written under the lock because executeBindings clears the same field during the rebind
        // pass.
        mDirtyFlags = 0x1L;
    }
    this.mboundView1.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // A nonzero value means invalidateAll ran and executeBindings has not yet cleared the flag.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in the headbanner also counts, so callers waiting on this binding also wait for
    // the child.
    if (this.mboundView1.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // The layout declares no variables, so every id returns true and the value is not stored.
    return true;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Passes the owner on so the included binding observes the same lifecycle.
    this.mboundView1.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked, so this never asks for a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // The flag is cleared before the work runs, so an invalidateAll that arrives during the pass
      // sets it again and is not lost.
      mDirtyFlags = 0;
    }
    // This layout has no expressions of its own, so the pass only runs the headbanner's pending
    // bindings.
    executeBindingsOn(this.mboundView1);
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
  flag mapping end*/
}
