/*
 * Concrete binding for activity_location. It fills a fourteen-slot array in one walk of the tree,
 * casts each slot into the parent's fields, and keeps the included banner binding privately.
 * Because nothing is observed and no variables exist, invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings only manage one dirty flag and forward to the banner. The
 * constructor ends with invalidateAll, so the first rebind is scheduled as soon as the binding
 * exists.
 */
package com.iflytek.sign.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActivityLocationBindingImpl extends ActivityLocationBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot 0 is the root, which hosts the include, slot 1 is the banner binding, and slots 2 to 13
    // are set from the ID table.
    sIncludes = new ViewDataBinding.IncludedLayouts(14);
    sIncludes.setIncludes(0, 
            new String[] {"headbanner"},
            new int[] {1},
            new int[] {com.iflytek.sign.R.layout.headbanner});
    // For example, locationTimeTextView maps to slot 3, which the constructor casts to
    // TimeTextView.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.iflytek.sign.R.id.loactionView, 2);
    sViewsWithIds.put(com.iflytek.sign.R.id.locationTimeTextView, 3);
    sViewsWithIds.put(com.iflytek.sign.R.id.locationDateTextView, 4);
    sViewsWithIds.put(com.iflytek.sign.R.id.sign_tip_link_text, 5);
    sViewsWithIds.put(com.iflytek.sign.R.id.location_status_img, 6);
    sViewsWithIds.put(com.iflytek.sign.R.id.locationServiceTextView, 7);
    sViewsWithIds.put(com.iflytek.sign.R.id.lcoationMaintainText, 8);
    sViewsWithIds.put(com.iflytek.sign.R.id.location_result_textView, 9);
    sViewsWithIds.put(com.iflytek.sign.R.id.refresh_location_btn, 10);
    sViewsWithIds.put(com.iflytek.sign.R.id.refresh_location_img, 11);
    sViewsWithIds.put(com.iflytek.sign.R.id.sure_sign_layout_result, 12);
    sViewsWithIds.put(com.iflytek.sign.R.id.sure_sign_btn_result, 13);
  }
  // views
  @NonNull
  private final HeadbannerBinding mboundView0;
  /**
   * The root LinearLayout, kept apart from mboundView0, which holds the banner binding.
   */
  @NonNull
  private final android.widget.LinearLayout mboundView01;

  public ActivityLocationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The 14 matches the IncludedLayouts size, so slots up to 13 are valid.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }
  private ActivityLocationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields, so onFieldChange never has a field to react to.
    super(bindingComponent, root, 0
      , (android.widget.TextView) bindings[8]
      , (android.widget.RelativeLayout) bindings[2]
      , (android.widget.TextView) bindings[4]
      , (android.widget.TextView) bindings[9]
      , (android.widget.TextView) bindings[7]
      , (android.widget.ImageView) bindings[6]
      , (com.iflytek.sign.view.TimeTextView) bindings[3]
      , (android.widget.LinearLayout) bindings[10]
      , (android.widget.ImageView) bindings[11]
      , (android.widget.TextView) bindings[5]
      , (android.widget.TextView) bindings[13]
      , (android.widget.LinearLayout) bindings[12]
      );
    // Slot 1 holds the binding created for the included headbanner layout.
    this.mboundView0 = (com.iflytek.sign.databinding.HeadbannerBinding) bindings[1];
    setContainedBinding(this.mboundView0);
    // The root's marker tag is cleared so that setRootTag can store this binding in its place.
    this.mboundView01 = (android.widget.LinearLayout) bindings[0];
    this.mboundView01.setTag(null);
    setRootTag(root);
    // Must come after all fields are assigned, because the scheduled rebind uses them.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets flag 0, the single flag for the whole layout, replacing the all-ones starting
        // value.
        mDirtyFlags = 0x1L;
    }
    // Marks the banner dirty as well, since it tracks its own changes.
    mboundView0.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // This binding's flags are checked under the lock; the banner is asked afterwards.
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
    // The banner gets the same lifecycle owner.
    mboundView0.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so every notification is ignored.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Accepts any variableId without storing anything.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clears the flags before running the banner's bindings.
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
