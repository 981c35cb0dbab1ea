/*
 * Concrete binding of a goods grid cell; its superclass declares the view fields and the goods
 * field. The card root, the price and action views and an included text_with_tags layout all come
 * from one mapBindings call. The included layout gets its own binding, which this one invalidates,
 * checks and runs along with itself. setFeedGoods and setVariable only keep the goods in
 * mFeedGoods; executeBindings writes no goods data to the views.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.R;
import com.braritro.market.design.CoolapkCardView;
import com.braritro.market.model.FeedGoods;

/**
 * A goods grid cell: the card, its title with tags (text_with_tags), its price and its action.
 * The holder fills the views from the goods it keeps here.
 */
public class ItemFeedGoodsGridBindingImpl extends ItemFeedGoodsGridBinding {

    /**
     * Room for 6 slots, matching the array size; the included layout sits in slot 5.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(6);
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Under the root at index 0, the include tagged text_with_tags takes slot 5 and is bound
        // as R.layout.text_with_tags; the other four views take slots 1 to 4.
        sIncludes.setIncludes(0, new String[] {"text_with_tags"}, new int[] {5}, new int[] {R.layout.text_with_tags});
        sViewsWithIds.put(R.id.action_view, 1);
        sViewsWithIds.put(R.id.bottom_view, 2);
        sViewsWithIds.put(R.id.action_text_view, 3);
        sViewsWithIds.put(R.id.price_view, 4);
    }

    /**
     * Starts with every bit set. invalidateAll narrows it to 1 and executeBindings sets 0, so any
     * nonzero value means work is pending.
     */
    private long mDirtyFlags = -1L;

    public ItemFeedGoodsGridBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ItemFeedGoodsGridBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes the views in its own parameter order (price, action, bottom, card,
        // action text, included binding), not in slot order.
        super(bindingComponent, root, 0
                , (TextView) bindings[4]
                , (LinearLayout) bindings[1]
                , (LinearLayout) bindings[2]
                , (CoolapkCardView) bindings[0]
                , (TextView) bindings[3]
                , (TextWithTagsBinding) bindings[5]
        );
        // Clears the card's tag before setRootTag puts this binding on the root.
        this.cardView.setTag(null);
        // Makes this binding the container of the included one, so the included binding's rebinds
        // are requested through this one.
        setContainedBinding(this.textWithTags);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Invalidates the included binding too, so both are rebound in the same pass.
        textWithTags.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending while this binding is dirty or the included one still has work.
        return textWithTags.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only id 207 is accepted, cast to FeedGoods; any other id returns false.
        if (207 == variableId) {
            setFeedGoods((FeedGoods) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setFeedGoods(@Nullable FeedGoods FeedGoods) {
        // Only stores the goods; no view is touched here.
        this.mFeedGoods = FeedGoods;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // Runs the included layout's pending bindings as part of this pass.
        executeBindingsOn(textWithTags);
    }
}
