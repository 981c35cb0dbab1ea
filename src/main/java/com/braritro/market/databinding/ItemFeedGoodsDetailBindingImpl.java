/*
 * Binds the goods detail layout: the feed goes to the included warning binding and its message to
 * an auto-link text, and the container layout gets a clip shape on full invalidation. setFeed ORs
 * bit 0x2 into mDirtyFlags and requests a rebind; invalidateAll sets 0x8; a change reported by the
 * warning binding sets 0x1. executeBindings snapshots the flags, runs the feed group when 0x2 or
 * 0x8 is set and the clip-shape group on 0x8 alone, then executes the warning binding. The click
 * listener is stored without touching the flags.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.braritro.market.R;

import bindingadapter.ImageLoaderHelper;
import bindingadapter.ViewBindingAdapter2;

public class ItemFeedGoodsDetailBindingImpl extends ItemFeedGoodsDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sixteen slots; slot 0, the root layout, holds the feed_warning include whose binding
        // lands in slot 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(16);
        sIncludes.setIncludes(0, 
            new String[] {"feed_warning"},
            new int[] {3},
            new int[] {R.layout.feed_warning});
        // Slots 4 to 15 are found only by id; slots 0 to 3 are the tagged bound views and the
        // include.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.max_width_layout2, 4);
        sViewsWithIds.put(R.id.view_pager, 5);
        sViewsWithIds.put(R.id.indicator_view, 6);
        sViewsWithIds.put(R.id.spacer_end, 7);
        sViewsWithIds.put(R.id.spacer_bottom, 8);
        sViewsWithIds.put(R.id.space_left, 9);
        sViewsWithIds.put(R.id.extra_layout, 10);
        sViewsWithIds.put(R.id.header_text, 11);
        sViewsWithIds.put(R.id.rating_bar, 12);
        sViewsWithIds.put(R.id.date_text2, 13);
        sViewsWithIds.put(R.id.space_top, 14);
        sViewsWithIds.put(R.id.space_end, 15);
    }

    public ItemFeedGoodsDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ItemFeedGoodsDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field, the warning binding as local field 0. Slots are positional, so
        // bindings[2] becomes messageText and bindings[13] dateText.
        super(bindingComponent, root, 1
            , (com.braritro.market.databinding.FeedWarningBinding) bindings[3]
            , (android.widget.TextView) bindings[13]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.Space) bindings[8]
            , (android.widget.Space) bindings[14]
            , (android.widget.Space) bindings[9]
            , (com.braritro.market.widget.view.IndicatorView) bindings[6]
            , (com.braritro.market.widget.view.BadBadRatingBar) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.Space) bindings[15]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Space) bindings[7]
            , (androidx.viewpager2.widget.ViewPager2) bindings[5]
            , (com.braritro.market.widget.view.MaxWidthFrameLayout) bindings[4]
            );
        this.containerLayout.setTag(null);
        this.rootLayout.setTag(null);
        this.messageText.setTag(null);
        // Registers the warning binding as contained, so its rebind requests go through this
        // binding.
        setContainedBinding(this.warningBinding);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone covers both groups in executeBindings: 0xa (0x8 | 0x2) for the feed
                // and 0x8 for the clip shape.
                mDirtyFlags = 0x8L;
        }
        // The child is invalidated too so executeBindingsOn refreshes it in the same pass.
        warningBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (warningBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 207 is the feed id and 50 the click-listener id; any other id returns false.
        if (207 == variableId) {
            setFeed((com.braritro.market.model.Feed) variable);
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
    public void setFeed(@Nullable com.braritro.market.model.Feed Feed) {
        this.mFeed = Feed;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Observers hear of the change now; requestRebind schedules executeBindings for later.
        notifyPropertyChanged(207);
        super.requestRebind();
    }
    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        // No bit is set and no rebind requested; no expression in executeBindings reads the
        // listener.
        this.mClickListener = ClickListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onFeedWarningChanged((com.braritro.market.databinding.FeedWarningBinding) object, fieldId);
        }
        return false;
    }
    private boolean onFeedWarningChanged(com.braritro.market.databinding.FeedWarningBinding FeedWarning, int fieldId) {
        // Field id 0 reports a change to the whole child; the 0x1 bit makes a pass pending, and
        // executeBindingsOn applies the child's work.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The child shares the lifecycle owner so its observers follow the same lifecycle.
        warningBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        java.lang.String feedGetMessage = null;

        synchronized(this) {
            // Zeroing under the lock means a change made during the pass sets new bits for the
            // next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.braritro.market.model.Feed feed = mFeed;
        if ((dirtyFlags & 0xaL) != 0) {



                // With a null feed the message stays null and null is passed on to
                // setAutoLinkText.
                if (feed != null) {
                    // read feed.message
                    feedGetMessage = feed.getMessage();
                }
        }
        // Example: setFeed alone leaves 0x2, and 0x2 & 0xa is nonzero, so the child and the
        // message update while the 0x8 clip-shape group is skipped.
        if ((dirtyFlags & 0xaL) != 0) {
                this.warningBinding.setFeed(feed);
                ImageLoaderHelper.setAutoLinkText(this.messageText, feedGetMessage, null, null, null, null, null, null);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Runs only on full invalidation; the 4 is passed on unchanged.
            ViewBindingAdapter2.setClipShape(this.containerLayout, null, 4);
        }
        // Runs the warning binding's pending work after it has received the feed.
        executeBindingsOn(warningBinding);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
