package com.braritro.market.model;

import java.util.List;

/**
 * A product node: its rating, votes, goods and covers.
 */
public class Product extends SimpleEntity {
    String message;
    String hotNumText;
    String linkGoodsListTitle;
    String subTab;
    String menuSort;
    String ratingAverageScore;
    String displayAverageRatingScore;
    String starAverageScore;
    String ownerStarAverageScore;
    String recent30dayStarAverageScore;
    String recent30dayOwnerStarAverageScore;
    String voteDigPercentage;
    int isReleased;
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

    public String getSubTab() {
        return subTab;
    }

    public String getMenuSort() {
        return menuSort;
    }

    public String getRatingAverageScore() {
        return ratingAverageScore;
    }

    public String getDisplayAverageRatingScore() {
        return displayAverageRatingScore;
    }

    public String getStarAverageScore() {
        return starAverageScore;
    }

    public String getOwnerStarAverageScore() {
        return ownerStarAverageScore;
    }

    public String getRecent30dayStarAverageScore() {
        return recent30dayStarAverageScore;
    }

    public String getRecent30dayOwnerStarAverageScore() {
        return recent30dayOwnerStarAverageScore;
    }

    public String getVoteDigPercentage() {
        return voteDigPercentage;
    }

    public int getIsReleased() {
        return isReleased;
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
}
