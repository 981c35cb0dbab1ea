/*
 * Holds a feed id and a recommend flag, 1 when set and 0 when taken back. handleEvent and
 * updateFeed both return a Feed rebuilt with that value, and neither checks the feed's id.
 */
package com.braritro.market.event;

import com.braritro.market.model.Feed;

/**
 * A feed's recommendation was set (1) or taken back (0).
 */
public class FeedRecommendEvent {
    private final String id;
    private final int recommend;

    public FeedRecommendEvent(String id, int recommend) {
        this.id = id;
        this.recommend = recommend;
    }

    public String getId() {
        return id;
    }

    public String getFeedId() {
        return id;
    }

    public Feed handleEvent(Feed feed) {
        return Feed.newBuilder(feed).recommend(recommend).build();
    }

    public Feed updateFeed(Feed feed) {
        return handleEvent(feed);
    }
}
