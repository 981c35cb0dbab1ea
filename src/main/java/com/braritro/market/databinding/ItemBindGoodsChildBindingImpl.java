/*
 * The setters for goods and click handler each set a dirty bit and request a rebind, and
 * executeBindings later takes and clears the bits under the lock. A goods change reloads the cover
 * into iconView and sets the title. A handler change re-attaches the listener on containerView. A
 * full rebind from invalidateAll does both and also applies the clip shape.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.braritro.market.R;
import com.braritro.market.model.FeedGoods;

import bindingadapter.ImageBindingAdapter;
import bindingadapter.ViewBindingAdapter2;

/**
 * Binds a FeedGoods to the cover and title, and attaches the click handler to the containerView.
 */
public class ItemBindGoodsChildBindingImpl extends ItemBindGoodsChildBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image_view, 4);
        // The id-only image goes into slot 4 and the close button into slot 5. Neither is bound,
        // so neither has its tag cleared.
        sViewsWithIds.put(com.braritro.market.R.id.close_view, 5);
    }

    /**
     * mapBindings returns 6 slots: the tagged root frame, containerView, icon and title at 0 to 3,
     * then the image at 4 and the close button at 5.
     */
    public ItemBindGoodsChildBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are five slots: the root frame at 0, the containerView, cover and title at 1 to 3, and
        // the id-only image at 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemBindGoodsChildBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[4]
            , (LinearLayout) bindings[1]
            , (ImageView) bindings[2]
            , (FrameLayout) bindings[0]
            , (TextView) bindings[3]
            , (ImageView) bindings[5]
            );
        this.containerView.setTag(null);
        this.iconView.setTag(null);
        this.frameLayout.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bits are 0x1 for goods, 0x2 for the click handler and 0x4 for a full rebind.
                // This sets just 0x4, which is in every mask in executeBindings.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 207 is the goods and 50 the click handler; other ids return false.
        if (207 == variableId) {
            setGoods((FeedGoods) variable);
        }
        else if (50 == variableId) {
            setClickHandler((View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClickHandler(@Nullable View.OnClickListener ClickHandler) {
        this.clickHandler = ClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }
    @Override
    public void setGoods(@Nullable FeedGoods Goods) {
        this.goods = Goods;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(207);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final FeedGoods goods = this.goods;
        final View.OnClickListener clickHandler = this.clickHandler;
        // Mask 0x5 is set when goods changed or on a full rebind, and 0x6 covers the handler the
        // same way. For example, setGoods alone leaves 0x1, so the cover and title are refreshed
        // while the listener and clip shape are left alone.
        long goodsDirty = dirtyFlags & 0x5L;

        String goodsTitle = null;
        String goodsCover = null;

        // A null goods leaves title and cover null, so the title is set to null and loadImage gets
        // a null URL.
        if (goodsDirty != 0 && goods != null) {
                // read goods.title
                goodsTitle = goods.getTitle();
                // read goods.cover
                goodsCover = goods.getCover();
        }
        if ((dirtyFlags & 0x6L) != 0) {
                ViewBindingAdapter2.setOnClickListener(this.containerView, clickHandler, null);
        }
        if ((dirtyFlags & 0x4L) != 0) {
                // The clip shape uses no variable, so it is applied only on a full rebind.
                ViewBindingAdapter2.setClipShape(this.containerView, null, 4);
        }
        if (goodsDirty != 0) {
                ImageBindingAdapter.loadImage(this.mBindingComponent, this.iconView, goodsCover, null, R.drawable.ic_logo_placeholder, 0, null, null, null, null, null, null, null, null, null, null, Boolean.TRUE, null, null);
            TextViewBindingAdapter.setText(this.titleView, goodsTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
