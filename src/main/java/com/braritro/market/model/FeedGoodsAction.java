package com.braritro.market.model;

/**
 * The buy action of a goods feed: mall and price.
 */
public class FeedGoodsAction implements java.io.Serializable {
    String mallName;
    String price;
    String url;

    public String getMallName() {
        return mallName;
    }

    public String getPrice() {
        return price;
    }

    public String getUrl() {
        return url;
    }

    public static final FeedGoodsAction EMPTY = new FeedGoodsAction();
}
