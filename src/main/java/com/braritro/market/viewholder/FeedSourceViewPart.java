/*
 * Inflates item_feed_source into a parent once through newInstance. On each bindToContent it shows
 * the feed that the bound feed forwards. The sourceFeed field links binding and clicking: a tap
 * opens the detail page of the source from the last bind.
 */
package com.braritro.market.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.model.Feed;
import com.braritro.market.util.StringUtils;

/**
 * The forwarded feed inside a forward: its author and text, and its first picture. A tap opens
 * the forwarded feed.
 */
public class FeedSourceViewPart implements View.OnClickListener {
    private final View view;
    private final TextView textView;
    private final ImageView imageView;
    private Feed sourceFeed;

    private FeedSourceViewPart(View view) {
        this.view = view;
        textView = view.findViewById(R.id.source_text);
        imageView = view.findViewById(R.id.source_image);
        view.setOnClickListener(this);
    }

    public static FeedSourceViewPart newInstance(ViewGroup parent, DataBindingComponent component) {
        return new FeedSourceViewPart(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_source, parent, false));
    }

    public View getView() {
        return view;
    }

    /** Shows the source of the forward feed. */
    public void bindToContent(Feed feed) {
        sourceFeed = feed.getSourceFeed();
        // With no source the field becomes null, so taps do nothing. The views keep whatever text
        // and image they showed before.
        if (sourceFeed == null) return;
        textView.setText(StringUtils.getClickableText("@" + sourceFeed.getUserName() + ": " + sourceFeed.getMessage()));
        // The first entry of picUrls is used, falling back to the single pic field. With empty
        // picUrls and pic "a.jpg", "a.jpg" is shown.
        String pic = sourceFeed.getPicUrls().isEmpty() ? sourceFeed.getPic() : sourceFeed.getPicUrls().get(0);
        imageView.setVisibility(TextUtils.isEmpty(pic) ? View.GONE : View.VISIBLE);
        // The image is loaded only when there is a URL. Otherwise the view stays hidden.
        if (!TextUtils.isEmpty(pic)) AppHolder.getContextImageLoader().displayImage(view.getContext(), pic, imageView);
    }

    @Override
    public void onClick(View v) {
        if (sourceFeed != null) ActionManager.startFeedDetailActivity(v.getContext(), sourceFeed, null);
    }
}
