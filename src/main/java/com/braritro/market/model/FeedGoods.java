/*
 * Carries goods attached to a feed: cover, price, mall, category, buy link and display flags, all
 * read through getters. toTags is the only derived value, a list of up to two labels built from
 * mallName and categoryName.
 */
package com.braritro.market.model;

import java.util.List;

/**
 * Goods attached to a feed: title, cover, price, mall and buy links.
 */
public class FeedGoods extends SimpleEntity {
    String cover;
    String price;
    String mallName;
    String buttonTitle;
    String sellUrl;
    String extraTitle;
    String categoryId;
    String categoryName;
    List<Entity> categoryRows;
    int buttonClickToBuy;
    int itemClickToBuy;
    int hideActionButton;
    long updateTime;

    public String getCover() {
        return cover;
    }

    public String getPrice() {
        return price;
    }

    public String getMallName() {
        return mallName;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    /** The goods' tags: its mall and its category, those it has. */
    public List<String> toTags() {
        // A new list on each call, never null. The mall comes before the category, and a null or
        // empty name is skipped. With mallName "A" and categoryName "" the result is ["A"]; with
        // both null it is empty.
        List<String> tags = new java.util.ArrayList<>();
        if (mallName != null && !mallName.isEmpty()) tags.add(mallName);
        if (categoryName != null && !categoryName.isEmpty()) tags.add(categoryName);
        return tags;
    }

    public String getSellUrl() {
        return sellUrl;
    }

    public String getExtraTitle() {
        return extraTitle;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<Entity> getCategoryRows() {
        return categoryRows;
    }

    public int getButtonClickToBuy() {
        return buttonClickToBuy;
    }

    public int getItemClickToBuy() {
        return itemClickToBuy;
    }

    public int getHideActionButton() {
        return hideActionButton;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
