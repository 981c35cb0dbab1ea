package com.braritro.market.model;

/**
 * An item of a goods list.
 */
public class GoodsListItem extends SimpleEntity {
    String feedId;
    String note;
    String productGoodsId;
    String productGoodsTitle;
    String productGoodsLogo;
    String mallName;
    String price;
    int isVote;
    int voteNum;
    UserInfo userInfo;

    public String getFeedId() {
        return feedId;
    }

    public String getNote() {
        return note;
    }

    public String getProductGoodsId() {
        return productGoodsId;
    }

    public String getProductGoodsTitle() {
        return productGoodsTitle;
    }

    public String getProductGoodsLogo() {
        return productGoodsLogo;
    }

    public String getMallName() {
        return mallName;
    }

    public String getPrice() {
        return price;
    }

    public int getIsVote() {
        return isVote;
    }

    public int getVoteNum() {
        return voteNum;
    }

    /** The user who added the item. */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public static Builder newBuilder() {
        return new Builder(new GoodsListItem());
    }

    public static Builder newBuilder(GoodsListItem model) {
        return new Builder(model.<GoodsListItem>copy());
    }

    public static final class Builder {
        private final GoodsListItem model;

        Builder(GoodsListItem model) {
            this.model = model;
        }

        public Builder note(String value) {
            model.note = value;
            return this;
        }

        public Builder productGoodsId(String value) {
            model.productGoodsId = value;
            return this;
        }

        public Builder productGoodsTitle(String value) {
            model.productGoodsTitle = value;
            return this;
        }

        public Builder productGoodsLogo(String value) {
            model.productGoodsLogo = value;
            return this;
        }

        public Builder voteNum(int value) {
            model.voteNum = value;
            return this;
        }

        public Builder isVote(int value) {
            model.isVote = value;
            return this;
        }

        public GoodsListItem build() {
            return model;
        }
    }
}
