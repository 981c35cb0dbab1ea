/*
 * Carries only the blocked FeedReply; unlike FeedReplyBlockEvent, it has no method that changes a
 * feed.
 */
package com.braritro.market.event;

import com.braritro.market.model.FeedReply;

/**
 * A reply was blocked.
 */
public class ReplyBlockEvent {
    private final FeedReply feedReply;

    public ReplyBlockEvent(FeedReply feedReply) {
        this.feedReply = feedReply;
    }

    public FeedReply getFeedReply() {
        return feedReply;
    }
}
