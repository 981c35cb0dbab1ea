package com.braritro.market.event;

import com.braritro.market.model.Feed;
import com.braritro.market.model.LikeResult;
import com.braritro.market.model.UserAction;

/**
 * A feed was liked or unliked; result holds the new count and recent likers.
 */
public class FeedLikeEvent {
    private final String id;
    private final boolean liked;
    private final LikeResult result;

    public FeedLikeEvent(String id, boolean liked, LikeResult result) {
        this.id = id;
        this.liked = liked;
        this.result = result;
    }

    public String getId() {
        return id;
    }

    public boolean isLiked() {
        return liked;
    }

    public LikeResult getResult() {
        return result;
    }

    /** The feed with the new like state, count and recent likers. */
    public Feed handleEvent(Feed feed) {
        UserAction action = feed.getUserAction() == null ? UserAction.newBuilder().build() : feed.getUserAction();
        return Feed.newBuilder(feed)
                .userAction(UserAction.newBuilder(action).like(liked ? 1 : 0).build())
                .likeNum(result.getCount())
                .recentLikeList(result.getRecentLikeList())
                .build();
    }
}
