package com.braritro.market.event;

import com.braritro.market.model.Feed;

/** Posted on the EventBus when the user has posted a feed. */
public class FeedPostEvent {

    private final Feed feed;

    public FeedPostEvent(Feed feed) {
        this.feed = feed;
    }

    public Feed getFeed() {
        return feed;
    }
}
