/*
 * Binds the rating detail item, whose only effect on views is passing the feed into the included
 * feed warning binding. setFeed sets dirty bit 0x2, a change reported by the included binding sets
 * 0x1, and invalidateAll sets 0x8. executeBindings passes the feed on when 0x2 or 0x8 is set, then
 * always runs the included binding's pending work. setClickListener stores the listener without
 * setting a bit or requesting a rebind, and executeBindings does not read it.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.braritro.market.R;
import com.braritro.market.model.Feed;
import com.braritro.market.widget.LinerAdapterLayout;

public class ItemFeedRatingDetailV4BindingImpl extends ItemFeedRatingDetailV4Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0, the root, includes feed_warning, whose binding goes to slot 1. The other four
        // views are found by id into slots 2 to 5.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, new String[]{"feed_warning"},
                new int[]{1}, new int[]{R.layout.feed_warning});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.compose_view, 2);
        sViewsWithIds.put(R.id.adapter_layout, 3);
        sViewsWithIds.put(R.id.space_bottom, 4);
        sViewsWithIds.put(R.id.space_end, 5);
    }

    // bit set of the bindings still waiting to be executed
    private long mDirtyFlags = -1L;

    public ItemFeedRatingDetailV4BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ItemFeedRatingDetailV4BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves observed field 0 for the included warning binding,
        // matching the case in onFieldChange.
        super(bindingComponent, root, 1
                , (FeedWarningBinding) bindings[1]
                , (LinearLayout) bindings[0]
                , (ComposeView) bindings[2]
                , (Space) bindings[4]
                , (Space) bindings[5]
                , (LinerAdapterLayout) bindings[3]
        );
        this.containerLayout.setTag(null);
        // Registers the included binding so its change reports reach onFieldChange.
        setContainedBinding(this.feedWarning);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        // The included binding is invalidated as well, so the next pass refreshes both layouts.
        feedWarning.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding also counts as pending here.
        if (feedWarning.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (207 == variableId) {
            setFeed((Feed) variable);
        } else if (50 == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFeed(@Nullable Feed Feed) {
        this.feed = Feed;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(207);
        super.requestRebind();
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeFeedWarning((FeedWarningBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeFeedWarning(FeedWarningBinding FeedWarning, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x1 only marks pending work. No mask in executeBindings tests it, but
                // executeBindingsOn still runs for the included binding.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Feed feed = this.feed;

        // 0xa is the feed (0x2) or invalidation (0x8). Example: after setFeed the flags are 0x2
        // and the feed is passed on. A change reported by the included binding alone gives 0x1,
        // which skips this block and only runs the included binding.
        if ((dirtyFlags & 0xaL) != 0) {
            this.feedWarning.setFeed(feed);
        }
        executeBindingsOn(feedWarning);
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The owner is forwarded so the included binding observes with the same lifecycle.
        this.feedWarning.setLifecycleOwner(lifecycleOwner);
    }
}
