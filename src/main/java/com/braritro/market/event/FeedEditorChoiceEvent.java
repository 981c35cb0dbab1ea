/*
 * Holds a feed id and a recommend value. handleEvent returns a Feed built from the given one with
 * recommend replaced by this value, and it does not compare ids.
 */
package com.braritro.market.event;

import com.braritro.market.model.Feed;

/**
 * An editor recommended a feed (1) or took it back (0).
 */
public class FeedEditorChoiceEvent {
    private final String id;
    private final int recommend;

    public FeedEditorChoiceEvent(String id, int recommend) {
        this.id = id;
        this.recommend = recommend;
    }

    public String getId() {
        return id;
    }

    public Feed handleEvent(Feed feed) {
        return Feed.newBuilder(feed).recommend(recommend).build();
    }
}
