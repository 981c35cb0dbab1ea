/*
 * Holds the views of a feed-like notification row plus three values set by the caller: a click
 * listener, the feed and a retry state. Only the listener reaches the views, on the content block
 * and the avatar frame. The feed and the retry state are just stored. The caller fills the texts
 * through the public fields.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;
import com.braritro.market.model.Feed;

/** Binding of item_notification_feed_like: a like on the user's feed; its content and the avatar go to clickListener. */
public class ItemNotificationFeedLikeBinding extends ViewsOnlyBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.avatarContainer, 1);
        sViewsWithIds.put(R.id.like_user_name_view, 2);
        sViewsWithIds.put(R.id.title_view, 3);
        sViewsWithIds.put(R.id.content_view, 4);
        sViewsWithIds.put(R.id.message_view, 5);
    }

    @NonNull public final FrameLayout avatarContainer;
    @NonNull public final TextView likeUserNameView;
    @NonNull public final TextView titleView;
    @NonNull public final LinearLayout contentView;
    @NonNull public final TextView messageView;
    private View.OnClickListener clickListener;
    private Feed feed;
    private Object retryState;

    public ItemNotificationFeedLikeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots cover indexes 0 to 5; no field here reads slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ItemNotificationFeedLikeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.avatarContainer = (FrameLayout) bindings[1];
        this.likeUserNameView = (TextView) bindings[2];
        this.titleView = (TextView) bindings[3];
        this.contentView = (LinearLayout) bindings[4];
        this.messageView = (TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        // The root itself gets no listener; only taps on the content block and the avatar reach
        // it. A null listener clears both.
        contentView.setOnClickListener(clickListener);
        avatarContainer.setOnClickListener(clickListener);
    }

    public Feed getFeed() {
        return feed;
    }

    public void setFeed(@Nullable Feed feed) {
        // Only stored; the views are not updated from it.
        this.feed = feed;
    }

    /** The action state of the row's buttons (a new one per bind). */
    public void setRetryState(@Nullable Object retryState) {
        this.retryState = retryState;
    }
}
