/*
 * Applies a reply's like or unlike to a FeedReply. The result is a rebuilt reply whose user action
 * has like set to 1 or 0 and whose like count is the count in the LikeResult.
 */
package com.braritro.market.event;

import com.braritro.market.model.FeedReply;
import com.braritro.market.model.LikeResult;
import com.braritro.market.model.UserAction;

/**
 * A reply was liked or unliked.
 */
public class FeedReplyLikeEvent {
    private final String id;
    private final boolean liked;
    private final LikeResult result;

    public FeedReplyLikeEvent(String id, boolean liked, LikeResult result) {
        this.id = id;
        this.liked = liked;
        this.result = result;
    }

    public String getId() {
        return id;
    }

    public FeedReply handleEvent(FeedReply reply) {
        // A reply without a user action starts from an empty one.
        UserAction action = reply.getUserAction() == null ? UserAction.newBuilder().build() : reply.getUserAction();
        // The result must be non-null. Its count replaces the reply's like count, so a count of 5
        // sets likeNum to 5 whatever the reply held.
        return FeedReply.builder(reply)
                .setUserAction(UserAction.newBuilder(action).like(liked ? 1 : 0).build())
                .setLikeNum(result.getCount())
                .build();
    }
}
