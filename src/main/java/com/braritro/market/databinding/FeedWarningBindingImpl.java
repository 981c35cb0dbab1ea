/*
 * Shows a feed's moderator note in a clickable row, and hides the row when the note is null or
 * empty. Each setter marks its own dirty bit and requests a rebind, while invalidateAll marks the
 * full-rebind bit. executeBindings takes and clears the flags under the lock and reruns only the
 * parts whose bits are set, so the listener and the note are refreshed independently.
 */
package com.braritro.market.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.braritro.market.R;
import com.braritro.market.model.Feed;

/**
 * Dirty bits: 0x1 the click listener, 0x2 a full rebind, 0x4 the feed. The row shows the feed's
 * moderator note and is hidden when there is none.
 */
public class FeedWarningBindingImpl extends FeedWarningBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Only the note's text view is found by id, into slot 1; slot 0 of the mapBindings array
        // is the root row.
        sViewsWithIds.put(R.id.warning_text, 1);
    }

    private long mDirtyFlags = -1L;

    public FeedWarningBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private FeedWarningBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[0]
                , (TextView) bindings[1]
        );
        this.rootLayout.setTag(null);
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
        // 207 selects the feed and 50 the click listener, the same ids the setters notify; the
        // method returns true only for these two.
        if (207 == variableId) {
            setFeed((Feed) variable);
        } else if (50 == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setFeed(@Nullable Feed Feed) {
        this.mFeed = Feed;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(207);
        super.requestRebind();
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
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
            mDirtyFlags = 0;
        }
        // Mask 0x3 runs for a new listener or a full rebind: after setClickListener alone the
        // flags are 0x1, so only this block runs and the note is left as it is.
        if ((dirtyFlags & 0x3L) != 0) {
            this.rootLayout.setOnClickListener(mClickListener);
        }
        // Mask 0x6 runs for a new feed or a full rebind; a null feed gives a null note, which
        // TextUtils.isEmpty treats like an empty one, so the row is GONE.
        if ((dirtyFlags & 0x6L) != 0) {
            String note = mFeed != null ? mFeed.getAdminInfo() : null;
            TextViewBindingAdapter.setText(this.warningText, note);
            this.rootLayout.setVisibility(TextUtils.isEmpty(note) ? View.GONE : View.VISIBLE);
        }
    }
}
