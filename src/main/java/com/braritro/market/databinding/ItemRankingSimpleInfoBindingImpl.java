/*
 * Implements the ranking info binding. mapBindings finds five views: the root card at slot 0, the
 * name text at slot 1 and three more by id, and the constructor hands all five to the base class.
 * The only binding is a clip shape on the name text, gated by dirty bit 0x2, which invalidateAll
 * sets. setVariable sends id 207 to setEntity, which stores the entity; executeBindings does not
 * read it.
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
import com.braritro.market.model.Entity;

import bindingadapter.ViewBindingAdapter2;

public class ItemRankingSimpleInfoBindingImpl extends ItemRankingSimpleInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The id map sends bottom_end_layout to slot 2 (container), title_text to slot 3
        // (titleText) and count_text4 to slot 4 (rankTextView).
        sViewsWithIds.put(R.id.bottom_end_layout, 2);
        sViewsWithIds.put(R.id.title_text, 3);
        sViewsWithIds.put(R.id.count_text4, 4);
    }

    // bit flags of the bindings still waiting to be executed
    private long mDirtyFlags = -1L;

    public ItemRankingSimpleInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemRankingSimpleInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (CoolapkCardView) bindings[0]
            , (TextView) bindings[4]
            , (LinearLayout) bindings[2]
            , (TextView) bindings[1]
            , (TextView) bindings[3]
        );
        // Only the card and the name text carry binding tags, so only their tags are cleared.
        this.card.setTag(null);
        this.nameText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-invalidation bit here, and no method in this class sets bit 0x1.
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
        // Id 207 is taken as an Entity, and any other id returns false so the caller knows this
        // binding did not accept it.
        if (207 == variableId) {
            // A value that is not an Entity fails this cast with a ClassCastException.
            setEntity((Entity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEntity(@Nullable Entity Entity) {
        this.entity = Entity;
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
        // After invalidateAll the flags are 0x2, and 0x2 & 0x2 is not zero, so the clip shape is
        // applied with null and 4 as given.
        if ((dirtyFlags & 0x2L) != 0) {
            ViewBindingAdapter2.setClipShape(this.nameText, null, 4);
        }
    }
}
