package com.braritro.market.event;

import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedReply;

/**
 * A reply of a feed was deleted.
 */
public class FeedReplyDeleteEvent {
    private final FeedReply feedReply;

    public FeedReplyDeleteEvent(FeedReply feedReply) {
        this.feedReply = feedReply;
    }

    public FeedReply getFeedReply() {
        return feedReply;
    }

    public FeedReply getReply() {
        return feedReply;
    }

    /** The feed without the reply, one reply fewer. */
    public Feed handleEvent(Feed feed) {
        return FeedReplyBlockEvent.removeReply(feed, feedReply, true);
    }
}
