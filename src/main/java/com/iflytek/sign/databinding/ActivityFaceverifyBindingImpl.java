/*
 * Concrete binding for the face verify layout, with a root LinearLayout, an included header and
 * eleven views found by id. The constructor casts the thirteen slots filled by mapBindings into
 * the parent's fields and keeps the root privately. It declares one local field, so the dirty
 * flags use two bits: bit 0 is set when that field reports a change and bit 1 by invalidateAll.
 * All actual binding work is forwarded to the header.
 */
package com.iflytek.sign.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActivityFaceverifyBindingImpl extends ActivityFaceverifyBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Thirteen slots: root at 0, header include at 1, and slots 2 to 12 for the views listed by id
    // below.
    sIncludes = new ViewDataBinding.IncludedLayouts(13);
    sIncludes.setIncludes(0, 
            new String[] {"headbanner"},
            new int[] {1},
            new int[] {com.iflytek.sign.R.layout.headbanner});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.iflytek.sign.R.id.faceRegister, 2);
    sViewsWithIds.put(com.iflytek.sign.R.id.camera, 3);
    sViewsWithIds.put(com.iflytek.sign.R.id.sfv_preview, 4);
    sViewsWithIds.put(com.iflytek.sign.R.id.captureScanLine, 5);
    sViewsWithIds.put(com.iflytek.sign.R.id.cameraButton, 6);
    sViewsWithIds.put(com.iflytek.sign.R.id.faceRegisterSuccLayout, 7);
    sViewsWithIds.put(com.iflytek.sign.R.id.userHeadImage, 8);
    sViewsWithIds.put(com.iflytek.sign.R.id.face_success_text, 9);
    sViewsWithIds.put(com.iflytek.sign.R.id.faceRegAginBtn, 10);
    sViewsWithIds.put(com.iflytek.sign.R.id.faceNextBtn, 11);
    sViewsWithIds.put(com.iflytek.sign.R.id.mLeftBtnView_face, 12);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ActivityFaceverifyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  private ActivityFaceverifyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 1 is the local field count, and it matches the single case handled in onFieldChange.
    super(bindingComponent, root, 1
      , (com.google.android.cameraview.CameraView) bindings[3]
      , (android.widget.ImageButton) bindings[6]
      , (android.widget.ImageView) bindings[5]
      , (android.widget.Button) bindings[11]
      , (android.widget.Button) bindings[10]
      , (android.widget.RelativeLayout) bindings[2]
      , (android.widget.LinearLayout) bindings[7]
      , (android.widget.TextView) bindings[9]
      , (com.iflytek.sign.databinding.HeadbannerBinding) bindings[1]
      , (android.widget.LinearLayout) bindings[12]
      , (android.view.SurfaceView) bindings[4]
      , (com.iflytek.home.view.CircleImageView) bindings[8]
      );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Drops the layout's marker tag from the root after mapBindings has used it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0 belongs to local field 0, so the whole-binding flag is bit 1. For example, after
        // invalidateAll the flags are 0x2; a change to field 0 ORs in 0x1 to give 0x3;
        // executeBindings resets them to 0.
        mDirtyFlags = 0x2L;
    }
    headBanerLayout.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // A header with pending work makes this binding report pending too.
    if (headBanerLayout.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    headBanerLayout.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only local field 0 is handled; any other id returns false, so no rebind follows.
    switch (localFieldId) {
      case 0 :
        // Only a change to the whole object, BR._all, sets bit 0 and returns true, which tells the
        // library to request a rebind. Any other property id is ignored.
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
    // No expressions depend on the flags, so after clearing them only the header is rebound.
    executeBindingsOn(headBanerLayout);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
