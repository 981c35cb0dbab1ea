/*
 * Holds a mall goods entry's title, page link, picture, mall name, tag list and the int isDirect
 * value, exposed only through getters; the class has no setters or builder of its own.
 */
package com.braritro.market.model;

import java.util.List;

/**
 * Goods of a mall.
 */
public class Goods extends SimpleEntity {
    String goodsTitle;
    String goodsUrl;
    String goodsPic;
    String mallName;
    List<String> tags;
    int isDirect;

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public String getGoodsPic() {
        return goodsPic;
    }

    public String getGoodsUrl() {
        return goodsUrl;
    }

    public String getMallName() {
        return mallName;
    }

    public List<String> getTags() {
        return tags;
    }

    public int getIsDirect() {
        return isDirect;
    }
}
