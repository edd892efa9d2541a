/*
 * Binds the qr_create layout, whose content is four included layouts under a root LinearLayout:
 * the header in slot 1, select-type in 2, create in 3 and create-result in 4. The base class
 * stores and registers these children, so the constructor only clears the root tag, installs
 * itself on the root and schedules the first bind. Four local fields each own one dirty bit, and
 * invalidateAll uses a fifth. Every refresh path visits the children in the same order: header,
 * select, create, result.
 */
package com.iflytek.sign.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActivityQrCreateBindingImpl extends ActivityQrCreateBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Five slots and no id entries: every non-root slot is an include, so sViewsWithIds stays
    // empty.
    sIncludes = new ViewDataBinding.IncludedLayouts(5);
    sIncludes.setIncludes(0, 
            new String[] {"headbanner", "qr_select_type_layout", "qr_create_layout", "qr_create_result_layout"},
            new int[] {1, 2, 3, 4},
            new int[] {com.iflytek.sign.R.layout.headbanner, com.iflytek.sign.R.layout.qr_select_type_layout, com.iflytek.sign.R.layout.qr_create_layout, com.iflytek.sign.R.layout.qr_create_result_layout});
    sViewsWithIds = new SparseIntArray();
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ActivityQrCreateBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private ActivityQrCreateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 4 is the count of local fields handled in onFieldChange; the children follow base
    // parameter order, so select is passed last though it sits in slot 2.
    super(bindingComponent, root, 4
      , (com.iflytek.sign.databinding.HeadbannerBinding) bindings[1]
      , (com.iflytek.sign.databinding.QrCreateLayoutBinding) bindings[3]
      , (com.iflytek.sign.databinding.QrCreateResultLayoutBinding) bindings[4]
      , (com.iflytek.sign.databinding.QrSelectTypeLayoutBinding) bindings[2]
      );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns bit 0x10, which no field change uses, replacing any field bits; e.g. flags of
        // 0x4 become 0x10.
        mDirtyFlags = 0x10L;
    }
    headBanerLayout.invalidateAll();
    qrIncludeCreateSelect.invalidateAll();
    qrIncludeCreate.invalidateAll();
    qrIncludeCreateResult.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any bit counts: 0x10 from invalidateAll or 0x1 to 0x8 from onFieldChange.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Children are checked only when this binding is clean, and the first child with work ends the
    // search.
    if (headBanerLayout.hasPendingBindings()) {
        return true;
    }
    if (qrIncludeCreateSelect.hasPendingBindings()) {
        return true;
    }
    if (qrIncludeCreate.hasPendingBindings()) {
        return true;
    }
    if (qrIncludeCreateResult.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    headBanerLayout.setLifecycleOwner(lifecycleOwner);
    qrIncludeCreateSelect.setLifecycleOwner(lifecycleOwner);
    qrIncludeCreate.setLifecycleOwner(lifecycleOwner);
    qrIncludeCreateResult.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local field n, for n from 0 to 3, owns bit 1 << n and is marked only on a whole-object
    // change (BR._all). E.g. id 2 with BR._all ORs in 0x4 and returns true. Id 2 with any other
    // fieldId, or any id outside 0 to 3, returns false and leaves the flags untouched.
    switch (localFieldId) {
      case 0 :
        if (fieldId == com.iflytek.sign.BR._all) {
          synchronized(this) {
            mDirtyFlags |= 0x1L;
          }
          return true;
        }
        return false;
      case 1 :
        if (fieldId == com.iflytek.sign.BR._all) {
          synchronized(this) {
            mDirtyFlags |= 0x2L;
          }
          return true;
        }
        return false;
      case 2 :
        if (fieldId == com.iflytek.sign.BR._all) {
          synchronized(this) {
            mDirtyFlags |= 0x4L;
          }
          return true;
        }
        return false;
      case 3 :
        if (fieldId == com.iflytek.sign.BR._all) {
          synchronized(this) {
            mDirtyFlags |= 0x8L;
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
      // Flags are reset before the children run, so a bit set during their run stays for the next
      // pass.
      mDirtyFlags = 0;
    }
    executeBindingsOn(headBanerLayout);
    executeBindingsOn(qrIncludeCreateSelect);
    executeBindingsOn(qrIncludeCreate);
    executeBindingsOn(qrIncludeCreateResult);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
