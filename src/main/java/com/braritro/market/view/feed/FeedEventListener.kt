package com.braritro.market.view.feed

import com.braritro.market.event.FeedDeleteEvent
import com.braritro.market.event.FeedLikeEvent
import com.braritro.market.event.FeedReplyEvent
import com.braritro.market.model.Feed
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Follows the app's events about one feed while started: a reply or like to it gives the changed
 * feed to onFeedChanged, its deletion calls onFeedDeleted.
 */
class FeedEventListener(
    private var feed: Feed,
    private val onFeedChanged: (Feed) -> Unit,
    private val onFeedDeleted: () -> Unit,
) {

    fun start() {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    /** The feed as its page now has it (events change this one). */
    fun updateFeed(feed: Feed) {
        this.feed = feed
    }

    fun release() {
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFeedReply(event: FeedReplyEvent) {
        if (event.feedReply?.feedId == feed.id) changed(event.handleEvent(feed))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFeedLike(event: FeedLikeEvent) {
        if (event.id == feed.id) changed(event.handleEvent(feed))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFeedDelete(event: FeedDeleteEvent) {
        if (event.id == feed.id) onFeedDeleted()
    }

    private fun changed(newFeed: Feed) {
        feed = newFeed
        onFeedChanged(newFeed)
    }
}
