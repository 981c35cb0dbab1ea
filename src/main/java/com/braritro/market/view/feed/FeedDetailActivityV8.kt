package com.braritro.market.view.feed

import android.view.ViewGroup
import com.braritro.market.R
import com.braritro.market.model.Feed
import com.braritro.market.view.base.ToolbarActivity
import com.braritro.market.view.feed.reply.FeedDetailFragmentV8
import com.braritro.market.view.feed.reply.FeedGoodsDetailFragment
import toolbar.ToolbarHost

/**
 * The newer feed detail's page: FeedDetailFragmentV8 over the feed handed in (EXTRA_FEED) or the
 * one named by its id (EXTRA_FEED_ID).
 */
class FeedDetailActivityV8 : ToolbarActivity<FeedDetailFragmentV8>(), ToolbarHost {

    companion object {
        const val EXTRA_FEED = FeedDetailFragmentV8.EXTRA_FEED
        const val EXTRA_FEED_ID = FeedDetailFragmentV8.EXTRA_FEED_ID
        const val EXTRA_FLAG = FeedDetailFragmentV8.EXTRA_FLAG
    }

    /** A goods feed handed in has the goods detail. */
    override fun onCreateFragment(): FeedDetailFragmentV8 {
        val feed = intent.getParcelableExtra<Feed>(EXTRA_FEED)
        val flag = intent.getIntExtra(EXTRA_FLAG, 0)
        if (feed?.feedType == "goods") return FeedGoodsDetailFragment.newInstance(feed, flag)
        return FeedDetailFragmentV8.newInstance(feed, intent.getStringExtra(EXTRA_FEED_ID), flag)
    }

    /** A feed named by its id alone gets the page of its kind (an article's, a goods feed's) once loaded. */
    fun onFeedLoaded(feed: Feed): Boolean {
        if (intent.hasExtra(EXTRA_FEED) || (feed.isHtmlArticle != 1 && feed.feedType != "goods")) return false
        intent.putExtra(EXTRA_FEED, feed)
        supportFragmentManager.beginTransaction().replace(R.id.content_frame, onCreateFragment()).commitNow()
        return true
    }

    override fun getContentFragment(): FeedDetailFragmentV8 = supportFragmentManager.findFragmentById(R.id.content_frame) as FeedDetailFragmentV8

    override fun setTitle(title: CharSequence?) {
        super<ToolbarActivity>.setTitle(title)
    }

    override fun setToolbarTitle(title: CharSequence?) {
        toolbar.title = title
    }

    override fun setBackgroundAlpha(alpha: Float) {
        toolbar.background?.mutate()?.alpha = (alpha * 255).toInt()
    }

    /** The toolbar, where a goods feed's goods show once the page is scrolled past them. */
    fun getGoodsContainer(): ViewGroup = toolbar
}
