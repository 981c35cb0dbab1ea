/*
 * Builds the rating row's 13 view slots, hands them to the base fields, and on a full invalidation
 * clips the three labels and the root layout. setFeed only stores the feed. executeBindings acts
 * on bit 0x2 alone, which invalidateAll sets in the constructor and on later calls.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.braritro.market.R;

public class ItemFeedSourceRatingBindingImpl extends ItemFeedSourceRatingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Nine id views take slots 4 to 12. Slots 0 to 3 hold the root layout and the three
        // labels, which are found by their tags, so mapBindings gets 13 slots.
        sViewsWithIds.put(R.id.footer_text, 4);
        sViewsWithIds.put(R.id.second_space, 5);
        sViewsWithIds.put(R.id.third_container, 6);
        sViewsWithIds.put(R.id.third_text, 7);
        sViewsWithIds.put(R.id.first_container, 8);
        sViewsWithIds.put(R.id.first_text, 9);
        sViewsWithIds.put(R.id.second_container, 10);
        sViewsWithIds.put(R.id.second_text, 11);
        sViewsWithIds.put(R.id.space_middle, 12);
    }

    public ItemFeedSourceRatingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ItemFeedSourceRatingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The labels are not in slot order. thirdLabel is slot 1, firstLabel slot 2 and
        // secondLabel slot 3, so the slot numbers cannot be read off the field order.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (com.braritro.market.widget.view.CoolEllipsizeTextView) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[3]
            , (com.braritro.market.widget.view.CoolEllipsizeTextView) bindings[11]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (com.braritro.market.widget.view.CoolEllipsizeTextView) bindings[7]
            , (android.widget.Space) bindings[12]
            , (android.widget.Space) bindings[5]
            , (android.widget.LinearLayout) bindings[0]
            , (com.braritro.market.widget.view.CoolEllipsizeTextView) bindings[4]
            );
        // These four views were found by their tags, which are cleared here. They are also the
        // only views executeBindings touches.
        this.firstLabel.setTag(null);
        this.secondLabel.setTag(null);
        this.thirdLabel.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x2, which is the bit executeBindings checks.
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
        // Id 207 is the only variable accepted here. Any other id returns false.
        if (207 == variableId) {
            setFeed((com.braritro.market.model.Feed) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFeed(@Nullable com.braritro.market.model.Feed Feed) {
        // This stores the feed without setting a dirty bit or requesting a rebind.
        this.feed = Feed;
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
            // The flags are copied and cleared together under the lock, so invalidations during
            // the pass are kept for the next one.
            mDirtyFlags = 0;
        }
        // Each label passes 3 and the root layout passes 8 to setClipShape. The feed is not read
        // here.
        if ((dirtyFlags & 0x2L) != 0) {
            bindingadapter.ViewBindingAdapter2.setClipShape(this.firstLabel, null, 3);
            bindingadapter.ViewBindingAdapter2.setClipShape(this.secondLabel, null, 3);
            bindingadapter.ViewBindingAdapter2.setClipShape(this.thirdLabel, null, 3);
            bindingadapter.ViewBindingAdapter2.setClipShape(this.rootLayout, null, 8);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): feed
        flag 1 (0x2L): null
    flag mapping end*/
}
