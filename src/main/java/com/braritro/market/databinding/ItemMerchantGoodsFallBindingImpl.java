/*
 * Fills one merchant goods card from five bound values: a goods model, a title, a price, an
 * original price and a click listener. Each setter stores its value, sets its own bit in
 * mDirtyFlags and asks for a rebind. executeBindings later takes and clears those bits under the
 * lock and pushes only the affected values into the views. invalidateAll, which the constructor
 * calls, sets bit 0x20; that bit refreshes every view and also applies the clip shape that depends
 * on no variable.
 */
package com.braritro.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.braritro.market.R;

import bindingadapter.ImageBindingAdapter;
import bindingadapter.ImageLoaderHelper;
import bindingadapter.ViewBindingAdapter2;

public class ItemMerchantGoodsFallBindingImpl extends ItemMerchantGoodsFallBinding  {

    /**
     * There are no included layouts, so mapBindings walks only this layout's own views.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views that have ids but no binding expression still get a slot in the bindings array,
        // here 6 and 7, so the constructor can pass them to the superclass.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.v_round_frame, 6);
        sViewsWithIds.put(R.id.v_space, 7);
    }
    /**
     * The root card view is kept only so its tag can be cleared; no expression writes to it.
     */
    @NonNull
    private final com.braritro.market.design.CoolapkCardView mboundView0;

    public ItemMerchantGoodsFallBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the number of slots mapBindings fills: indices 0 to 5 come from the layout's
        // binding tags, and 6 and 7 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemMerchantGoodsFallBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.braritro.market.widget.view.MaxWidthFrameLayout) bindings[6]
            , (com.braritro.market.widget.view.ScalingImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (com.braritro.market.widget.view.CoolEllipsizeTextView) bindings[3]
            , (android.widget.Space) bindings[7]
            );
        // Clears the tags that mapBindings used to find these views.
        this.imageView.setTag(null);
        this.infoContainer.setTag(null);
        this.mboundView0 = (com.braritro.market.design.CoolapkCardView) bindings[0];
        this.mboundView0.setTag(null);
        this.titleView.setTag(null);
        this.priceView.setTag(null);
        this.subtitleView.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pass fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing drops any single-variable bits, which is harmless
                // because every mask tested in executeBindings (0x21, 0x24, 0x30, 0x20, 0x28,
                // 0x22) contains 0x20.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial all-ones value, means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Routes a generic variable id to its typed setter; ids 207, 56, 164, 240 and 50 are
        // matched, and any other id returns false so the caller knows this layout lacks it. A
        // value of the wrong type fails at the cast.
        if (207 == variableId) {
            setGoods((com.braritro.market.model.FeedGoods) variable);
        }
        else if (56 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (164 == variableId) {
            setPrice((java.lang.String) variable);
        }
        else if (240 == variableId) {
            setOriginalPrice((java.lang.String) variable);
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
    public void setGoods(@Nullable com.braritro.market.model.FeedGoods Goods) {
        this.mGoods = Goods;
        synchronized(this) {
            // Bit 0x1 is only tested through the 0x21 masks, so a new goods object refreshes
            // titleView's text and visibility and nothing else.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(207);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            // Bit 0x2 reaches only the 0x22 block, which feeds subtitleView.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(56);
        super.requestRebind();
    }
    @Override
    public void setPrice(@Nullable java.lang.String Price) {
        this.mPrice = Price;
        synchronized(this) {
            // Bit 0x4 reaches only the 0x24 block, so a new price reloads imageView.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(164);
        super.requestRebind();
    }
    @Override
    public void setOriginalPrice(@Nullable java.lang.String OriginalPrice) {
        this.mOriginalPrice = OriginalPrice;
        synchronized(this) {
            // Bit 0x8 reaches only the 0x28 block, which sets priceView.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(240);
        super.requestRebind();
    }
    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            // Bit 0x10 reaches only the 0x30 block, which reattaches the listener on
            // infoContainer.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, since the superclass gets a local field count of 0,
        // so there is nothing to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the flags in one locked step means a setter that runs during
            // this pass sets a fresh bit and gets its own later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        com.braritro.market.model.FeedGoods goods = mGoods;
        java.lang.String title = mTitle;
        java.lang.String price = mPrice;
        java.lang.String originalPrice = mOriginalPrice;
        android.view.View.OnClickListener clickListener = mClickListener;
        java.lang.String modelPricePrice = null;
        boolean modelPricePriceIsEmpty = false;
        java.lang.String priceText = null;

        // Example: after setGoods and setPrice, dirtyFlags is 0x5. Both 0x5 & 0x21 and 0x5 & 0x24
        // are nonzero, so the price is read and imageView reloads. 0x5 & 0x30 and 0x5 & 0x28 are
        // zero, so the listener and priceView stay as they are.
        if ((dirtyFlags & 0x21L) != 0) {



                // A null goods leaves modelPricePrice null, which TextUtils.isEmpty counts as
                // empty.
                if (goods != null) {
                    // read goods.price
                    modelPricePrice = goods.getPrice();
                }
                // The price as served, with its currency sign. A null price is empty, so
                // titleView is set GONE below.
                priceText = modelPricePrice;


                // read TextUtils.isEmpty(goods.price)
                modelPricePriceIsEmpty = android.text.TextUtils.isEmpty(modelPricePrice);
            if((dirtyFlags & 0x21L) != 0) {
                if(modelPricePriceIsEmpty) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
        }
        if ((dirtyFlags & 0x24L) != 0) {

            // Passes the price string and R.drawable.placeholder_image to the image adapter for
            // imageView.
            ImageBindingAdapter.loadImage(mBindingComponent, this.imageView, price, null, R.drawable.placeholder_image, 0, null, null, null, Boolean.TRUE, null, null, null, null, null, null, null, null, null);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            ViewBindingAdapter2.setOnClickListener(this.infoContainer, clickListener, null);
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // The clip shape depends on no variable, so it is applied only on a full refresh.
            ViewBindingAdapter2.setClipShape(this.infoContainer, null, 8);
        }
        if ((dirtyFlags & 0x21L) != 0) {

            // Example: a price of "¥9.9" shows as it is and stays VISIBLE. An empty price gives
            // GONE.
            TextViewBindingAdapter.setText(this.titleView, priceText);
            this.titleView.setVisibility(modelPricePriceIsEmpty? android.view.View.GONE:android.view.View.VISIBLE);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            // originalPrice is written to priceView as given, with no emptiness check.
            TextViewBindingAdapter.setText(this.priceView, originalPrice);
        }
        if ((dirtyFlags & 0x22L) != 0) {

            // The title string goes to ImageLoaderHelper.loadImageContent for subtitleView rather
            // than being set as plain text.
            ImageLoaderHelper.loadImageContent(this.subtitleView, title, null, null, null, null, null, null);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): goods
        flag 1 (0x2L): title
        flag 2 (0x4L): price
        flag 3 (0x8L): originalPrice
        flag 4 (0x10L): clickListener
        flag 5 (0x20L): all bindings (invalidateAll)
        flag 6 (0x40L): goods.price is not empty
        flag 7 (0x80L): goods.price is empty
    flag mapping end*/
}
