/*
 * Binds a layout whose single view, the root aspect-ratio image view, gets a clip shape once per
 * full invalidation. The constructor finds that view through mapBindings and then calls
 * invalidateAll, which sets the one dirty bit and asks for a rebind. executeBindings later takes
 * that bit, clears it under the lock and runs the clip-shape adapter. No variables are bound, so
 * no other method here sets a dirty bit.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.widget.AspectRatioImageView;

import bindingadapter.ViewBindingAdapter2;

public class ItemProductImageBindingImpl extends ItemProductImageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final AspectRatioImageView imageView;

    // bit flags of the bindings still waiting to be executed
    private long mDirtyFlags = -1L;

    public ItemProductImageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot is enough because the root image view is the only mapped view, and no ids are
        // looked up because sViewsWithIds is null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ItemProductImageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
);
        this.imageView = (AspectRatioImageView) bindings[0];
        this.imageView.setTag(null);
        setRootTag(root);
        // Sets the flags to 0x1 so the first executeBindings applies the clip shape.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports every id as set and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags inside the lock, so a rebind requested while bindings run
        // sets fresh bits for the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // Runs only when bit 0x1 was set, which happens only through invalidateAll; null and 8
            // are passed exactly as given.
            ViewBindingAdapter2.setClipShape(this.imageView, null, 8);
        }
    }
}
