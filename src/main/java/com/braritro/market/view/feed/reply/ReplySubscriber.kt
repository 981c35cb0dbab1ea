package com.braritro.market.view.feed.reply

import com.braritro.market.event.FeedReplyDeleteEvent
import com.braritro.market.event.ReplyLikeEvent
import com.braritro.market.model.Entity
import com.braritro.market.model.FeedReply
import com.braritro.market.view.cardlist.EntityListFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/** The replies of an entity list, which a ReplySubscriber keeps in step. */
val EntityListFragment.replyTarget: MutableList<Entity>
    get() = dataList

/**
 * Keeps a shown list of replies in step with the reply events while subscribed: a reply that is
 * deleted, hidden or shown again leaves the list, a liked one shows its new count. Only the replies
 * of feedId count (all when it is empty); onChange hears each reply changed and where it was.
 */
class ReplySubscriber(
    private val target: MutableList<Entity>,
    private val feedId: String,
    private val onChange: (FeedReply, Int) -> Unit
) {

    fun subscribe() {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    fun unsubscribe() {
        EventBus.getDefault().unregister(this)
    }

    private fun indexOf(id: String?): Int = target.indexOfFirst {
        it is FeedReply && it.id == id && (feedId.isEmpty() || it.feedId == feedId)
    }

    @Subscribe
    fun onReplyDeleted(event: FeedReplyDeleteEvent) {
        val index = indexOf(event.reply.id)
        if (index < 0) return
        val reply = target.removeAt(index) as FeedReply
        onChange(reply, index)
    }

    @Subscribe
    fun onReplyLiked(event: ReplyLikeEvent) {
        val index = indexOf(event.replyId)
        if (index < 0) return
        val reply = event.applyTo(target[index] as FeedReply)
        target[index] = reply
        onChange(reply, index)
    }
}
