/*
 * Keeps references to the views of a reply sheet: the mask behind it, the sliding sheet, its close
 * button and the frame that holds the page; it binds no data and sets no listener itself.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;
import com.braritro.market.widget.view.SlideUpView;

/** Binding of the feed_reply_detail layout: a reply page in a sheet over a dimming mask. */
public class FeedReplyDetailBinding extends ViewsOnlyBinding {
    @NonNull public final View maskView;
    @NonNull public final SlideUpView slideUpView;
    @NonNull public final TextView closeButton;
    @NonNull public final FrameLayout container;

    public FeedReplyDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Each view is found by id under the inflated root, once, in the constructor.
        maskView = root.findViewById(R.id.mask_view);
        slideUpView = root.findViewById(R.id.slide_up_view);
        closeButton = root.findViewById(R.id.close_button);
        container = root.findViewById(R.id.container);
        setRootTag(root);
        invalidateAll();
    }
}
