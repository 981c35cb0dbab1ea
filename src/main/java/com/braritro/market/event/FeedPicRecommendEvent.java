/*
 * Holds a feed id and a recommend flag; handleEvent copies a given feed through its builder,
 * setting recommend to 1 when the flag is true and 0 when it is false.
 */
package com.braritro.market.event;

import com.braritro.market.model.Feed;

public class FeedPicRecommendEvent {

    private String feedId;
    private boolean recommend;

    public FeedPicRecommendEvent(boolean recommend,String feedId) {
        this.recommend = recommend;
        this.feedId = feedId;
    }

    public String getId(){
        return feedId;
    }

    public Feed handleEvent(Feed feed) {
        Feed.Builder builder = Feed.newBuilder(feed);
        builder.recommend(recommend ? 1 : 0);
        return builder.build();
    }

}
