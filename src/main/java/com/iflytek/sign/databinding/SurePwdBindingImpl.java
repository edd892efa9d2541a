/*
 * Implements the sure_pwd binding, with the headbanner layout included as a child binding.
 * mapBindings fills six slots: 0 is the root LinearLayout, 1 is the headbanner binding, and 2 to 5
 * are the named views passed to SurePwdBinding. The included binding is registered as contained.
 * Invalidation, pending checks, the lifecycle owner and executeBindings are all forwarded to it,
 * so the header rebinds whenever the parent does. No variables or fields are bound, so the
 * parent's own executeBindings only clears its dirty flag.
 */
package com.iflytek.sign.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.iflytek.sign.R;

public class SurePwdBindingImpl extends SurePwdBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        // Tells mapBindings that the root, slot 0, includes headbanner, and that its binding goes
        // in slot 1.
        sIncludes.setIncludes(0
            , new String[] {"headbanner"}
            , new int[] {1}
            , new int[] {R.layout.headbanner});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.face_reg, 2);
        sViewsWithIds.put(R.id.account_pwd, 3);
        sViewsWithIds.put(R.id.cancel_pwd, 4);
        sViewsWithIds.put(R.id.sure_pwd, 5);
    }
    // views
    @NonNull
    private final HeadbannerBinding mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView01;

    public SurePwdBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SurePwdBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.iflytek.sign.view.ClearEditText) bindings[3]
            , (android.widget.Button) bindings[4]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.Button) bindings[5]
            );
        this.mboundView0 = (HeadbannerBinding) bindings[1];
        // Makes this binding the container of the header binding, so rebind requests from the
        // header pass through this one.
        setContainedBinding(this.mboundView0);
        this.mboundView01 = (android.widget.LinearLayout) bindings[0];
        this.mboundView01.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // The header is invalidated as well, so a full rebind refreshes the included views too.
        mboundView0.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included header counts as pending for the whole layout.
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included header uses the same lifecycle owner as this layout.
        mboundView0.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the header's pending bindings, because this layout has none of its own to apply.
        executeBindingsOn(mboundView0);
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
