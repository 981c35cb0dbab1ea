/*
 * Maps a three-slot goods layout and applies one constant setClipShape call to the root layout on
 * full refreshes. The feed passed to setFeed is stored but never read by executeBindings, and no
 * dirty bit is set for it.
 */
package com.braritro.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bindingadapter.ViewBindingAdapter2;
import com.braritro.market.R;

public class ItemFeedSourceGoodsBindingImpl extends ItemFeedSourceGoodsBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The id footer_text fills slot 1, which becomes textGoodsTitle, and space_top fills slot
        // 2. The root fills slot 0.
        sViewsWithIds.put(R.id.footer_text, 1);
        sViewsWithIds.put(R.id.space_top, 2);
    }

    public ItemFeedSourceGoodsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemFeedSourceGoodsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Space) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (com.braritro.market.widget.view.CoolEllipsizeTextView) bindings[1]
            );
        // The root layout is found by its tag, so the tag is cleared once the reference is stored.
        this.layoutGoods.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 drives the only branch in executeBindings.
                mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        if (207 == variableId) {
            setFeed((com.braritro.market.model.Feed) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFeed(@Nullable com.braritro.market.model.Feed Feed) {
        // Only stores the value. No rebind follows, so the bound views do not change.
        this.feed = Feed;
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
        // This runs on the first pass and after invalidateAll, and passes the same constant
        // arguments each time.
        if ((dirtyFlags & 0x2L) != 0) {
            ViewBindingAdapter2.setClipShape(this.layoutGoods, null, (int)8);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
