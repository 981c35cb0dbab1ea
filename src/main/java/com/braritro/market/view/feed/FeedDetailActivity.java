package com.braritro.market.view.feed;

import android.os.Bundle;

import com.braritro.market.model.Feed;
import com.braritro.market.view.base.ToolbarActivity;
import com.braritro.market.view.wallpaper.PicDetailFragment;

/**
 * A feed with its replies (PicDetailFragment): the feed handed in (EXTRA_FEED) or loaded by its id
 * (EXTRA_FEED_ID), at the reply of EXTRA_REPLY_ID; a picture feed shows on the picture background.
 */
public class FeedDetailActivity extends ToolbarActivity<PicDetailFragment> {

    public static final String EXTRA_FEED = "extra_feed";
    public static final String EXTRA_FEED_ID = "extra_feed_id";
    public static final String EXTRA_REPLY_ID = "extra_reply_id";
    /** The part shown first: 1 scrolls to the replies. */
    public static final String EXTRA_TAB = "extra_tab";

    @Override
    public PicDetailFragment onCreateFragment() {
        Feed feed = getIntent().getParcelableExtra(EXTRA_FEED);
        PicDetailFragment fragment = PicDetailFragment.newInstance(feed, getIntent().getStringExtra(EXTRA_REPLY_ID),
                null, feed != null && "picture".equals(feed.getFeedType()));
        fragment.requireArguments().putString(EXTRA_FEED_ID, feed != null ? feed.getId() : getIntent().getStringExtra(EXTRA_FEED_ID));
        fragment.requireArguments().putInt(EXTRA_TAB, getIntent().getIntExtra(EXTRA_TAB, 0));
        return fragment;
    }

    @Override
    protected void onFragmentCreated(PicDetailFragment fragment) {
        super.onFragmentCreated(fragment);
        fragment.setPresenter(new FeedReplyContract.ReplyListener(fragment, fragment.requireArguments().getString(EXTRA_FEED_ID), ""));
    }
}
