/*
 * Finds its three views by id and keeps the click listener in step with them through a single
 * dirty bit. setClick raises the bit and requests a rebind. executeBindings clears the flags under
 * the lock and, if any were set, gives the listener to both the card and the more-comments label.
 * setModel stores the feed for getModel without scheduling a rebind, and setVariable accepts no
 * id.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.R;
import com.braritro.market.model.Feed;
import com.braritro.market.widget.LinerAdapterLayout;

/** Binding of the item_feed_reply_part layout: the card and its "view all comments" label take the clicks. */
public class ItemFeedReplyPartBinding extends ViewDataBinding {
    @NonNull
    public final View cardView;
    @NonNull
    public final LinerAdapterLayout feedReplyContainer;
    @NonNull
    public final TextView moreCommentView;
    @Bindable
    protected Feed mModel;
    @Bindable
    protected View.OnClickListener mClick;
    /**
     * Starts at -1, with all bits set, so hasPendingBindings is true until the first
     * executeBindings clears it.
     */
    private long mDirtyFlags = -1L;

    public ItemFeedReplyPartBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The root view itself is the card.
        cardView = root;
        feedReplyContainer = root.findViewById(R.id.feed_reply_container);
        moreCommentView = root.findViewById(R.id.more_comment_view);
        setRootTag(root);
        invalidateAll();
    }

    public void setModel(@Nullable Feed model) {
        mModel = model;
    }

    @Nullable
    public Feed getModel() {
        return mModel;
    }

    public void setClick(@Nullable View.OnClickListener click) {
        mClick = click;
        // Flag reads and writes share this object's lock with executeBindings and
        // hasPendingBindings.
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, so the variables can be set only through their own setters.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets exactly bit 1, the same bit setClick uses, since the listener is the only value
            // this class applies.
            mDirtyFlags = 1L;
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // A pass with nothing marked returns here without touching the views.
            if (mDirtyFlags == 0) return;
            mDirtyFlags = 0;
        }
        cardView.setOnClickListener(mClick);
        // Both views get the same listener, null included, which replaces any listener set before.
        moreCommentView.setOnClickListener(mClick);
    }
}
