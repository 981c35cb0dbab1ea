/*
 * Applies an image URL and a click listener to an event picture item. Each setter marks its own
 * dirty bit and requests a rebind. executeBindings snapshots and clears the mask, then reattaches
 * the listener to rootLayout or reloads picView only when the matching bit or the full-rebind bit
 * is set.
 */
package com.braritro.market.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import bindingadapter.ImageBindingAdapter;
import bindingadapter.ViewBindingAdapter2;

public class ItemCoolEventPicBindingImpl extends ItemCoolEventPicBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No view is located by id. Both slots of mapBindings come from tagged views, with the root
     * first.
     */
    private static final android.util.SparseIntArray sViewsWithIds = null;

    public ItemCoolEventPicBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemCoolEventPicBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.braritro.market.widget.view.MaxWidthFrameLayout) bindings[0]
            , (com.braritro.market.widget.view.ScalingImageView) bindings[1]
            );
        this.rootLayout.setTag(null);
        this.picView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind bit and matches both masks in executeBindings, so the
                // first pass sets the listener and loads the image.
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
        else if (50 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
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
            // Sets bit 0x1 only, so the next pass reloads the image without touching the listener.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(231);
        super.requestRebind();
    }
    @Override
    public void setClickListener(@androidx.annotation.Nullable android.view.View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            // Sets bit 0x2 only. For example, after setClickListener alone the mask is 0x2: 0x2 &
            // 0x6 is non-zero but 0x2 & 0x5 is zero, so the image is not reloaded.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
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
        android.view.View.OnClickListener clickListener = null;

        // Both fields are read on every pass, but each is applied only when its mask matches.
        picUrl = this.picUrl;
        clickListener = this.clickListener;
        if ((dirtyFlags & 0x6L) != 0) {

            ViewBindingAdapter2.setOnClickListener(this.rootLayout, clickListener, null);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            ImageBindingAdapter.loadImage(mBindingComponent, this.picView, picUrl, null, 0, 0, null, null, null, null, null, null, null, null, null, null, null, null, null);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): picUrl
        flag 1 (0x2L): clickListener
        flag 2 (0x4L): null
    flag mapping end*/
}
