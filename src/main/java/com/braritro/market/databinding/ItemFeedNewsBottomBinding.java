/*
 * Declares the typed views and the feed variable that a subclass fills in and binds. One of those
 * views is an included layout's own binding. The subclass constructor passes every view in, and
 * setFeed is left to the subclass, which writes the protected feed field that getFeed returns.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.model.Feed;
import com.braritro.market.widget.FeedActionView2;

/**
 * Binding of the item_feed_news_bottom layout, the bottom of a news feed item: the feed's actions,
 * its latest replies (feed_reply_view) and a count.
 */
public abstract class ItemFeedNewsBottomBinding extends ViewDataBinding {
    /**
     * The included reply layout's binding, so its views are reached through its fields rather than
     * directly from this layout.
     */
    @NonNull
    public final FeedReplyViewBinding replyView;
    @NonNull
    public final FeedActionView2 actionView;
    @NonNull
    public final TextView countText;

    @Bindable
    protected Feed feed;

    protected ItemFeedNewsBottomBinding(DataBindingComponent _bindingComponent, View _root,
            int _localFieldCount, FeedReplyViewBinding replyView, FeedActionView2 actionView,
            TextView countText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.replyView = replyView;
        this.actionView = actionView;
        this.countText = countText;
    }

    public abstract void setFeed(@Nullable Feed feed);

    @Nullable
    public Feed getFeed() {
        return feed;
    }
}
