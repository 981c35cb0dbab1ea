/*
 * Binds a placeholder layout made of two FrameLayout placeholders and a LinearLayout container,
 * and clips the second placeholder once per full invalidation. mapBindings fills a three-slot
 * array: slots 0 and 1 hold the tagged placeholders, and slot 2 holds the container, found through
 * its id in sViewsWithIds. invalidateAll sets the single dirty bit and requests a rebind, and
 * executeBindings takes and clears that bit.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bindingadapter.ViewBindingAdapter2;
import com.braritro.market.R;

public class ItemProductPlaceholderBindingImpl extends ItemProductPlaceholderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Sends the container2 id to slot 2 of the bindings array, which the constructor passes to
        // the base class as container.
        sViewsWithIds.put(R.id.container2, 2);
    }

    @NonNull
    private final FrameLayout firstPlaceholder;
    @NonNull
    private final FrameLayout secondPlaceholder;
    // bit flags of the bindings still waiting to be executed
    private long mDirtyFlags = -1L;

    public ItemProductPlaceholderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots cover the two placeholders and the container mapped by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemProductPlaceholderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[2]
        );
        this.firstPlaceholder = (FrameLayout) bindings[0];
        // Clears the tag that mapBindings used to place this view in its slot, which leaves the
        // view's tag free.
        this.firstPlaceholder.setTag(null);
        this.secondPlaceholder = (FrameLayout) bindings[1];
        this.secondPlaceholder.setTag(null);
        setRootTag(root);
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // Only the second placeholder is clipped; the first is kept in a field, but no binding
            // here touches it.
            ViewBindingAdapter2.setClipShape(this.secondPlaceholder, null, 8);
        }
    }
}
