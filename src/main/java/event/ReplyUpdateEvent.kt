package event

import com.braritro.market.model.FeedReply

/** A reply changed (liked, folded, edited...): lists that hold the reply id show handleEvent's copy. */
class ReplyUpdateEvent(val id: String, private val change: (FeedReply) -> FeedReply) {
    fun handleEvent(reply: FeedReply): FeedReply = change(reply)
}
