package event

/** A feed changed on the server (folded, unfolded...): pages that show it load it again. */
class FeedChangedEvent(val feedId: String?, val reload: Boolean)
