/*
 * Holds a goods list's owner id, cover, item id, counters and several int flags plus the owner's
 * UserInfo, read through getters. Its builder changes only the vote, added, open-vote and
 * top-limit values, starting from a blank instance or from the result of copy() on an existing
 * list.
 */
package com.braritro.market.model;

/**
 * A goods list: its cover, owner, items and votes.
 */
public class FunThings extends SimpleEntity {
    String uid;
    String coverPic;
    String itemId;
    int voteNum;
    int isVote;
    int isOpenVote;
    int isAdded;
    int favNum;
    int itemNum;
    int isRecommend;
    int recommend;
    UserInfo userInfo;
    int topLimit;

    public String getUid() {
        return uid;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public String getItemId() {
        return itemId;
    }

    public int getVoteNum() {
        return voteNum;
    }

    public int getIsVote() {
        return isVote;
    }

    public int getIsOpenVote() {
        return isOpenVote;
    }

    public int getIsAdded() {
        return isAdded;
    }

    public int getFavNum() {
        return favNum;
    }

    public int getItemNum() {
        return itemNum;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public int getRecommend() {
        return recommend;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public int getTopLimit() {
        return topLimit;
    }

    public static Builder newBuilder() {
        return new Builder(new FunThings());
    }

    /**
     * The builder writes into what copy() returns, not into the model passed in.
     */
    public static Builder newBuilder(FunThings model) {
        return new Builder(model.<FunThings>copy());
    }

    /**
     * No setter validates its int, so any value, negatives included, is stored as given.
     */
    public static final class Builder {
        private final FunThings model;

        Builder(FunThings model) {
            this.model = model;
        }

        public Builder voteNum(int value) {
            model.voteNum = value;
            return this;
        }

        public Builder isVote(int value) {
            model.isVote = value;
            return this;
        }

        public Builder isAdded(int value) {
            model.isAdded = value;
            return this;
        }

        public Builder isOpenVote(int value) {
            model.isOpenVote = value;
            return this;
        }

        public Builder topLimit(int value) {
            model.topLimit = value;
            return this;
        }

        /**
         * Hands out the builder's own model; setters called afterwards still change it.
         */
        public FunThings build() {
            return model;
        }
    }
}
