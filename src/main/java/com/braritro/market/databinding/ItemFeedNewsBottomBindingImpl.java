/*
 * Binds a Feed to the bottom bar of a news item. The bar is a LinearLayout root holding an action
 * view, a text view and an included reply layout with its own binding. setFeed stores the feed,
 * sets a dirty bit and requests a rebind. The later executeBindings pass pushes the feed into the
 * included reply binding and, through ViewBindingAdapter2, into the action view, then runs the
 * reply binding's own pending work. The dirty bits are read and written under synchronized(this):
 * 0x1 for a change reported by the reply binding, 0x2 for the feed and 0x4 for a full
 * invalidation.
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
import androidx.lifecycle.LifecycleOwner;

import com.braritro.market.R;
import com.braritro.market.model.Feed;
import com.braritro.market.widget.FeedActionView2;

import bindingadapter.ViewBindingAdapter2;

public class ItemFeedNewsBottomBindingImpl extends ItemFeedNewsBottomBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The layout has 4 binding slots. Slot 0, the root, includes feed_reply_view, whose
        // binding lands in slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[]{"feed_reply_view"},
                new int[]{2}, new int[]{R.layout.feed_reply_view});
        sViewsWithIds = new SparseIntArray();
        // count_text5 is found by id and goes to slot 3. Slot 1, the action view, is not in this
        // map, so it is found through its binding tag.
        sViewsWithIds.put(R.id.count_text5, 3);
    }

    // views
    @NonNull
    private final LinearLayout mRootLayout;
    // bit set of the bindings still waiting to be executed
    private long mDirtyFlags = -1L;

    public ItemFeedNewsBottomBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ItemFeedNewsBottomBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves observed field 0 for the included reply binding, which
        // onFieldChange later receives as localFieldId 0.
        super(bindingComponent, root, 1
                , (FeedReplyViewBinding) bindings[2]
                , (FeedActionView2) bindings[1]
                , (TextView) bindings[3]
        );
        this.actionView.setTag(null);
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        // Registering the included binding lets its change reports reach onFieldChange here.
        setContainedBinding(this.replyView);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 0x4 is set, and executeBindings treats it as a full refresh because it
            // passes both the 0x6 and the 0x4 tests.
            mDirtyFlags = 0x4L;
        }
        replyView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The result is true if either this binding or the included reply binding still has work
        // left.
        if (replyView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // The id matched here is the same one setFeed reports through notifyPropertyChanged. Any
        // other id returns false.
        if (207 == variableId) {
            setFeed((Feed) variable);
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeFeedReplyView((FeedReplyViewBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeFeedReplyView(FeedReplyViewBinding FeedReplyView, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x1 only marks that work is pending. No mask in executeBindings tests it,
                // but executeBindingsOn still runs for the included binding.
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
            // Reading and clearing the flags under the lock means a setter that runs during this
            // pass sets fresh bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Feed feed = this.feed;

        // Example: after setFeed alone the flags are 0x2, so this block runs and the 0x4 block
        // does not. After invalidateAll the flags are 0x4, and both blocks run.
        if ((dirtyFlags & 0x6L) != 0) {
            this.replyView.setFeed(feed);
            ViewBindingAdapter2.setFeedAction(this.actionView, feed);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            ViewBindingAdapter2.setActionEnabled(this.actionView, true);
        }
        executeBindingsOn(replyView);
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The owner is forwarded so the included binding observes with the same lifecycle.
        this.replyView.setLifecycleOwner(lifecycleOwner);
    }
}
