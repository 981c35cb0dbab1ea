/*
 * Carries a like toggle for any target: its id, the new liked state and the server's LikeResult.
 * getFeedId repeats getTargetId and getLikeInfo repeats getLikeResult, so either name returns the
 * same object.
 */
package com.braritro.market.event;

import com.braritro.market.model.LikeResult;

/**
 * Something (a feed, an album) was liked or unliked; the result holds its new count.
 */
public class LikeChangeEvent {
    private final String targetId;
    private final boolean liked;
    private final LikeResult likeResult;

    public LikeChangeEvent(String targetId, boolean liked, LikeResult likeResult) {
        this.targetId = targetId;
        this.liked = liked;
        this.likeResult = likeResult;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getFeedId() {
        return targetId;
    }

    public boolean isLiked() {
        return liked;
    }

    public LikeResult getLikeResult() {
        return likeResult;
    }

    public LikeResult getLikeInfo() {
        return likeResult;
    }
}
