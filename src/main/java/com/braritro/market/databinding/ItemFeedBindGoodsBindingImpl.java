/*
 * Builds the binding for a layout whose views are a root LinearLayout, a title, a recycler view, a
 * divider and a view-all text. The constructor maps the inflated tree into a five-slot array,
 * passes the slots to the base class and calls invalidateAll, which sets bit 0x2 and schedules
 * executeBindings. executeBindings takes and clears the dirty flags under the object lock and acts
 * only when 0x2 is set. The click listener is kept in a field but never marks the binding dirty.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.R;

import bindingadapter.ThemeColorBinder;

/**
 * Binds this layout's views. The only bound work is the accent tint on viewAllView, which runs on a
 * full invalidation.
 */
public class ItemFeedBindGoodsBindingImpl extends ItemFeedBindGoodsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 2 to 4 are views found only by id; slots 0 and 1, the root and viewAllView, are
        // not listed here because they are found as tagged bound views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_text, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
        sViewsWithIds.put(R.id.divider_line, 4);
    }

    public ItemFeedBindGoodsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 5 is the slot count and must be one more than the highest slot index used, here 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemFeedBindGoodsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.view.View) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // The lookup tags are cleared once mapping has found the views; setRootTag then ties the
        // root view to this binding.
        this.mRootLayout.setTag(null);
        this.viewAllView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A plain assignment, not an OR, so any earlier bits are replaced; 0x2 is the only
                // bit executeBindings tests.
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
        // 50 is the click-listener variable id; for any other id the method returns false and
        // stores nothing.
        if (50 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags in one locked block means a change made during the pass
            // sets new bits for a later pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
                ThemeColorBinder.setBackgroundTint(this.viewAllView, "colorAccent");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
