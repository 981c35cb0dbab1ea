/*
 * Concrete binding for the goods card layout that locates the frame and spacer and accepts a view
 * holder, but binds nothing to the views. The holder is stored without marking anything dirty, so
 * setting it never schedules a rebind. executeBindings only clears the flags.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.R;
import com.braritro.market.viewholder.ArticleCardViewHolder;

public class ItemArticleCardGoodsBindingImpl extends ItemArticleCardGoodsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The spacer is found by id and lands in slot 1 of the 2 slots mapBindings returns; the
        // root frame is slot 0.
        sViewsWithIds.put(R.id.spacer, 1);
    }

    public ItemArticleCardGoodsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemArticleCardGoodsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[0]
            , (Space) bindings[1]
            );
        this.frameLayout.setTag(null);
        setRootTag(root);
        // hasPendingBindings stays true from here until the first executeBindings clears the 0x2
        // bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Id 207 is the only variable accepted; other ids return false.
        if (207 == variableId) {
            setViewHolder((ArticleCardViewHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewHolder(@Nullable ArticleCardViewHolder ViewHolder) {
        this.viewHolder = ViewHolder;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view reads the holder, so a pass has nothing to push and just zeroes the flags,
            // which turns hasPendingBindings false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
