/*
 * Binds one feed entry into a data-bound list row and routes taps on it. The base holder calls
 * onCreateContentBinding to inflate the content layout and onBindToContentView for each feed.
 * Binding lazily adds an image part and, for forwarded feeds, a source part into the shared extra
 * container. The current feed is kept in mFeed, which onClick reads and onFeedReply replaces.
 */
package com.braritro.market.viewholder;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.databinding.ItemFeedViewBinding;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.model.Feed;
import com.braritro.market.util.CircleTransform;

public class FeedViewHolder extends FeedBaseViewHolder<ItemFeedViewBinding> {

    public static final int LAYOUT_ID = R.layout.item_feed_view;

    private FeedExtraViewPart mExtraPart;
    private FeedSourceViewPart mSourcePart;
    /**
     * Last feed bound or replied to; onClick ignores taps while it is still null, before the first
     * bind.
     */
    protected Feed mFeed;

    public FeedViewHolder(View itemView, DataBindingComponent component, ItemActionHandler onItemClick) {
        this(itemView, component, onItemClick, 0);
    }

    public FeedViewHolder(View itemView, DataBindingComponent component, ItemActionHandler onItemClick, int control) {
        super(itemView, component, onItemClick, control);
    }

    @Override
    protected ItemFeedViewBinding onCreateContentBinding(ViewGroup parent) {

        ItemFeedViewBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.item_feed_view, parent, false, getComponent());
        binding.setTransformer(CircleTransform.getInstance(getContext()));
        binding.setClick(this);
        // The long-press listener sits on the base binding's root, so a press anywhere on the row
        // opens the item dialog; returning true consumes the press so no click follows it.
        getBinding().getRoot().setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                showItemDialog();
                return true;
            }
        });
        return binding;
    }

    @Override
    protected void onBindToContentView(Feed feed) {
        mFeed = feed;
        ItemFeedViewBinding contentBinding = getContentBinding();
        if (mExtraPart == null) {
            mExtraPart = FeedExtraViewPart.newImageViewPart(getContentBinding().extraPartContainer, getComponent());
            getContentBinding().extraPartContainer.addView(mExtraPart.getView());
        }
        // The source part is created only the first time a forwarded feed is bound; after that it
        // stays in the container and is rebound for every later feed.
        if (mSourcePart == null && mFeed.isForwardFeed()) {

            mSourcePart = FeedSourceViewPart.newInstance(getContentBinding().extraPartContainer, getComponent());
            getContentBinding().extraPartContainer.addView(mSourcePart.getView());
        }

        // Identity check: a different feed object forces a full rebind, and executePendingBindings
        // applies it at once rather than on the next frame; the same object only refreshes the
        // action bar.
        if (feed != contentBinding.getModel()) {

            contentBinding.setModel(mFeed);
            mExtraPart.bindToContent(feed);
            if (mSourcePart != null) {
                mSourcePart.bindToContent(mFeed);
            }
            contentBinding.executePendingBindings();
        } else {
            contentBinding.feedActionView.setFeed(feed);
        }
    }

    @Override
    protected TextView getContentTextView() {
        return getContentBinding().textView;
    }

    @Override
    public void onClick(View v) {
        if (mFeed == null) {
            return;
        }
        final Feed feed = mFeed;
        switch (v.getId()) {

            case R.id.from_where_view:
            case R.id.device_view: {

                // A tap anywhere on the source or device label fires the first link span in its
                // text, so the whole label acts as the link; plain text or text without spans does
                // nothing.
                CharSequence source = ((TextView) v).getText();
                if (source instanceof SpannableString) {
                    URLSpan[] spans = ((SpannableString) source).getSpans(0, source.length(), URLSpan.class);
                    if (spans.length > 0) {
                        spans[0].onClick(v);
                    }
                }
                break;
            }

            case R.id.more_view: {
                showItemDialog();
                break;
            }

            case R.id.user_avatar_view:
                ActionManager.startUserSpaceActivity(v, feed.getUid(), feed.getUserAvatar());
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onFeedReply(Feed feed) {
        super.onFeedReply(feed);
        // Points mFeed at the updated feed so later taps use it, and refreshes only the action bar
        // instead of rebinding the row.
        this.mFeed = feed;
        getContentBinding().feedActionView.setFeed(feed);
    }
}
