/*
 * Keeps a TextImageCard's sixteen values in final fields that the constructor sets once, returns
 * them unchanged from the getters, and compares and hashes cards by all sixteen values. The nested
 * Builder collects values in mutable fields. It starts either empty or filled from an existing
 * card. build() hands the values, in constructor order, to AutoValue_TextImageCard. Setters return
 * the builder so calls can be chained. build() never clears the builder, so each call makes a new
 * card from whatever the fields hold at that moment.
 */
package com.braritro.market.model;

import java.util.List;
import java.util.Objects;

/**
 * The value class of TextImageCard, as AutoValue makes it (fields, getters, equality and the builder).
 */
abstract class $$AutoValue_TextImageCard extends TextImageCard {
    private final String subTitle;
    private final String pic;
    /**
     * Primitive, so a built card always has a timeout; the builder turns an unset timeout into 0
     * when it builds.
     */
    private final int timeout;
    /**
     * Raw List with no element type; the constructor stores the reference it receives and
     * getEntities returns that same reference.
     */
    private final List entities;
    private final String entityTypeName;
    private final String entityTemplate;
    private final String entityId;
    private final Integer entityFixed;
    private final String id;
    private final String title;
    private final String description;
    private final String logo;
    private final String url;
    private final Long dateline;
    private final Long lastUpdate;
    private final ExtraData extraData;

    /**
     * Stores each argument as given, with no null checks, so every reference-typed value of a card
     * may be null.
     */
    $$AutoValue_TextImageCard(String subTitle, String pic, int timeout, List entities, String entityTypeName, String entityTemplate, String entityId, Integer entityFixed, String id, String title, String description, String logo, String url, Long dateline, Long lastUpdate, ExtraData extraData) {
        this.subTitle = subTitle;
        this.pic = pic;
        this.timeout = timeout;
        this.entities = entities;
        this.entityTypeName = entityTypeName;
        this.entityTemplate = entityTemplate;
        this.entityId = entityId;
        this.entityFixed = entityFixed;
        this.id = id;
        this.title = title;
        this.description = description;
        this.logo = logo;
        this.url = url;
        this.dateline = dateline;
        this.lastUpdate = lastUpdate;
        this.extraData = extraData;
    }

    @Override
    public String getSubTitle() { return subTitle; }

    @Override
    public String getPic() { return pic; }

    @Override
    public int getTimeout() { return timeout; }

    @Override
    public List getEntities() { return entities; }

    @Override
    public String getEntityTypeName() { return entityTypeName; }

    @Override
    public String getEntityTemplate() { return entityTemplate; }

    @Override
    public String getEntityId() { return entityId; }

    @Override
    public Integer getEntityFixed() { return entityFixed; }

    @Override
    public String getId() { return id; }

    @Override
    public String getTitle() { return title; }

    @Override
    public String getDescription() { return description; }

    @Override
    public String getLogo() { return logo; }

    @Override
    public String getUrl() { return url; }

    @Override
    public Long getDateline() { return dateline; }

    @Override
    public Long getLastUpdate() { return lastUpdate; }

    @Override
    public ExtraData getExtraData() { return extraData; }

    /**
     * Accepts any TextImageCard, not only this class, and reads the other side through its
     * getters. A card of another subclass with the same getter values is therefore equal.
     * Objects.equals counts two nulls as equal, and the int timeout is boxed before comparing, so
     * 5 and 5 compare by value.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TextImageCard)) return false;
        TextImageCard that = (TextImageCard) o;
        return Objects.equals(getSubTitle(), that.getSubTitle())
                && Objects.equals(getPic(), that.getPic())
                && Objects.equals(getTimeout(), that.getTimeout())
                && Objects.equals(getEntities(), that.getEntities())
                && Objects.equals(getEntityTypeName(), that.getEntityTypeName())
                && Objects.equals(getEntityTemplate(), that.getEntityTemplate())
                && Objects.equals(getEntityId(), that.getEntityId())
                && Objects.equals(getEntityFixed(), that.getEntityFixed())
                && Objects.equals(getId(), that.getId())
                && Objects.equals(getTitle(), that.getTitle())
                && Objects.equals(getDescription(), that.getDescription())
                && Objects.equals(getLogo(), that.getLogo())
                && Objects.equals(getUrl(), that.getUrl())
                && Objects.equals(getDateline(), that.getDateline())
                && Objects.equals(getLastUpdate(), that.getLastUpdate())
                && Objects.equals(getExtraData(), that.getExtraData());
    }

    /**
     * Hashes the same sixteen values that equals compares, in the same order, so equal cards of
     * this class give equal hashes; Objects.hash boxes timeout and counts a null field as 0.
     */
    @Override
    public int hashCode() {
        return Objects.hash(subTitle, pic, timeout, entities, entityTypeName, entityTemplate, entityId, entityFixed, id, title, description, logo, url, dateline, lastUpdate, extraData);
    }

    /**
     * Mutable staging area for card values before build(); nothing is checked when a value is set,
     * and build() checks nothing either.
     */
    static final class Builder extends TextImageCard.Builder {
        private String subTitle;
        private String pic;
        /**
         * Boxed, unlike the card's int field, so that a timeout that was never set stays null
         * until build() maps it to 0.
         */
        private Integer timeout;
        private List entities;
        private String entityTypeName;
        private String entityTemplate;
        private String entityId;
        private Integer entityFixed;
        private String id;
        private String title;
        private String description;
        private String logo;
        private String url;
        private Long dateline;
        private Long lastUpdate;
        private ExtraData extraData;

        /**
         * Leaves every field null, so a card built straight away has null values and a timeout of
         * 0.
         */
        Builder() {
        }

        /**
         * Copies all sixteen values from source through its getters, so changing the builder
         * afterwards leaves source untouched. The entities list and the ExtraData object are
         * shared by reference, not duplicated. Because getTimeout returns an int, timeout is
         * non-null after this constructor.
         */
        Builder(TextImageCard source) {
            this.subTitle = source.getSubTitle();
            this.pic = source.getPic();
            this.timeout = source.getTimeout();
            this.entities = source.getEntities();
            this.entityTypeName = source.getEntityTypeName();
            this.entityTemplate = source.getEntityTemplate();
            this.entityId = source.getEntityId();
            this.entityFixed = source.getEntityFixed();
            this.id = source.getId();
            this.title = source.getTitle();
            this.description = source.getDescription();
            this.logo = source.getLogo();
            this.url = source.getUrl();
            this.dateline = source.getDateline();
            this.lastUpdate = source.getLastUpdate();
            this.extraData = source.getExtraData();
        }

        /**
         * Each setter stores its value as given, null included, overwrites any earlier value, and
         * returns this builder so calls can be chained.
         */
        @Override
        public TextImageCard.Builder setEntityTypeName(String value) {
            this.entityTypeName = value;
            return this;
        }

        @Override
        public TextImageCard.Builder setEntityTemplate(String value) {
            this.entityTemplate = value;
            return this;
        }

        @Override
        public TextImageCard.Builder setEntityId(String value) {
            this.entityId = value;
            return this;
        }

        @Override
        public TextImageCard.Builder setEntityFixed(Integer value) {
            this.entityFixed = value;
            return this;
        }

        @Override
        public TextImageCard.Builder setDescription(String value) {
            this.description = value;
            return this;
        }

        @Override
        public TextImageCard.Builder setLogo(String value) {
            this.logo = value;
            return this;
        }

        @Override
        public TextImageCard.Builder setSubTitle(String value) {
            this.subTitle = value;
            return this;
        }

        @Override
        public TextImageCard.Builder setId(String value) {
            this.id = value;
            return this;
        }

        /**
         * Takes a String rather than an ExtraData and wraps it in a new ExtraData on each call;
         * null stays null. Setting the same string twice therefore stores two distinct ExtraData
         * objects.
         */
        @Override
        public TextImageCard.Builder setExtraData(String value) {
            this.extraData = value == null ? null : new ExtraData(value);
            return this;
        }

        @Override
        public TextImageCard.Builder setDateline(Long value) {
            this.dateline = value;
            return this;
        }

        @Override
        public TextImageCard.Builder setLastUpdate(Long value) {
            this.lastUpdate = value;
            return this;
        }

        @Override
        public TextImageCard.Builder setPic(String value) {
            this.pic = value;
            return this;
        }

        @Override
        public TextImageCard.Builder setTitle(String value) {
            this.title = value;
            return this;
        }

        @Override
        public TextImageCard.Builder setUrl(String value) {
            this.url = value;
            return this;
        }

        @Override
        public TextImageCard.Builder setEntities(List value) {
            this.entities = value;
            return this;
        }

        /**
         * Takes a primitive int, so once called the boxed field can't be null again; setting 0 and
         * never calling this give the same built timeout.
         */
        @Override
        public TextImageCard.Builder setTimeout(int value) {
            this.timeout = value;
            return this;
        }

        /**
         * Passes the fields in constructor order. Only timeout is defaulted: with setTimeout never
         * called, the card has getTimeout() == 0, while every other unset value stays null.
         */
        @Override
        public TextImageCard build() {
            return new AutoValue_TextImageCard(subTitle, pic, timeout == null ? 0 : timeout, entities, entityTypeName, entityTemplate, entityId, entityFixed, id, title, description, logo, url, dateline, lastUpdate, extraData);
        }
    }
}
