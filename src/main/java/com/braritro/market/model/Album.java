/*
 * Holds an album, which is a user's list of apps, with its author, counters, items, replies, and
 * the viewer's action and follow state, all read through getters. Builder writes fields straight
 * into either a new Album or the object that copy() returns for an existing one. build hands back
 * that same object, so setters called after build still change it.
 */
package com.braritro.market.model;

import java.util.List;

/**
 * An album: a user's list of apps, with its items and replies.
 */
public class Album extends SimpleEntity {
    String albumId;
    String uid;
    String userName;
    String userAvatar;
    String feedId;
    String trace;
    int totalApkNum;
    int replyNum;
    int likeNum;
    int recommend;
    int commentBlockNum;
    /** In a like notice: the user who liked the album. */
    String likeUid;
    String likeAvatar;
    List<AlbumItem> albumItems;
    List<FeedReply> replyMeRows;
    UserAction userAction;
    String introduce;
    int isFollow;

    public String getAlbumId() {
        return albumId;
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

    public String getFeedId() {
        return feedId;
    }

    public String getTrace() {
        return trace;
    }

    public int getTotalApkNum() {
        return totalApkNum;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public int getRecommend() {
        return recommend;
    }

    public String getLikeUid() {
        return likeUid;
    }

    public String getLikeAvatar() {
        return likeAvatar;
    }

    public int getCommentBlockNum() {
        return commentBlockNum;
    }

    public List<AlbumItem> getAlbumItems() {
        return albumItems;
    }

    public List<FeedReply> getReplyMeRows() {
        return replyMeRows;
    }

    public UserAction getUserAction() {
        return userAction;
    }

    public String getIntroduce() {
        return introduce;
    }

    /** 1 when the viewer follows the album. */
    public int getIsFollow() {
        return isFollow;
    }

    /** The album's picture (its logo). */
    public String getIcon() {
        // No separate icon field exists; this returns the logo field inherited from SimpleEntity.
        return logo;
    }

    public static Builder newBuilder() {
        // Starts from an Album whose fields are all at their defaults, null or 0.
        return new Builder(new Album());
    }

    public static Builder newBuilder(Album model) {
        // The builder changes the object returned by copy(), not model itself.
        return new Builder(model.<Album>copy());
    }

    /**
     * Holds no state of its own: each setter assigns one field on model and returns this for
     * chaining.
     */
    public static final class Builder {
        private final Album model;

        Builder(Album model) {
            this.model = model;
        }

        public Builder userAction(UserAction value) {
            model.userAction = value;
            return this;
        }

        public Builder likeNum(int value) {
            model.likeNum = value;
            return this;
        }

        public Builder replyNum(int value) {
            model.replyNum = value;
            return this;
        }

        public Builder albumItems(List<AlbumItem> value) {
            model.albumItems = value;
            return this;
        }

        /**
         * title and description are fields inherited from SimpleEntity.
         */
        public Builder title(String value) {
            model.title = value;
            return this;
        }

        public Builder description(String value) {
            model.description = value;
            return this;
        }

        public Builder introduce(String value) {
            model.introduce = value;
            return this;
        }

        public Builder totalApkNum(int value) {
            model.totalApkNum = value;
            return this;
        }

        /**
         * Returns the builder's own instance each time, so two build calls give the same object.
         */
        public Album build() {
            return model;
        }
    }
}
