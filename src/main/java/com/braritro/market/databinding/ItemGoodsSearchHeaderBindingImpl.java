/*
 * Implements the header binding's click-listener variable with a two-bit dirty mask.
 * setClickListener, which setVariable with id 50 also reaches, stores the listener, raises its
 * bit, notifies observers of property 50 and requests a rebind. executeBindings takes and clears
 * the flags under the lock. When either bit is set, it hands the current listener to the clear
 * text and the search text.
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

/**
 * The goods search header: the search box and the clear action of the search history take the
 * click listener. Dirty bits: 0x1 the listener, 0x2 a full rebind.
 */
public class ItemGoodsSearchHeaderBindingImpl extends ItemGoodsSearchHeaderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only hint_text and history_text are found by id; slots 1 and 2 come from the views'
        // binding tags, and slot 0 is the root.
        sViewsWithIds.put(R.id.hint_text, 3);
        sViewsWithIds.put(R.id.history_text, 4);
    }

    /**
     * Starts at -1 so every bit is set, and the first executeBindings applies the listener even if
     * none was given.
     */
    private long mDirtyFlags = -1L;

    public ItemGoodsSearchHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ItemGoodsSearchHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are passed in the base constructor's parameter order, so slot 2 comes after
        // slots 3 and 4 in the argument list.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[0]
                , (TextView) bindings[1]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
                , (TextView) bindings[2]
        );
        // Clears the binding tags that located the three views that take data.
        this.rootContainer.setTag(null);
        this.clearText.setTag(null);
        this.searchText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than adding to them: 0x2 alone already falls inside the
            // mask executeBindings checks.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 50 is the id that setClickListener also notifies, so both paths reach one setter. A
        // value that is not a listener fails the cast with ClassCastException.
        if (50 == variableId) {
            setClickListener((View.OnClickListener) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of the binding's properties that the listener changed before the views
        // are rebound.
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Reading and clearing happen in one locked step, so a flag raised after this point
            // stays set for the next pass.
            mDirtyFlags = 0;
        }
        View.OnClickListener clickListener = mClickListener;
        // Example: after setClickListener alone the flags are 0x1, after invalidateAll they are
        // 0x2, and after construction every bit is set. Each of these ANDed with 0x3 is non-zero,
        // so the listeners are set; flags of 0 skip the views.
        if ((dirtyFlags & 0x3L) != 0) {
            this.clearText.setOnClickListener(clickListener);
            this.searchText.setOnClickListener(clickListener);
        }
    }
}
