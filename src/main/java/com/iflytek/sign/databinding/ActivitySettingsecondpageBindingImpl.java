/*
 * Concrete binding for the second settings page: it locates every view of the layout once, passes
 * them into the abstract parent's public fields, and keeps a private binding for the included
 * header. The id table and include table decide which slot of the bindings array each view fills,
 * and the private constructor reads those slots in the parent's parameter order. The page binds no
 * variables, so its single dirty bit only ensures that invalidating or rebinding this binding also
 * invalidates or rebinds the header.
 */
package com.iflytek.sign.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActivitySettingsecondpageBindingImpl extends ActivitySettingsecondpageBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Fifteen slots: 0 for the root, 1 for the header include named headbanner inside view 0, and
    // 2 to 14 for the ids below.
    sIncludes = new ViewDataBinding.IncludedLayouts(15);
    sIncludes.setIncludes(0,
            new String[] {"headbanner"},
            new int[] {1},
            new int[] {com.iflytek.sign.R.layout.headbanner});
    sViewsWithIds = new SparseIntArray();
    // info_password_layout takes slot 2, which the constructor passes as the eighth view,
    // infoPasswordLayout; a new or reordered id must stay consistent with both this table and that
    // argument list.
    sViewsWithIds.put(com.iflytek.sign.R.id.info_password_layout, 2);
    sViewsWithIds.put(com.iflytek.sign.R.id.setGesturePasswordLayout, 3);
    sViewsWithIds.put(com.iflytek.sign.R.id.gesturePasswordSwitch, 4);
    sViewsWithIds.put(com.iflytek.sign.R.id.loginDeviceManagerLayout, 5);
    sViewsWithIds.put(com.iflytek.sign.R.id.notification_layout, 6);
    sViewsWithIds.put(com.iflytek.sign.R.id.default_homepage, 7);
    sViewsWithIds.put(com.iflytek.sign.R.id.defaultHomepageText, 8);
    sViewsWithIds.put(com.iflytek.sign.R.id.info_cache_layout, 9);
    sViewsWithIds.put(com.iflytek.sign.R.id.upload_ziplog__layout, 10);
    sViewsWithIds.put(com.iflytek.sign.R.id.infoUpdateLayout, 11);
    sViewsWithIds.put(com.iflytek.sign.R.id.info_help_layout, 12);
    sViewsWithIds.put(com.iflytek.sign.R.id.info_about_layout, 13);
    sViewsWithIds.put(com.iflytek.sign.R.id.infoExitBtn, 14);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;
  /**
   * The header is held here privately, not exposed through a public field of the parent.
   */
  @NonNull
  private final com.iflytek.sign.databinding.HeadbannerBinding mboundView1;

  public ActivitySettingsecondpageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }
  private ActivitySettingsecondpageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      , (android.widget.LinearLayout) bindings[7]
      , (android.widget.TextView) bindings[8]
      , (android.widget.Switch) bindings[4]
      , (android.widget.LinearLayout) bindings[13]
      , (android.widget.LinearLayout) bindings[9]
      , (android.widget.Button) bindings[14]
      , (android.widget.LinearLayout) bindings[12]
      , (android.widget.LinearLayout) bindings[2]
      , (android.widget.LinearLayout) bindings[11]
      , (android.widget.LinearLayout) bindings[5]
      , (android.widget.LinearLayout) bindings[6]
      , (android.widget.LinearLayout) bindings[3]
      , (android.widget.LinearLayout) bindings[10]
      );
    // The root keeps no plain tag once the layout marker is cleared; setRootTag then stores this
    // binding on the root so DataBindingUtil.getBinding can return it.
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (com.iflytek.sign.databinding.HeadbannerBinding) bindings[1];
    // Registers the header as a child binding so its pending bindings run as part of this
    // binding's rebinds.
    setContainedBinding(this.mboundView1);
    setRootTag(root);
    // Field initializers run before this body, so the all-ones start value is already set and this
    // call narrows it to 0x1 while requesting the first rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    this.mboundView1.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in the header counts as pending here, even when this binding's own flag is
    // clear.
    if (this.mboundView1.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  /**
   * With no variables, every id is reported as accepted and nothing is stored.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    this.mboundView1.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Resetting before the header runs means an invalidation raised during that run stays
      // pending.
      mDirtyFlags = 0;
    }
    executeBindingsOn(this.mboundView1);
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
  flag mapping end*/
}
