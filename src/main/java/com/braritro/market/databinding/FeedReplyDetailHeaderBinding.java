/*
 * Keeps references to a page header's toolbar, divider and content frame, found by id under the
 * root; it binds no values of its own.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;

/** Binding of the feed_reply_detail_header layout: a toolbar and a divider over a page's list. */
public class FeedReplyDetailHeaderBinding extends ViewsOnlyBinding {
    @NonNull public final Toolbar toolbar;
    @NonNull public final View divider;
    @NonNull public final FrameLayout container;

    public FeedReplyDetailHeaderBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        toolbar = root.findViewById(R.id.toolbar);
        divider = root.findViewById(R.id.divider);
        container = root.findViewById(R.id.container);
        // Tags the root with this binding so it can later be fetched from the view, then queues a
        // first bind once all fields are set.
        setRootTag(root);
        invalidateAll();
    }
}
