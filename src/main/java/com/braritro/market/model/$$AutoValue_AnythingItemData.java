/*
 * Holds one item record of fifteen values, fixed when it is made, and gives them back through
 * getters, with value equality and a builder for making or changing records. A Builder collects
 * values through chained setters, and build() passes them, in the constructor's order, to
 * AutoValue_AnythingItemData. toBuilder() seeds a Builder from an existing record, so a copy with
 * a few fields changed can be built while the original stays as it is. equals and hashCode read
 * the same fifteen values, so records with equal values are equal and hash alike.
 */
package com.braritro.market.model;

import java.util.List;
import java.util.Objects;

/**
 * The value class of AnythingItemData, as AutoValue makes it (fields, getters, equality and the builder).
 */
abstract class $$AutoValue_AnythingItemData extends AnythingItemData {
    /**
     * Every field is final and set only in the constructor, so a record's values never change
     * after creation. The two List fields hold the list reference that was passed in, with no copy
     * made here.
     */
    private final String itemId;
    private final String itemTitle;
    private final String itemUrl;
    private final String itemDescription;
    private final List<String> imageUrls;
    private final String itemLogo;
    private final String itemImages;
    private final String categoryTag;
    private final String categoryColor;
    private final String platform;
    private final Integer rank;
    private final List<String> tags;
    private final String sourceUrl;
    private final String layoutType;
    private final int blockStatus;

    /**
     * No argument is checked, so any object value, rank and both lists included, may be null. Only
     * blockStatus, a primitive, always holds a number.
     */
    $$AutoValue_AnythingItemData(String itemId, String itemTitle, String itemUrl, String itemDescription, List<String> imageUrls, String itemLogo, String itemImages, String categoryTag, String categoryColor, String platform, Integer rank, List<String> tags, String sourceUrl, String layoutType, int blockStatus) {
        this.itemId = itemId;
        this.itemTitle = itemTitle;
        this.itemUrl = itemUrl;
        this.itemDescription = itemDescription;
        this.imageUrls = imageUrls;
        this.itemLogo = itemLogo;
        this.itemImages = itemImages;
        this.categoryTag = categoryTag;
        this.categoryColor = categoryColor;
        this.platform = platform;
        this.rank = rank;
        this.tags = tags;
        this.sourceUrl = sourceUrl;
        this.layoutType = layoutType;
        this.blockStatus = blockStatus;
    }

    @Override
    public String getItemId() { return itemId; }

    @Override
    public String getItemTitle() { return itemTitle; }

    @Override
    public String getItemUrl() { return itemUrl; }

    @Override
    public String getItemDescription() { return itemDescription; }

    @Override
    public List<String> getImageUrls() { return imageUrls; }

    @Override
    public String getItemLogo() { return itemLogo; }

    @Override
    public String getItemImages() { return itemImages; }

    @Override
    public String getCategoryTag() { return categoryTag; }

    @Override
    public String getCategoryColor() { return categoryColor; }

    @Override
    public String getPlatform() { return platform; }

    @Override
    public Integer getRank() { return rank; }

    @Override
    public List<String> getTags() { return tags; }

    @Override
    public String getSourceUrl() { return sourceUrl; }

    @Override
    public String getLayoutType() { return layoutType; }

    @Override
    public int getBlockStatus() { return blockStatus; }

    /**
     * The new Builder starts from this record's current values. Setting fields on it leaves this
     * record as it was, though both share the same list objects until a setter replaces them.
     */
    @Override
    public AnythingItemData.Builder toBuilder() {
        return new Builder(this);
    }

    /**
     * Accepts any AnythingItemData, not only this class, and reads both sides through getters.
     * Lists are equal when they hold equal elements in the same order, and the int blockStatus is
     * boxed for Objects.equals. Example: two records alike except for blockStatus 0 and 1 are
     * unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AnythingItemData)) return false;
        AnythingItemData that = (AnythingItemData) o;
        return Objects.equals(getItemId(), that.getItemId())
                && Objects.equals(getItemTitle(), that.getItemTitle())
                && Objects.equals(getItemUrl(), that.getItemUrl())
                && Objects.equals(getItemDescription(), that.getItemDescription())
                && Objects.equals(getImageUrls(), that.getImageUrls())
                && Objects.equals(getItemLogo(), that.getItemLogo())
                && Objects.equals(getItemImages(), that.getItemImages())
                && Objects.equals(getCategoryTag(), that.getCategoryTag())
                && Objects.equals(getCategoryColor(), that.getCategoryColor())
                && Objects.equals(getPlatform(), that.getPlatform())
                && Objects.equals(getRank(), that.getRank())
                && Objects.equals(getTags(), that.getTags())
                && Objects.equals(getSourceUrl(), that.getSourceUrl())
                && Objects.equals(getLayoutType(), that.getLayoutType())
                && Objects.equals(getBlockStatus(), that.getBlockStatus());
    }

    /**
     * Hashes the same fifteen values that equals compares, so records that are equal get the same
     * hash. A null field adds 0 inside Objects.hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(itemId, itemTitle, itemUrl, itemDescription, imageUrls, itemLogo, itemImages, categoryTag, categoryColor, platform, rank, tags, sourceUrl, layoutType, blockStatus);
    }

    /**
     * Holds values that may still change before build(). Here blockStatus is a nullable Integer,
     * unlike the int in the record, so a value never set stays null until build() turns it into 0.
     */
    static final class Builder extends AnythingItemData.Builder {
        private String itemId;
        private String itemTitle;
        private String itemUrl;
        private String itemDescription;
        private List<String> imageUrls;
        private String itemLogo;
        private String itemImages;
        private String categoryTag;
        private String categoryColor;
        private String platform;
        private Integer rank;
        private List<String> tags;
        private String sourceUrl;
        private String layoutType;
        private Integer blockStatus;

        /**
         * Every field starts null, so a record built without any setter has null for each object
         * value and 0 for blockStatus.
         */
        Builder() {
        }

        /**
         * Copies each value of source through its getters. getBlockStatus() returns an int, so
         * blockStatus is boxed and is never null in a Builder made this way.
         */
        Builder(AnythingItemData source) {
            this.itemId = source.getItemId();
            this.itemTitle = source.getItemTitle();
            this.itemUrl = source.getItemUrl();
            this.itemDescription = source.getItemDescription();
            this.imageUrls = source.getImageUrls();
            this.itemLogo = source.getItemLogo();
            this.itemImages = source.getItemImages();
            this.categoryTag = source.getCategoryTag();
            this.categoryColor = source.getCategoryColor();
            this.platform = source.getPlatform();
            this.rank = source.getRank();
            this.tags = source.getTags();
            this.sourceUrl = source.getSourceUrl();
            this.layoutType = source.getLayoutType();
            this.blockStatus = source.getBlockStatus();
        }

        /**
         * Each setter stores its value without a check and returns this so calls can chain. A
         * second call to the same setter overwrites the first, and every object field accepts
         * null.
         */
        @Override
        public AnythingItemData.Builder setItemId(String value) {
            this.itemId = value;
            return this;
        }

        @Override
        public AnythingItemData.Builder setItemTitle(String value) {
            this.itemTitle = value;
            return this;
        }

        @Override
        public AnythingItemData.Builder setItemUrl(String value) {
            this.itemUrl = value;
            return this;
        }

        @Override
        public AnythingItemData.Builder setItemDescription(String value) {
            this.itemDescription = value;
            return this;
        }

        @Override
        public AnythingItemData.Builder setImageUrls(List<String> value) {
            this.imageUrls = value;
            return this;
        }

        @Override
        public AnythingItemData.Builder setItemLogo(String value) {
            this.itemLogo = value;
            return this;
        }

        @Override
        public AnythingItemData.Builder setItemImages(String value) {
            this.itemImages = value;
            return this;
        }

        @Override
        public AnythingItemData.Builder setCategoryTag(String value) {
            this.categoryTag = value;
            return this;
        }

        @Override
        public AnythingItemData.Builder setCategoryColor(String value) {
            this.categoryColor = value;
            return this;
        }

        @Override
        public AnythingItemData.Builder setPlatform(String value) {
            this.platform = value;
            return this;
        }

        @Override
        public AnythingItemData.Builder setRank(Integer value) {
            this.rank = value;
            return this;
        }

        @Override
        public AnythingItemData.Builder setTags(List<String> value) {
            this.tags = value;
            return this;
        }

        @Override
        public AnythingItemData.Builder setSourceUrl(String value) {
            this.sourceUrl = value;
            return this;
        }

        @Override
        public AnythingItemData.Builder setLayoutType(String value) {
            this.layoutType = value;
            return this;
        }

        /**
         * Takes a primitive int, so once this is called blockStatus holds a number and can't go
         * back to null.
         */
        @Override
        public AnythingItemData.Builder setBlockStatus(int value) {
            this.blockStatus = value;
            return this;
        }

        /**
         * May be called more than once; each call makes a new record from the current values, and
         * all such records share any list set on the Builder. The one default is blockStatus,
         * where null becomes 0. Without that check, unboxing a null Integer into the int argument
         * would throw NullPointerException.
         */
        @Override
        public AnythingItemData build() {
            return new AutoValue_AnythingItemData(itemId, itemTitle, itemUrl, itemDescription, imageUrls, itemLogo, itemImages, categoryTag, categoryColor, platform, rank, tags, sourceUrl, layoutType, blockStatus == null ? 0 : blockStatus);
        }
    }
}
