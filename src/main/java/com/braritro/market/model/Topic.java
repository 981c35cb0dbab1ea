/*
 * Gson-filled model of a topic node with read-only getters and no logic beyond isUserFollow(). It
 * groups the node's display fields, its flags, the rating summary, the goods lists and the
 * viewer's action. Flags arrive as ints and read 0 when the JSON lacks them. isUserFollow() turns
 * one of them into a boolean, and the rest are handed to callers raw.
 */
package com.braritro.market.model;

import java.util.List;

/**
 * A topic (tag) node: its intro, pictures, rating and live state.
 */
public class Topic extends SimpleEntity {
    String intro;
    String bgColor;
    String hotNumText;
    String adPicUrl;
    String livePresenterNames;
    String linkGoodsListTitle;
    String releaseTime;
    List<String> tagPics;
    int followNum;
    int commentNum;
    /**
     * isRecommend through openRate are raw int flags. Only isUserFollow has a boolean form, in
     * isUserFollow().
     */
    int isRecommend;
    int isLive;
    int livingStatus;
    int isUserFollow;
    int allowRate;
    int openRate;
    /** The goods bound to the topic: its posts carry them. */
    FeedGoods bindGoods;
    /**
     * The average arrives as server text; nothing here derives it from the star counts or
     * starTotalCount.
     */
    String starAverageScore;
    int starTotalCount;
    RatingChart ratingChart;
    /**
     * One count per star level, 1 to 5. Nothing here checks that they add up to starTotalCount.
     */
    int star1Count;
    int star2Count;
    int star3Count;
    int star4Count;
    int star5Count;
    /**
     * The recent-30-day average is also server text, kept apart from starAverageScore.
     */
    String recent30dayStarAverageScore;
    /**
     * The percentage is boxed, so it is null when the JSON lacks it, whereas the int counters read
     * 0.
     */
    Float recent30dayStarGoodsPercent;
    List<RatingItemInfo> ratingItemInfoList;
    /**
     * Both goods lists hold entities of any type, as the server sends them.
     */
    List<Entity> firstGoodsListRows;
    List<Entity> linkGoodsListTabList;
    UserAction userAction;
    String commentNumText;
    int simpleRate;
    /**
     * ratingFeed is a full Feed, unlike ratingFeedUrl in UserAction, which is only an address.
     */
    Feed ratingFeed;
    List<Entity> recommendRows;
    int recent30dayStarTotalCount;
    int v4RatingTotalCount;

    public String getIntro() {
        return intro;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getHotNumText() {
        return hotNumText;
    }

    public String getAdPicUrl() {
        return adPicUrl;
    }

    public String getLivePresenterNames() {
        return livePresenterNames;
    }

    public String getLinkGoodsListTitle() {
        return linkGoodsListTitle;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public List<String> getTagPics() {
        return tagPics;
    }

    public int getFollowNum() {
        return followNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public int getIsLive() {
        return isLive;
    }

    public int getLivingStatus() {
        return livingStatus;
    }

    /**
     * Any positive value means followed: 1 gives true, 0 gives false.
     */
    public boolean isUserFollow() {
        return isUserFollow > 0;
    }

    public int getIsUserFollow() {
        return isUserFollow;
    }

    public int getAllowRate() {
        return allowRate;
    }

    public int getOpenRate() {
        return openRate;
    }

    public FeedGoods getBindGoods() {
        return bindGoods;
    }

    public String getStarAverageScore() {
        return starAverageScore;
    }

    public int getStarTotalCount() {
        return starTotalCount;
    }

    public int getStar1Count() {
        return star1Count;
    }

    public int getStar2Count() {
        return star2Count;
    }

    public int getStar3Count() {
        return star3Count;
    }

    public int getStar4Count() {
        return star4Count;
    }

    public int getStar5Count() {
        return star5Count;
    }

    public String getRecent30dayStarAverageScore() {
        return recent30dayStarAverageScore;
    }

    public int getV4RatingTotalCount() {
        return v4RatingTotalCount;
    }

    public Float getRecent30dayStarGoodsPercent() {
        return recent30dayStarGoodsPercent;
    }

    public List<RatingItemInfo> getRatingItemInfoList() {
        return ratingItemInfoList;
    }

    public List<Entity> getFirstGoodsListRows() {
        return firstGoodsListRows;
    }

    public List<Entity> getLinkGoodsListTabList() {
        return linkGoodsListTabList;
    }

    public UserAction getUserAction() {
        return userAction;
    }

    public String getCommentNumText() {
        return commentNumText;
    }

    public int getSimpleRate() {
        return simpleRate;
    }

    public Feed getRatingFeed() {
        return ratingFeed;
    }

    public List<Entity> getRecommendRows() {
        return recommendRows;
    }

    public int getRecent30dayStarTotalCount() {
        return recent30dayStarTotalCount;
    }
    /** The chart of the topic's ratings, when the topic is rated. */
    public RatingChart getRatingChart() {
        return ratingChart;
    }

}
