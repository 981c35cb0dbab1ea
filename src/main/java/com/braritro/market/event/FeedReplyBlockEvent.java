package com.braritro.market.event;

import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedReply;

import java.util.ArrayList;
import java.util.List;

/**
 * A reply of a feed was blocked: it leaves the feed's shown replies.
 */
public class FeedReplyBlockEvent {
    private final FeedReply feedReply;

    public FeedReplyBlockEvent(FeedReply feedReply) {
        this.feedReply = feedReply;
    }

    public FeedReply getFeedReply() {
        return feedReply;
    }

    public Feed handleEvent(Feed feed) {
        return removeReply(feed, feedReply, false);
    }

    /** The feed without the reply (by id) in its shown replies, and one fewer in its count when asked. */
    static Feed removeReply(Feed feed, FeedReply reply, boolean count) {
        List<FeedReply> rows = new ArrayList<>();
        if (feed.getReplyRows() != null) {
            for (FeedReply row : feed.getReplyRows()) {
                if (!row.getId().equals(reply.getId())) rows.add(row);
            }
        }
        Feed.Builder builder = Feed.newBuilder(feed).replyRows(rows);
        if (count) builder.replyNum(Math.max(0, feed.getReplyNum() - 1));
        return builder.build();
    }
}
