/*
 * Holds the views of a reply action bar and routes one click listener to its picture, mention and
 * emotion buttons. The constructor looks each view up by id and calls invalidateAll, so a first
 * bind is queued. setClickListener stores the listener, sets dirty bit 1 and asks for a rebind.
 * executeBindings later clears the flag and hands the listener to the three buttons. The dirty
 * flag is read and written only under the binding's own lock.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.R;

/** Binding of the feed_reply_action layout: the picture, mention and emotion buttons take the clicks. */
public class FeedReplyActionBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final ImageView moreIcon;
    @NonNull
    public final TextView countText;
    @NonNull
    public final TextView buttonImage;
    @NonNull
    public final TextView buttonAt;
    @NonNull
    public final TextView buttonEmotion;
    @Bindable
    protected View.OnClickListener mClickListener;
    private long mDirtyFlags = -1L;

    public FeedReplyActionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The root view itself is the container, so the layout's root must be a LinearLayout or
        // this cast throws ClassCastException.
        container = (LinearLayout) root;
        moreIcon = root.findViewById(R.id.more_icon);
        countText = root.findViewById(R.id.count_text);
        buttonImage = root.findViewById(R.id.button_image);
        buttonAt = root.findViewById(R.id.button_at);
        buttonEmotion = root.findViewById(R.id.button_emotion);
        setRootTag(root);
        invalidateAll();
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        mClickListener = clickListener;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        requestRebind();
    }

    @Nullable
    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    /**
     * Returns false for every id, so the listener can only be given through setClickListener.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
            // Returns early when no set or invalidate has happened since the last pass; moreIcon
            // and countText never get the listener.
            if (mDirtyFlags == 0) return;
            mDirtyFlags = 0;
        }
        buttonImage.setOnClickListener(mClickListener);
        buttonAt.setOnClickListener(mClickListener);
        buttonEmotion.setOnClickListener(mClickListener);
    }
}
