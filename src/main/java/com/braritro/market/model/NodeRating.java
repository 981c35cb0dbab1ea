package com.braritro.market.model;

/**
 * A user's rating of a node.
 */
public class NodeRating extends SimpleEntity {
    String feedId;
    String name;
    String starDesc;
    String averageScore;
    String ownerAverageScore;
    int star;
    int isOwner;
    int showOwner;
    int v4HasRatingScore;
    int filterRating;
    UserInfo userInfo;

    public String getFeedId() {
        return feedId;
    }

    public String getName() {
        return name;
    }

    public String getStarDesc() {
        return starDesc;
    }

    public String getAverageScore() {
        return averageScore;
    }

    public String getOwnerAverageScore() {
        return ownerAverageScore;
    }

    public int getStar() {
        return star;
    }

    public int getIsOwner() {
        return isOwner;
    }

    public int getShowOwner() {
        return showOwner;
    }

    public int getV4HasRatingScore() {
        return v4HasRatingScore;
    }

    public int getFilterRating() {
        return filterRating;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
