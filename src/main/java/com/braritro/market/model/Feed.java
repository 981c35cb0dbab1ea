package com.braritro.market.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A feed (a post): its text, pictures, author, counters, the user's actions on it and its reply rows.
 */
public class Feed extends SimpleEntity {
    String uid;
    String userName;
    String userAvatar;
    String message;
    String messageTitle;
    String messageCover;
    String feedType;
    String feedTypeName;
    String tags;
    String infoHtml;
    String adminInfo;
    String localFrom;
    String deviceTitle;
    String extraTitle;
    String extraUrl;
    String extraPic;
    String extraInfo;
    String extraFromApi;
    /** What the extra is ("apk": an app). */
    String extraType;
    /** The feed was imported from a document. */
    boolean isKsDoc;
    String trace;
    String likeUid;
    String likeUserName;
    String likeAvatar;
    String recentLikeList;
    String sourceId;
    String packageName;
    int likeNum;
    int replyNum;
    int forwardNum;
    int shareNum;
    int favoriteNum;
    int commentBlockNum;
    int isHtmlArticle;
    int isTop;
    int isStickTop;
    int recommend;
    int star;
    int voteNum;
    int enableModify;
    int status;
    List<String> picArray;
    UserAction userAction;
    UserInfo userInfo;
    FeedTarget targetRow;
    /** The id of what the feed is about (the app of an app's comment). */
    @SerializedName(value = "tid", alternate = "targetId")
    String tid;
    Feed sourceFeed;
    List<FeedReply> replyRows;
    List<FeedReply> recentReplyRows;
    List<FeedReply> topReplyRows;
    List<FeedReply> hotReplyRows;
    List<FeedReply> replyMeRows;
    FeedGoodsAction goodsAction;
    FeedGoods feedGoods;
    List<Entity> extraEntities;
    List<Entity> goodsListItemNew;
    FunThings goodsListInfo;
    List<RatingItemInfo> ratingItemInfoList;
    int isHeadlineCommentV8;
    String pickType;
    String productAlbumType;
    /** A product list's products, and the viewer's vote on it (2: voted down) with the votes down. */
    List<ProductAlbumItem> productAlbumDetailInfo;
    List<AnythingItemData> anythingItems;
    int productAlbumVoteType;
    int buryNum;
    /** The feed's video (its address, cover and duration as JSON). */
    String mediaInfo;
    /** The sponsor card shown under the feed's detail. */
    Entity detailSponsorCard;
    /** The sponsor cards shown above the replies and among the hot replies. */
    Entity noticeSponsorCard;
    Entity hotSponsorCard;
    String messageRawOutput;
    int preRecommendedSelf;
    int isPreRecommended;
    /** How many replies the author may still hide today. */
    int userHideReplyRemaining;
    List<Entity> includeGoods;
    int largeImage;
    List<Topic> canEditTarget;
    int goodsDisplayLimit;
    int isHistory;
    String replyOrder;
    String hotReplyIds;
    String thumbnailPic;
    SpamWords spamWords;
    String editorTitle;
    int isOwner;
    List<String> imageList;
    List<String> picList;
    List<String> htmlPicArray;
    String extraLinkUrl;
    String extraKey;
    boolean isIncludedDiscoveryFeed;
    /** Whether a picture page shows its bars over the picture when it opens. */
    boolean viewVisible = true;
    /** What a second-hand feed sells: its price, source platform, store type, sold or not. */
    SecondHandInfo secondHandInfo;

    public boolean getViewVisible() {
        return viewVisible;
    }

    public SecondHandInfo getSecondHandInfo() {
        return secondHandInfo;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getMessageCover() {
        return messageCover;
    }

    public String getFeedType() {
        return feedType;
    }

    public String getFeedTypeName() {
        return feedTypeName;
    }

    public String getTags() {
        return tags;
    }

    public String getInfoHtml() {
        return infoHtml;
    }

    /** A moderator's note on the feed, shown under it. */
    public String getAdminInfo() {
        return adminInfo;
    }

    public String getLocalFrom() {
        return localFrom;
    }

    public String getDeviceTitle() {
        return deviceTitle;
    }

    public String getExtraTitle() {
        return extraTitle;
    }

    public String getExtraUrl() {
        return extraUrl;
    }

    public String getExtraPic() {
        return extraPic;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getExtraFromApi() {
        return extraFromApi;
    }

    public String getTrace() {
        return trace;
    }

    public String getLikeUid() {
        return likeUid;
    }

    public String getLikeUserName() {
        return likeUserName;
    }

    public String getLikeAvatar() {
        return likeAvatar;
    }

    public String getRecentLikeList() {
        return recentLikeList;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public int getForwardNum() {
        return forwardNum;
    }

    public int getShareNum() {
        return shareNum;
    }

    public int getFavoriteNum() {
        return favoriteNum;
    }

    public int getCommentBlockNum() {
        return commentBlockNum;
    }

    public int getIsHtmlArticle() {
        return isHtmlArticle;
    }

    public String getExtraType() {
        return extraType;
    }

    public boolean isKsDoc() {
        return isKsDoc;
    }

    public int getIsTop() {
        return isTop;
    }

    public int getIsStickTop() {
        return isStickTop;
    }

    public int getRecommend() {
        return recommend;
    }

    public int getStar() {
        return star;
    }

    /** A rating feed's score out of ten, from its stars. */
    public float getRatingScore() {
        return star * 2f;
    }

    public int getVoteNum() {
        return voteNum;
    }

    public List<String> getPicArray() {
        return picArray;
    }

    public UserAction getUserAction() {
        return userAction;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getTid() {
        return tid;
    }

    public FeedTarget getTargetRow() {
        return targetRow;
    }

    /** Whether the feed forwards another one (its source). */
    public boolean isForwardFeed() {
        return sourceFeed != null || (sourceId != null && !sourceId.isEmpty() && !"0".equals(sourceId));
    }

    public Feed getSourceFeed() {
        return sourceFeed;
    }

    public List<FeedReply> getReplyRows() {
        return replyRows;
    }

    public List<FeedReply> getRecentReplyRows() {
        return recentReplyRows;
    }

    public List<FeedReply> getTopReplyRows() {
        return topReplyRows;
    }

    public List<FeedReply> getHotReplyRows() {
        return hotReplyRows;
    }

    public List<FeedReply> getReplyMeRows() {
        return replyMeRows;
    }

    public FeedGoodsAction getGoodsAction() {
        return goodsAction;
    }

    public FeedGoods getFeedGoods() {
        return feedGoods;
    }

    public List<Entity> getExtraEntities() {
        return extraEntities;
    }

    public List<Entity> getGoodsListItemNew() {
        return goodsListItemNew;
    }

    public FunThings getGoodsListInfo() {
        return goodsListInfo;
    }

    /** 1 when the author may edit the feed again, -1 when the edits are used up. */
    public int getEnableModify() {
        return enableModify;
    }

    /** The review state: -5 while the feed is being reviewed. */
    public int getStatus() {
        return status;
    }

    public List<RatingItemInfo> getRatingItemInfoList() {
        return ratingItemInfoList;
    }

    /** The picture urls, never null. */
    public List<String> getPicUrls() {
        return picArray == null ? java.util.Collections.<String>emptyList() : picArray;
    }

    public int getIsHeadlineCommentV8() {
        return isHeadlineCommentV8;
    }

    public String getPickType() {
        return pickType;
    }

    public String getProductAlbumType() {
        return productAlbumType;
    }

    public List<ProductAlbumItem> getProductAlbumDetailInfo() {
        return productAlbumDetailInfo;
    }

    public List<AnythingItemData> getAnythingItems() {
        return anythingItems;
    }

    public int getProductAlbumVoteType() {
        return productAlbumVoteType;
    }

    public int getBuryNum() {
        return buryNum;
    }

    public String getMediaInfo() {
        return mediaInfo;
    }

    public Entity getDetailSponsorCard() {
        return detailSponsorCard;
    }

    public Entity getNoticeSponsorCard() {
        return noticeSponsorCard;
    }

    public Entity getHotSponsorCard() {
        return hotSponsorCard;
    }

    public String getMessageRawOutput() {
        return messageRawOutput;
    }

    public int getPreRecommendedSelf() {
        return preRecommendedSelf;
    }

    public int getIsPreRecommended() {
        return isPreRecommended;
    }

    public int getUserHideReplyRemaining() {
        return userHideReplyRemaining;
    }

    /** 1 when the detail shows the pictures as large swiped pages. */
    public int getLargeImage() {
        return largeImage;
    }

    /** How many of the goods it names the feed's detail shows before "see more"; 0 for the default. */
    public int getGoodsDisplayLimit() {
        return goodsDisplayLimit;
    }

    /** The topics of the feed that its author or a moderator may change. */
    public List<Topic> getCanEditTarget() {
        return canEditTarget;
    }

    public List<Entity> getIncludeGoods() {
        return includeGoods;
    }

    public int getIsHistory() {
        return isHistory;
    }

    public String getReplyOrder() {
        return replyOrder;
    }

    public String getHotReplyIds() {
        return hotReplyIds;
    }

    public String getThumbnailPic() {
        return thumbnailPic;
    }

    public SpamWords getSpamWords() {
        return spamWords;
    }

    public String getEditorTitle() {
        return editorTitle;
    }

    public int getIsOwner() {
        return isOwner;
    }

    /** The feed's pictures; the API gives them as picArray when it gives no list under this name. */
    public List<String> getImageList() {
        return imageList != null ? imageList : getPicUrls();
    }

    public List<String> getPicList() {
        return picList != null ? picList : getPicUrls();
    }

    /** The pictures of the feed's text: those of an html article, else its picture list (empty when it has none). */
    public List<String> getHtmlPicArray() {
        return htmlPicArray != null ? htmlPicArray : getPicUrls();
    }

    public String getExtraLinkUrl() {
        return extraLinkUrl;
    }

    public String getExtraKey() {
        return extraKey;
    }

    public boolean isIncludedDiscoveryFeed() {
        return isIncludedDiscoveryFeed;
    }

    public static Builder newBuilder() {
        return new Builder(new Feed());
    }

    public static Builder newBuilder(Feed model) {
        return new Builder(model.<Feed>copy());
    }

    public static final class Builder {
        private final Feed model;

        Builder(Feed model) {
            this.model = model;
        }

        public Builder entityType(String value) {
            model.entityType = value;
            return this;
        }

        public Builder id(String value) {
            model.id = value;
            return this;
        }

        public Builder feedType(String value) {
            model.feedType = value;
            return this;
        }

        public Builder messageTitle(String value) {
            model.messageTitle = value;
            return this;
        }

        public Builder extraPic(String value) {
            model.extraPic = value;
            return this;
        }

        public Builder message(String value) {
            model.message = value;
            return this;
        }

        public Builder userAction(UserAction value) {
            model.userAction = value;
            return this;
        }

        public Builder replyNum(int value) {
            model.replyNum = value;
            return this;
        }

        public Builder likeNum(int value) {
            model.likeNum = value;
            return this;
        }

        public Builder recentLikeList(String value) {
            model.recentLikeList = value;
            return this;
        }

        public Builder replyRows(List<FeedReply> value) {
            model.replyRows = value;
            return this;
        }

        public Builder goodsListItemNew(List<Entity> value) {
            model.goodsListItemNew = value;
            return this;
        }

        public Builder goodsListInfo(FunThings value) {
            model.goodsListInfo = value;
            return this;
        }

        public Builder sourceId(String value) {
            model.sourceId = value;
            return this;
        }

        public Builder sourceFeed(Feed value) {
            model.sourceFeed = value;
            return this;
        }

        public Builder recommend(int value) {
            model.recommend = value;
            return this;
        }

        public Builder localFrom(String value) {
            model.localFrom = value;
            return this;
        }

        public Builder isStickTop(int value) {
            model.isStickTop = value;
            return this;
        }

        public Builder voteNum(int value) {
            model.voteNum = value;
            return this;
        }

        public Feed build() {
            return model;
        }
    }
}
