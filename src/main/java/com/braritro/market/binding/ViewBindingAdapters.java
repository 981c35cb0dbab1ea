package com.braritro.market.binding;

import android.view.View;

import com.braritro.market.model.Feed;
import com.braritro.market.widget.FeedActionView;
import com.braritro.market.widget.view.ImageLoadProgressBar;

import bindingadapter.ViewBindingAdapter2;

/**
 * Binding adapters of the older layouts' view attributes: a click listener, a clip shape
 * ("capsule", "oval") or corner radius in dp as ViewBindingAdapter2 applies them, and the
 * progress of a loading GIF; the actions row of a feed.
 */
public class ViewBindingAdapters {

    /** The flag of the older layouts is never set; the listener alone counts. */
    public static void clickListener(View view, View.OnClickListener listener, Boolean clickFlag) {
        view.setOnClickListener(listener);
    }

    public static void clipView(View view, String shape, Number radiusDp) {
        ViewBindingAdapter2.setClipShape(view, shape, radiusDp == null ? null : radiusDp.intValue());
    }

    /** The progress of a GIF shows while there is one to load. */
    public static void setImageLoadProgressBar(ImageLoadProgressBar view, String gifUrl) {
        view.setVisibility(gifUrl == null || gifUrl.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public static void updateFeed(FeedActionView view, Feed feed) {
        view.setFeed(feed);
    }
}
