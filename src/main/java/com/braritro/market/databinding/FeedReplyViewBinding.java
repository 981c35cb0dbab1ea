package com.braritro.market.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.model.Feed;

/**
 * Binding of the feed_reply_view layout, included under a feed item: the feed's latest replies,
 * one "name: message" line each; hidden when the feed has none.
 */
public abstract class FeedReplyViewBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextView replyText;

    @Bindable
    protected Feed mFeed;

    protected FeedReplyViewBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            LinearLayout rootLayout, TextView replyText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.replyText = replyText;
    }

    public abstract void setFeed(@Nullable Feed feed);
}
