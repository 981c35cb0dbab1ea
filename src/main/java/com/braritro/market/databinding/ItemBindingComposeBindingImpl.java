/*
 * Binds a layout whose root is a card view holding a Compose view, and pushes no data into either
 * view. The constructor locates both views, registers itself on the root and queues one binding
 * pass. Every pass after that only clears the dirty mask, so callers put content into the Compose
 * view themselves.
 */
package com.braritro.market.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import com.braritro.market.R;

public class ItemBindingComposeBindingImpl extends ItemBindingComposeBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // compose_view is found by its id and stored at index 1. The tagged card root takes index
        // 0, which is why mapBindings below is given two slots.
        sViewsWithIds.put(R.id.compose_view, 1);
    }

    public ItemBindingComposeBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemBindingComposeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.compose.ui.platform.ComposeView) bindings[1]
            , (com.braritro.market.design.CoolapkCardView) bindings[0]
            );
        // Removes the tag that mapBindings used to find the card root, so the binding no longer
        // depends on it.
        this.cardView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag. While it is set, hasPendingBindings returns true;
                // executeBindings resets the mask to zero.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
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
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
