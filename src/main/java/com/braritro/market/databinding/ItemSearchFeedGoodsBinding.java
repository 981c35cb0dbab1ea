/*
 * Binds a GoodsCard to a search result row: its title, a labelled price and the cover image.
 * setGoods stores the card and marks the binding dirty with a single flag taken without a lock;
 * executeBindings clears the flag and writes the views. setVariable returns false for every id, so
 * the card can only be set through setGoods.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.R;
import com.braritro.market.ThemeManager;
import com.braritro.market.viewholder.GoodsCard;

/**
 * Binding of the item_search_feed_goods layout: a goods found by the search (its cover, title,
 * tags, price) with the buttons to open it and to share it in a feed. Variable goods (a GoodsCard).
 */
public class ItemSearchFeedGoodsBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final View cardView;
    @NonNull
    public final LinearLayout tagSpaceView;
    @NonNull
    public final View imageContainer;
    @NonNull
    public final ImageView coverView;
    @NonNull
    public final TextView goodsTitleView;
    @NonNull
    public final TextView priceText;
    @NonNull
    public final TextView titleText;
    @Nullable
    private GoodsCard mGoods;
    private boolean mDirty = true;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tag_space_view, 1);
        sViewsWithIds.put(R.id.image_container, 2);
        sViewsWithIds.put(R.id.cover_view, 3);
        sViewsWithIds.put(R.id.goods_title_view, 4);
        sViewsWithIds.put(R.id.price_text, 5);
        sViewsWithIds.put(R.id.title_text, 6);
    }

    public ItemSearchFeedGoodsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Seven slots: the card root at 0 and the six mapped views at 1 to 6.
        Object[] bindings = mapBindings(bindingComponent, root, 7, null, sViewsWithIds);
        this.cardView = (View) bindings[0];
        // Clears the root's plain tag that mapBindings read; setRootTag below then attaches this
        // binding to the root.
        this.cardView.setTag(null);
        this.tagSpaceView = (LinearLayout) bindings[1];
        this.imageContainer = (View) bindings[2];
        this.coverView = (ImageView) bindings[3];
        this.goodsTitleView = (TextView) bindings[4];
        this.priceText = (TextView) bindings[5];
        this.titleText = (TextView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @Nullable
    public GoodsCard getGoods() {
        return mGoods;
    }

    public void setGoods(@Nullable GoodsCard goods) {
        mGoods = goods;
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        mDirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return mDirty;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /** Shows the goods' title, price (in yuan) and cover. */
    @Override
    protected void executeBindings() {
        mDirty = false;
        GoodsCard goods = mGoods;
        // A null card returns after clearing the flag, leaving whatever the views showed for the
        // previous card.
        if (goods == null) return;
        goodsTitleView.setText(goods.getTitle());
        // An empty price empties the text. Otherwise the fixed prefix is put before the price, so
        // "19.9" is shown as that prefix followed by 19.9.
        priceText.setText(goods.getPrice().isEmpty() ? "" : "券后 " + goods.getPrice());
        // An empty cover skips loading, so the image view keeps its earlier picture; otherwise the
        // image loader fills coverView using the root view's context.
        if (!goods.getCover().isEmpty()) ThemeManager.imageLoader().displayImage(getRoot().getContext(), goods.getCover(), coverView);
    }
}
