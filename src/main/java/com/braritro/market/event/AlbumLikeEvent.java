/*
 * Carries an album's id, whether it is now liked, and the LikeResult from the request. The id is
 * public and also returned by getId.
 */
package com.braritro.market.event;

import com.braritro.market.model.LikeResult;

/**
 * An album was liked or unliked.
 */
public class AlbumLikeEvent {
    public final String id;
    private final boolean liked;
    private final LikeResult result;

    public AlbumLikeEvent(String id, boolean liked, LikeResult result) {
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
}
