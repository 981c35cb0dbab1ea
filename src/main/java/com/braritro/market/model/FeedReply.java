/*
 * Holds one reply with its author, text, pictures, counters, the viewer's action state and the
 * replies nested under it. Two checks derive booleans from the parent id and the action state. A
 * builder edits only the nested rows, their count, the like count and the action, starting from a
 * blank reply or from what copy() returns.
 */
package com.braritro.market.model;

import java.util.List;

/**
 * A reply to a feed, or to another reply (parentReplyId), with the rows replying to it.
 */
public class FeedReply extends SimpleEntity {
    String feedId;
    String feedUid;
    String uid;
    String userName;
    String userAvatar;
    String message;
    String rid;
    String rusername;
    String parentReplyId;
    String xsPic;
    List<String> picArray;
    int likeNum;
    int replyNum;
    int replyRowsCount;
    int blockStatus;
    String userHideReplyRemaining;
    int isManageable;
    UserAction userAction;
    /**
     * Each nested row is itself a FeedReply, so a reply tree can go as deep as the data;
     * replyRowsCount is a separate field that nothing here keeps equal to this list's size.
     */
    List<FeedReply> replyRows;

    public String getFeedId() {
        return feedId;
    }

    public String getFeedUid() {
        return feedUid;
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

    public String getRid() {
        return rid;
    }

    public String getRusername() {
        return rusername;
    }

    public String getParentReplyId() {
        return parentReplyId;
    }

    public String getXsPic() {
        return xsPic;
    }

    public List<String> getPicArray() {
        return picArray;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public int getReplyRowsCount() {
        return replyRowsCount;
    }

    public int getBlockStatus() {
        return blockStatus;
    }

    public String getUserHideReplyRemaining() {
        return userHideReplyRemaining;
    }

    public int getIsManageable() {
        return isManageable;
    }

    public UserAction getUserAction() {
        return userAction;
    }

    public List<FeedReply> getReplyRows() {
        return replyRows;
    }

    /**
     * False for null, an empty string or "0", so "0" marks a top-level reply; any other text, such
     * as "42", counts as a parent.
     */
    public boolean hasParentReply() {
        return parentReplyId != null && !parentReplyId.isEmpty() && !"0".equals(parentReplyId);
    }

    /**
     * A null action reads as not liked; only a like value of exactly 1 counts.
     */
    public boolean hasLike() {
        return userAction != null && userAction.getLike() == 1;
    }

    public static Builder builder() {
        return new Builder(new FeedReply());
    }

    /**
     * The builder writes into whatever copy() returns, not into the model passed in.
     */
    public static Builder builder(FeedReply model) {
        return new Builder(model.<FeedReply>copy());
    }

    public static final class Builder {
        private final FeedReply model;

        Builder(FeedReply model) {
            this.model = model;
        }

        public Builder setReplyRows(List<FeedReply> value) {
            model.replyRows = value;
            return this;
        }

        public Builder setReplyRowsCount(int value) {
            model.replyRowsCount = value;
            return this;
        }

        public Builder setLikeNum(int value) {
            model.likeNum = value;
            return this;
        }

        public Builder setUserAction(UserAction value) {
            model.userAction = value;
            return this;
        }

        /**
         * Returns the same instance the setters wrote into, so setter calls made after build()
         * still change the built reply.
         */
        public FeedReply build() {
            return model;
        }
    }
}
