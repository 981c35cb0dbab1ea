package com.braritro.market.model;

/**
 * The buy action of a goods feed: mall and price.
 */
public class FeedGoodsAction implements java.io.Serializable {
    String mallName;
    String price;
    String url;
    /** 1: the user bought it, else the user wants it; the stars the user gives it. */
    int wishBuyStatus;
    int star;

    public int getWishBuyStatus() {
        return wishBuyStatus;
    }

    public int getStar() {
        return star;
    }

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
