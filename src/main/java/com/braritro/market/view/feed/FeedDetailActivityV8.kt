package com.braritro.market.view.feed

import com.braritro.market.model.Feed
import com.braritro.market.view.base.ToolbarActivity
import com.braritro.market.view.feed.reply.FeedDetailFragmentV8

/**
 * The newer feed detail's page: FeedDetailFragmentV8 over the feed handed in (EXTRA_FEED) or the
 * one named by its id (EXTRA_FEED_ID).
 */
class FeedDetailActivityV8 : ToolbarActivity<FeedDetailFragmentV8>() {

    companion object {
        const val EXTRA_FEED = FeedDetailFragmentV8.EXTRA_FEED
        const val EXTRA_FEED_ID = FeedDetailFragmentV8.EXTRA_FEED_ID
        const val EXTRA_FLAG = FeedDetailFragmentV8.EXTRA_FLAG
    }

    override fun onCreateFragment(): FeedDetailFragmentV8 = FeedDetailFragmentV8.newInstance(
        intent.getParcelableExtra<Feed>(EXTRA_FEED), intent.getStringExtra(EXTRA_FEED_ID), intent.getIntExtra(EXTRA_FLAG, 0))
}
