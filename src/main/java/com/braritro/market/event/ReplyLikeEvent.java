/*
 * Holds a reply's new like state and like count, plus a parent reply id. applyTo applies the state
 * and count to a FeedReply by rebuilding it.
 */
package com.braritro.market.event;

import com.braritro.market.model.FeedReply;
import com.braritro.market.model.UserAction;

/**
 * A reply was liked or unliked, with its new like count.
 */
public class ReplyLikeEvent {
    private final String replyId;
    private final int likeNum;
    private final boolean liked;
    private final String parentReplyId;

    public ReplyLikeEvent(String replyId, int likeNum, boolean liked, String parentReplyId) {
        this.replyId = replyId;
        this.likeNum = likeNum;
        this.liked = liked;
        this.parentReplyId = parentReplyId;
    }

    public String getReplyId() {
        return replyId;
    }

    public String getParentReplyId() {
        return parentReplyId;
    }

    public boolean isLiked() {
        return liked;
    }

    public FeedReply applyTo(FeedReply reply) {
        // A reply without a user action starts from an empty one, so only like comes from this
        // event.
        UserAction action = reply.getUserAction() == null ? UserAction.newBuilder().build() : reply.getUserAction();
        // The count is taken from the event as it is, not by adding or subtracting one: an event
        // with likeNum 7 sets 7 whatever the reply held.
        return FeedReply.builder(reply)
                .setUserAction(UserAction.newBuilder(action).like(liked ? 1 : 0).build())
                .setLikeNum(likeNum)
                .build();
    }
}
