package com.braritro.market.model;

/**
 * The answer to a like: the new count and the names of the recent likers.
 */
public class LikeResult {
    int count;
    String recentLikeList;

    public int getCount() {
        return count;
    }

    public String getRecentLikeList() {
        return recentLikeList;
    }
}
