package event

/** Posted when the server took a new reply mode of a feed (FeedReplyControlDialog's codes). */
data class ReplyModeEvent(val id: String, val replyMode: Int)
