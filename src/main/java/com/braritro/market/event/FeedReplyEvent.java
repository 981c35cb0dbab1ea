package com.braritro.market.event;

import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedReply;

import java.util.ArrayList;
import java.util.List;

/**
 * A reply was posted to a feed.
 */
public class FeedReplyEvent {
    private final FeedReply feedReply;

    public FeedReplyEvent(FeedReply feedReply) {
        this.feedReply = feedReply;
    }

    public FeedReply getFeedReply() {
        return feedReply;
    }

    public FeedReply getReply() {
        return feedReply;
    }

    /** The feed with the reply added to its shown replies and its count. */
    public Feed handleEvent(Feed feed) {
        List<FeedReply> rows = feed.getReplyRows() == null ? new ArrayList<>() : new ArrayList<>(feed.getReplyRows());
        rows.add(feedReply);
        return Feed.newBuilder(feed).replyRows(rows).replyNum(feed.getReplyNum() + 1).build();
    }
}
