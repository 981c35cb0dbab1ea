/*
 * Loads an image URL into a custom emotion item's picture view. The selected value is stored, but
 * no view is updated from it here. setPicUrl marks bit 0x1 and requests a rebind; executeBindings
 * snapshots and clears the mask, then reloads the image when that bit or the full-rebind bit is
 * set.
 */
package com.braritro.market.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import bindingadapter.ImageBindingAdapter;
import com.braritro.market.R;

public class ItemCustomEmoBindingImpl extends ItemCustomEmoBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Four views are found by id at indices 2 to 5. The border frame at index 0 is the root
        // and the picture at index 1 is tagged, six slots in all.
        sViewsWithIds.put(R.id.root_layout, 2);
        sViewsWithIds.put(R.id.check_view, 3);
        sViewsWithIds.put(R.id.content_layout, 4);
        sViewsWithIds.put(R.id.delete_view, 5);
    }

    public ItemCustomEmoBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemCustomEmoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.braritro.market.widget.view.MaxWidthFrameLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[4]
            , (com.braritro.market.widget.emotion.customEmotion.AdaptiveImageView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.ImageView) bindings[5]
            );
        // Only the two tagged views have their lookup tags removed; the four views found by id are
        // left alone.
        this.picView.setTag(null);
        this.borderLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind bit and 0x4 & 0x5 is non-zero. The first pass therefore
                // loads the image even if no URL was set, passing null.
                mDirtyFlags = 0x4L;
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
        if (231 == variableId) {
            setPicUrl((java.lang.String) variable);
        }
        else if (252 == variableId) {
            setSelected((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPicUrl(@androidx.annotation.Nullable java.lang.String PicUrl) {
        this.picUrl = PicUrl;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(231);
        super.requestRebind();
    }
    public void setSelected(@androidx.annotation.Nullable java.lang.Boolean Selected) {
        // Only stores the value. No dirty bit or rebind follows, so this change alone does not
        // refresh the item.
        this.selected = Selected;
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
        java.lang.String picUrl = null;

        picUrl = this.picUrl;
        // Example: setPicUrl makes the mask 0x1, 0x1 & 0x5 is non-zero, and the image is reloaded.
        // setSelected adds no bit, so calling it alone leaves any pass unchanged.
        if ((dirtyFlags & 0x5L) != 0) {

            ImageBindingAdapter.loadImage(mBindingComponent, this.picView, picUrl, null, 0, 0, null, java.lang.Boolean.TRUE, null, null, null, null, null, null, null, null, java.lang.Boolean.TRUE, null, null);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): picUrl
        flag 1 (0x2L): selected
        flag 2 (0x4L): null
    flag mapping end*/
}
