/*
 * Fills the reply strip under a feed item from the feed's reply rows, and hides the strip when
 * there is nothing to show. setFeed stores the feed, sets dirty bit 0x1 and asks for a rebind,
 * while invalidateAll sets 0x2. executeBindings takes and clears the flags under the lock and, if
 * either bit is set, rebuilds the whole text from scratch.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedReply;

import java.util.List;

/**
 * Dirty bits: 0x1 the feed, 0x2 a full rebind.
 */
public class FeedReplyViewBindingImpl extends FeedReplyViewBinding {

    private long mDirtyFlags = -1L;

    public FeedReplyViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // With no id table, mapBindings collects both views by their binding tags: index 0 the
        // root layout, index 1 the reply text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
    }

    private FeedReplyViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[0]
                , (TextView) bindings[1]
        );
        this.rootLayout.setTag(null);
        this.replyText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // 207 is the id setFeed itself notifies, so only that variable is accepted; any other id
        // returns false.
        if (207 == variableId) {
            setFeed((Feed) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setFeed(@Nullable Feed Feed) {
        this.mFeed = Feed;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(207);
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
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            StringBuilder text = new StringBuilder();
            List<FeedReply> replies = mFeed != null ? mFeed.getReplyRows() : null;
            // Example: replies from user A saying hi and user B saying ok give the two lines A: hi
            // and B: ok; a newline is added only before the second and later lines.
            if (replies != null) {
                for (FeedReply reply : replies) {
                    if (text.length() > 0) text.append('\n');
                    text.append(reply.getUserName()).append(": ").append(reply.getMessage());
                }
            }
            TextViewBindingAdapter.setText(this.replyText, text);
            // Every reply adds at least the two characters of the separator, so the strip is GONE
            // only when the feed is null, its reply list is null or the list is empty.
            this.rootLayout.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }
}
