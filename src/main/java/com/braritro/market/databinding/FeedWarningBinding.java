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
 * Binding of the feed_warning layout, a notice row included in feed and rating layouts: the
 * feed's moderator note; its clicks go to the click listener.
 */
public abstract class FeedWarningBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextView warningText;

    @Bindable
    protected Feed mFeed;
    @Bindable
    protected View.OnClickListener mClickListener;

    protected FeedWarningBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            LinearLayout rootLayout, TextView warningText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.warningText = warningText;
    }

    public abstract void setFeed(@Nullable Feed feed);

    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
}
