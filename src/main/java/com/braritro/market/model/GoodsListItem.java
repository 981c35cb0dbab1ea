/*
 * Holds one entry of a goods list: the feed it belongs to, a note, the goods' id, title, logo,
 * mall and price, its vote state and count, the adding user, its link and its sort position. Its
 * builder can set almost every field, including url, entityId, id and dateline inherited from
 * SimpleEntity, but has no setter for userInfo.
 */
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
    /**
     * Price is kept as text, so no arithmetic or rounding happens in this class.
     */
    String price;
    int isVote;
    int voteNum;
    UserInfo userInfo;
    String goodsUrl;
    int sort;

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

    /** The goods' page in its mall. */
    public String getGoodsUrl() {
        return goodsUrl;
    }

    /** The goods' place in its list (0 first). */
    public int getSort() {
        return sort;
    }

    public static Builder newBuilder() {
        return new Builder(new GoodsListItem());
    }

    /**
     * The builder writes into whatever copy() returns, not into the item passed in.
     */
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

        /**
         * Sets goodsUrl, separate from the inherited url that url(...) sets; nothing keeps the two
         * equal.
         */
        public Builder goodsUrl(String value) {
            model.goodsUrl = value;
            return this;
        }

        public Builder price(String value) {
            model.price = value;
            return this;
        }

        public Builder mallName(String value) {
            model.mallName = value;
            return this;
        }

        /**
         * Writes the url field inherited from SimpleEntity, not goodsUrl.
         */
        public Builder url(String value) {
            model.url = value;
            return this;
        }

        public Builder feedId(String value) {
            model.feedId = value;
            return this;
        }

        public Builder entityId(String value) {
            model.entityId = value;
            return this;
        }

        public Builder id(String value) {
            model.id = value;
            return this;
        }

        /**
         * No range check; by the getter's own note 0 is the first place, and duplicates or gaps
         * are stored as given.
         */
        public Builder sort(int value) {
            model.sort = value;
            return this;
        }

        /**
         * Takes a boxed Long and stores it in the inherited dateline field.
         */
        public Builder dateline(Long value) {
            model.dateline = value;
            return this;
        }

        /**
         * Returns the builder's own model, so later setter calls still change the built item.
         */
        public GoodsListItem build() {
            return model;
        }
    }
}
