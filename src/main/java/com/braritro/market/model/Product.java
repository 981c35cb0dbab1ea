/*
 * Holds a product node's data as read from the API: rating averages and counts for all users and
 * for owners, votes, follows, covers, goods lists and rating charts. Most members return their
 * fields unchanged. getStarCount picks one of ten per-star counts, and isReleased reads an int
 * flag as a boolean. The Builder changes only votes, follows and the viewer's action, and it does
 * so on the object that copy() returns.
 */
package com.braritro.market.model;

import java.util.List;

/**
 * A product node: its rating, votes, goods and covers.
 */
public class Product extends SimpleEntity {
    String message;
    String hotNumText;
    String linkGoodsListTitle;
    List<SubTab> subTab;
    String menuSort;
    /**
     * Averages come in two forms, floats like this one and strings like displayAverageRatingScore
     * and the 30-day averages. Both are returned as they are, with no conversion between them.
     */
    float ratingAverageScore;
    String displayAverageRatingScore;
    float starAverageScore;
    float ownerStarAverageScore;
    String recent30dayStarAverageScore;
    String recent30dayOwnerStarAverageScore;
    float voteDigPercentage;
    int isReleased;
    /**
     * isOwner and isOwnerProduct stay ints and are returned unchanged. Only isReleased is turned
     * into a boolean.
     */
    int isOwner;
    int isOwnerProduct;
    int allowRating;
    int followNum;
    int voteDigNum;
    int voteBuryNum;
    int starTotalCount;
    int ownerStarTotalCount;
    int ratingTotalNum;
    int v4RatingTotalCount;
    int v4RatingOwnerTotalCount;
    int recommendImageNum;
    int recommendVideoNum;
    List<String> coverPicList;
    List<Entity> couponList;
    List<Entity> firstGoodsListRows;
    List<Entity> linkGoodsListTabList;
    List<RatingItemInfo> ratingItemInfoList;
    Feed ratingFeed;
    UserAction userAction;
    RatingChart ratingChart;
    RatingChart ownerRatingChart;
    String followNumText;
    String ratingTotalNumTxt;
    String releaseTime;
    String bgColor;
    /**
     * These ten per-star counts have no getters of their own and are reached only through
     * getStarCount.
     */
    int star1Count;
    int star2Count;
    int star3Count;
    int star4Count;
    int star5Count;
    int ownerStar1Count;
    int ownerStar2Count;
    int ownerStar3Count;
    int ownerStar4Count;
    int ownerStar5Count;
    /**
     * The 30-day totals are ints and the 30-day percentages are floats. The 30-day averages above
     * are strings, so each kind needs its own handling.
     */
    int recent30dayStarTotalCount;
    int recent30dayOwnerStarTotalCount;
    float recent30dayStarGoodsPercent;
    float recent30dayOwnerStarGoodsPercent;
    /** The product's logo cut square. */
    String squareLogo;

    public String getSquareLogo() {
        return squareLogo;
    }

    public String getMessage() {
        return message;
    }

    public String getHotNumText() {
        return hotNumText;
    }

    public String getLinkGoodsListTitle() {
        return linkGoodsListTitle;
    }

    public List<SubTab> getSubTab() {
        return subTab;
    }

    public String getMenuSort() {
        return menuSort;
    }

    public float getRatingAverageScore() {
        return ratingAverageScore;
    }

    public String getDisplayAverageRatingScore() {
        return displayAverageRatingScore;
    }

    public float getStarAverageScore() {
        return starAverageScore;
    }

    public float getOwnerStarAverageScore() {
        return ownerStarAverageScore;
    }

    public String getRecent30dayStarAverageScore() {
        return recent30dayStarAverageScore;
    }

    public String getRecent30dayOwnerStarAverageScore() {
        return recent30dayOwnerStarAverageScore;
    }

    public float getVoteDigPercentage() {
        return voteDigPercentage;
    }

    /**
     * True only for exactly 1; 0, 2 or any other value gives false.
     */
    public boolean isReleased() {
        return isReleased == 1;
    }

    public int getIsOwner() {
        return isOwner;
    }

    public int getIsOwnerProduct() {
        return isOwnerProduct;
    }

    public int getAllowRating() {
        return allowRating;
    }

    public int getFollowNum() {
        return followNum;
    }

    public int getVoteDigNum() {
        return voteDigNum;
    }

    public int getVoteBuryNum() {
        return voteBuryNum;
    }

    public int getStarTotalCount() {
        return starTotalCount;
    }

    public int getOwnerStarTotalCount() {
        return ownerStarTotalCount;
    }

    public int getRatingTotalNum() {
        return ratingTotalNum;
    }

    public int getV4RatingTotalCount() {
        return v4RatingTotalCount;
    }

    public int getV4RatingOwnerTotalCount() {
        return v4RatingOwnerTotalCount;
    }

    public int getRecommendImageNum() {
        return recommendImageNum;
    }

    public int getRecommendVideoNum() {
        return recommendVideoNum;
    }

    public List<String> getCoverPicList() {
        return coverPicList;
    }

    public List<Entity> getCouponList() {
        return couponList;
    }

    public List<Entity> getFirstGoodsListRows() {
        return firstGoodsListRows;
    }

    public List<Entity> getLinkGoodsListTabList() {
        return linkGoodsListTabList;
    }

    public List<RatingItemInfo> getRatingItemInfoList() {
        return ratingItemInfoList;
    }

    public Feed getRatingFeed() {
        return ratingFeed;
    }

    public UserAction getUserAction() {
        return userAction;
    }

    public String getFollowNumText() {
        return followNumText;
    }

    public String getRatingTotalNumTxt() {
        return ratingTotalNumTxt;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public String getBgColor() {
        return bgColor;
    }

    public int getRecent30dayStarTotalCount() {
        return recent30dayStarTotalCount;
    }

    public int getRecent30dayOwnerStarTotalCount() {
        return recent30dayOwnerStarTotalCount;
    }

    public float getRecent30dayStarGoodsPercent() {
        return recent30dayStarGoodsPercent;
    }

    public float getRecent30dayOwnerStarGoodsPercent() {
        return recent30dayOwnerStarGoodsPercent;
    }

    /** The chart of all users' ratings of the product. */
    public RatingChart getRatingChart() {
        return ratingChart;
    }

    /** The chart of the owners' ratings of the product. */
    public RatingChart getOwnerRatingChart() {
        return ownerRatingChart;
    }

    /** The count of all users' ratings of 1 to 5 stars (owner: of the owners'). */
    public int getStarCount(int star, boolean owner) {
        // Only 1 to 4 match a case. Any other star, such as 0, 6 or a negative number, falls to
        // default and returns the 5-star count, so getStarCount(0, true) gives ownerStar5Count.
        switch (star) {
            case 1: return owner ? ownerStar1Count : star1Count;
            case 2: return owner ? ownerStar2Count : star2Count;
            case 3: return owner ? ownerStar3Count : star3Count;
            case 4: return owner ? ownerStar4Count : star4Count;
            default: return owner ? ownerStar5Count : star5Count;
        }
    }

    /** A copy of the product to change (its votes and the viewer's action). */
    public Builder builder() {
        return new Builder(this);
    }

    public static final class Builder {
        private final Product product;

        Builder(Product source) {
            // Every setter writes into this one copied object.
            product = source.copy();
        }

        public Builder setVoteDigNum(int value) {
            product.voteDigNum = value;
            return this;
        }

        public Builder setVoteBuryNum(int value) {
            product.voteBuryNum = value;
            return this;
        }

        public Builder setUserAction(UserAction value) {
            product.userAction = value;
            return this;
        }

        public Builder setFollowNum(int value) {
            product.followNum = value;
            return this;
        }

        public Product build() {
            // Returns the held object itself, so calling build twice gives the same instance, and
            // a setter called after build still changes that product.
            return product;
        }
    }
}
