/*
 * Carries a feed id and a top flag, and builds a copy of a given feed whose stick-top value
 * reflects that flag.
 */
package com.braritro.market.event;

import com.braritro.market.model.Feed;

public class FeedSetTopEvent {

    private String feedId;
    private boolean isTop;

    public FeedSetTopEvent(boolean isTop, String feedId) {
        this.isTop = isTop;
        this.feedId = feedId;
    }

    public boolean isTop() {
        return isTop;
    }

    public String getId(){
        return feedId;
    }

    public Feed handleEvent(Feed feed){
        Feed.Builder builder = Feed.newBuilder(feed);
        // The stick-top value is stored as an int, so true becomes 1 and false becomes 0.
        builder.isStickTop(isTop ? 1 : 0);

        return builder.build();
    }
}
