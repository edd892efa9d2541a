/*
 * Binds the set_gesture_lock layout by mapping ten slots: the root at 0, the included headbanner
 * at 1 and eight id-bearing views at 2 to 9. The typed results go to the base constructor. After
 * super, the header binding is registered as contained. Lacking variables and observed fields,
 * each refresh path updates one dirty bit and then forwards to the include binding, so
 * invalidating the screen also invalidates its header.
 */
package com.iflytek.sign.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActivitySetGestureLockBindingImpl extends ActivitySetGestureLockBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Ten slots: setIncludes on slot 0 places the headbanner binding in slot 1, and the id map
    // below fills slots 2 to 9.
    sIncludes = new ViewDataBinding.IncludedLayouts(10);
    sIncludes.setIncludes(0,
            new String[] {"headbanner"},
            new int[] {1},
            new int[] {com.iflytek.sign.R.layout.headbanner});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.iflytek.sign.R.id.globalFlagView, 2);
    sViewsWithIds.put(com.iflytek.sign.R.id.groupPatternIndicator, 3);
    sViewsWithIds.put(com.iflytek.sign.R.id.patternIndicatorView, 4);
    sViewsWithIds.put(com.iflytek.sign.R.id.tipText, 5);
    sViewsWithIds.put(com.iflytek.sign.R.id.tip2Text, 6);
    sViewsWithIds.put(com.iflytek.sign.R.id.noticeText, 7);
    sViewsWithIds.put(com.iflytek.sign.R.id.patternLockView, 8);
    sViewsWithIds.put(com.iflytek.sign.R.id.forgetText, 9);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ActivitySetGestureLockBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private ActivitySetGestureLockBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Base parameter order differs from slot order, e.g. forgetText comes from slot 9, include
    // from 1 and tipText from 5; each cast must match the id map.
    super(bindingComponent, root, 0
      , (android.widget.TextView) bindings[9]
      , (android.widget.ImageView) bindings[2]
      , (android.widget.LinearLayout) bindings[3]
      , (com.iflytek.sign.databinding.HeadbannerBinding) bindings[1]
      , (android.widget.TextView) bindings[7]
      , (com.github.ihsg.patternlocker.PatternIndicatorView) bindings[4]
      , (com.github.ihsg.patternlocker.PatternLockerView) bindings[8]
      , (android.widget.TextView) bindings[6]
      , (android.widget.TextView) bindings[5]
      );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Registered here because the base constructor only stores include, unlike the qr_create base,
    // which registers its children itself.
    setContainedBinding(this.include);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    // Marks the header dirty along with this binding's own bit 0x1 before one rebind request
    // covers both.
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
      // The bit is reset before the header's bindings run, so an invalidation during that run
      // stays pending for the next pass.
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
