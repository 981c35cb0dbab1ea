/*
 * Looks up the coupon search views and, on its one dirty bit, tints the app bar with the theme's
 * primary color. The constructor maps the tab, pager and content ids to slots 2 to 4, clears the
 * tags on the two views found by tag, registers itself on the root and calls invalidateAll. That
 * call sets bit 0x1 and requests a rebind, and executeBindings then applies the tint and clears
 * the flag.
 */
package com.braritro.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.braritro.market.R;

import bindingadapter.ThemeColorBinder;

public class GoodsCouponSearchBindingImpl extends GoodsCouponSearchBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Slots 0 and 1 do not appear here because the root and the app bar are found by their layout
     * tags instead of by ids.
     */
    @Nullable
    private static final android.util.SparseIntArray viewIds = new android.util.SparseIntArray();
    static {
        viewIds.put(R.id.tabs_slot, 2);
        viewIds.put(R.id.view_pager, 3);
        viewIds.put(R.id.content_frame, 4);
    }

    public GoodsCouponSearchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, viewIds));
    }
    private GoodsCouponSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[4]
            , (com.braritro.market.widget.DrawSystemBarFrameLayout) bindings[0]
            , (com.braritro.market.widget.view.TabLayout) bindings[2]
            , (com.braritro.market.widget.slidr.ScrollStateViewPager) bindings[3]
            );
        // The tags on the root and the app bar were only needed to locate them, so they are
        // cleared once the views are held in fields.
        this.appBarLayout.setTag(null);
        this.drawSystemBarLayout.setTag(null);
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
        // Any dirty bit counts as pending; with a single flag this is true between invalidateAll
        // and the next executeBindings.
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
        // After the constructor the flags equal 0x1, so the first pass applies the tint; later
        // passes apply it only after another invalidateAll.
        if ((dirtyFlags & 0x1L) != 0) {
                ThemeColorBinder.bindPrimary(this.appBarLayout, "colorPrimary");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
