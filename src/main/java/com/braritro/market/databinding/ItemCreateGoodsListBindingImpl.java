/*
 * Binds a goods-list card item in which the only value pushed into a view is the click listener on
 * the container. setClickListener sets a dirty bit and asks for a rebind, while setFunThings and
 * setText just store their values. executeBindings snapshots and clears the mask, then reattaches
 * the listener when its bit or the full-rebind bit is present.
 */
package com.braritro.market.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import bindingadapter.ViewBindingAdapter2;
import com.braritro.market.R;

public class ItemCreateGoodsListBindingImpl extends ItemCreateGoodsListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The image is reached by its icon_image id at index 2. The card root and the container
        // take indices 0 and 1 from their tags.
        sViewsWithIds.put(R.id.icon_image, 2);
    }

    public ItemCreateGoodsListBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemCreateGoodsListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.braritro.market.design.CoolapkCardView) bindings[0]
            , (com.braritro.market.widget.AspectRatioImageView) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            );
        // picView's tag is not cleared because it was found by id, not by a tag.
        this.cardView.setTag(null);
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-rebind bit. 0x8 & 0xc is non-zero, so the first pass sets the
                // listener.
                mDirtyFlags = 0x8L;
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
        // Ids 207 and 125 reach setters that change no view; only id 50 leads to a rebind. Unknown
        // ids return false.
        if (207 == variableId) {
            setFunThings((com.braritro.market.model.FunThings) variable);
        }
        else if (125 == variableId) {
            setText((java.lang.String) variable);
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
    public void setClickListener(@androidx.annotation.Nullable android.view.View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }
    public void setText(@androidx.annotation.Nullable java.lang.String Text) {
        // Only stores the value: no dirty bit is set and no rebind is requested.
        this.text = Text;
    }
    public void setFunThings(@androidx.annotation.Nullable com.braritro.market.model.FunThings FunThings) {
        this.funThings = FunThings;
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
        android.view.View.OnClickListener clickListener = null;

        clickListener = this.clickListener;
        // Mask 0xc combines the listener bit 0x4 with the full-rebind bit 0x8. For example, after
        // setClickListener the mask is 0x4, so the listener is reapplied.
        if ((dirtyFlags & 0xcL) != 0) {

            ViewBindingAdapter2.setOnClickListener(this.container, clickListener, null);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): funThings
        flag 1 (0x2L): text
        flag 2 (0x4L): clickListener
        flag 3 (0x8L): null
    flag mapping end*/
}
