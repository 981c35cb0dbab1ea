/*
 * Implements the row's setters with one pending flag. Each setter stores its value and calls
 * invalidateAll, and the next binding pass writes the feed's user name, the price string and the
 * click handler into the views.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;
import com.braritro.market.model.Feed;

/** Binds the author's name, the price text and the row's and the author's taps to the handler. */
public class ItemSecondHandSearchBindingImpl extends ItemSecondHandSearchBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.content_layout, 1);
        sViewsWithIds.put(R.id.author_view, 2);
        sViewsWithIds.put(R.id.source_icon, 3);
        sViewsWithIds.put(R.id.source_text, 4);
        sViewsWithIds.put(R.id.user_name_text, 5);
        sViewsWithIds.put(R.id.message_title_text, 6);
        sViewsWithIds.put(R.id.store_type_text, 7);
        sViewsWithIds.put(R.id.price_layout, 8);
        sViewsWithIds.put(R.id.title_text, 9);
        sViewsWithIds.put(R.id.sold_badge, 10);
        sViewsWithIds.put(R.id.sold_stamp, 11);
    }

    /**
     * True while a pass is pending; it is read and written under this, and starts true so the
     * first pass runs.
     */
    private boolean mPending = true;

    public ItemSecondHandSearchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots: the root at 0 and the eleven mapped views at 1 to 11, in the order the
        // base constructor casts them.
        super(bindingComponent, root, 0, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
        itemView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mPending = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mPending;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id: values are set only through the typed setters.
        return false;
    }

    @Override
    public void setFeed(@Nullable Feed feed) {
        this.feed = feed;
        invalidateAll();
    }

    @Override
    public void setPrice(@Nullable String price) {
        this.price = price;
        invalidateAll();
    }

    @Override
    public void setHandler(@Nullable View.OnClickListener handler) {
        this.handler = handler;
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // All three values share this flag, so a pass reads whichever values are current, even
            // if several setters ran before it.
            mPending = false;
        }
        userNameText.setText(feed == null ? null : feed.getUserName());
        // The price string goes into titleText; a null price clears it.
        titleText.setText(price);
        itemView.setOnClickListener(handler);
        // The same handler serves the whole row and the author area; null removes both listeners.
        authorView.setOnClickListener(handler);
    }
}
