/*
 * Represents a list card as an immutable value of sixteen fields: a typed list of Ads plus the
 * text, entity, timestamp and extra-data values the image card also carries. Values enter through
 * the constructor directly, or through the nested builder, whose chained setters fill fields and
 * whose build passes all sixteen in constructor order to AutoValue_ListCard. equals and hashCode
 * both cover every field. A builder can be seeded from an existing ListCard to change a few
 * values.
 */
package com.braritro.market.model;

import java.util.List;
import java.util.Objects;

/**
 * The value class of ListCard, as AutoValue makes it (fields, getters, equality and the builder).
 */
abstract class $$AutoValue_ListCard extends ListCard {
    private final String title;
    private final String description;
    private final String url;
    /**
     * Typed as Ads and kept as the exact list passed in, with no copy, so changes to that list
     * later appear through getEntities.
     */
    private final List<Ads> entities;
    private final String entityType;
    private final String entityTypeName;
    private final String entityTemplate;
    private final String entityId;
    /**
     * Boxed Integer, so a missing value is kept as null rather than 0.
     */
    private final Integer entityFixed;
    private final String id;
    private final String subTitle;
    private final String logo;
    private final String pic;
    /**
     * Nullable Long; a card without a timestamp keeps null here, and lastUpdate does the same.
     */
    private final Long dateline;
    private final Long lastUpdate;
    private final ExtraData extraData;

    /**
     * Assigns each argument straight to its field with no checks. Eleven parameters are Strings,
     * so a reordered argument compiles but lands in the wrong field; the order here, in build and
     * in subclasses must agree.
     */
    $$AutoValue_ListCard(String title, String description, String url, List<Ads> entities, String entityType, String entityTypeName, String entityTemplate, String entityId, Integer entityFixed, String id, String subTitle, String logo, String pic, Long dateline, Long lastUpdate, ExtraData extraData) {
        this.title = title;
        this.description = description;
        this.url = url;
        this.entities = entities;
        this.entityType = entityType;
        this.entityTypeName = entityTypeName;
        this.entityTemplate = entityTemplate;
        this.entityId = entityId;
        this.entityFixed = entityFixed;
        this.id = id;
        this.subTitle = subTitle;
        this.logo = logo;
        this.pic = pic;
        this.dateline = dateline;
        this.lastUpdate = lastUpdate;
        this.extraData = extraData;
    }

    @Override
    public String getTitle() { return title; }

    @Override
    public String getDescription() { return description; }

    @Override
    public String getUrl() { return url; }

    @Override
    public List<Ads> getEntities() { return entities; }

    @Override
    public String getEntityType() { return entityType; }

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
    public String getSubTitle() { return subTitle; }

    @Override
    public String getLogo() { return logo; }

    @Override
    public String getPic() { return pic; }

    @Override
    public Long getDateline() { return dateline; }

    @Override
    public Long getLastUpdate() { return lastUpdate; }

    @Override
    public ExtraData getExtraData() { return extraData; }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // Accepts any ListCard implementation and compares through getters, so equality does not
        // depend on the concrete class.
        if (!(o instanceof ListCard)) return false;
        ListCard that = (ListCard) o;
        // entities uses List equality, which compares elements in order: the same ads in another
        // order make the cards unequal, while two null lists count as equal.
        return Objects.equals(getTitle(), that.getTitle())
                && Objects.equals(getDescription(), that.getDescription())
                && Objects.equals(getUrl(), that.getUrl())
                && Objects.equals(getEntities(), that.getEntities())
                && Objects.equals(getEntityType(), that.getEntityType())
                && Objects.equals(getEntityTypeName(), that.getEntityTypeName())
                && Objects.equals(getEntityTemplate(), that.getEntityTemplate())
                && Objects.equals(getEntityId(), that.getEntityId())
                && Objects.equals(getEntityFixed(), that.getEntityFixed())
                && Objects.equals(getId(), that.getId())
                && Objects.equals(getSubTitle(), that.getSubTitle())
                && Objects.equals(getLogo(), that.getLogo())
                && Objects.equals(getPic(), that.getPic())
                && Objects.equals(getDateline(), that.getDateline())
                && Objects.equals(getLastUpdate(), that.getLastUpdate())
                && Objects.equals(getExtraData(), that.getExtraData());
    }

    @Override
    public int hashCode() {
        // Reads the fields directly, in the same order equals uses. A List's hash folds in each
        // element, so the card's hash changes if the list's contents change after construction.
        return Objects.hash(title, description, url, entities, entityType, entityTypeName, entityTemplate, entityId, entityFixed, id, subTitle, logo, pic, dateline, lastUpdate, extraData);
    }

    /**
     * Setters assign and return this for chaining. A field set twice keeps the last value, and a
     * field never set stays null.
     */
    static final class Builder extends ListCard.Builder {
        private String title;
        private String description;
        private String url;
        private List<Ads> entities;
        private String entityType;
        private String entityTypeName;
        private String entityTemplate;
        private String entityId;
        private Integer entityFixed;
        private String id;
        private String subTitle;
        private String logo;
        private String pic;
        private Long dateline;
        private Long lastUpdate;
        private ExtraData extraData;

        /**
         * Every field starts null, so building right away passes sixteen nulls on.
         */
        Builder() {
        }

        /**
         * Seeds the builder from any ListCard through its getters. The entities list and ExtraData
         * are shared with the source, not copied.
         */
        Builder(ListCard source) {
            this.title = source.getTitle();
            this.description = source.getDescription();
            this.url = source.getUrl();
            this.entities = source.getEntities();
            this.entityType = source.getEntityType();
            this.entityTypeName = source.getEntityTypeName();
            this.entityTemplate = source.getEntityTemplate();
            this.entityId = source.getEntityId();
            this.entityFixed = source.getEntityFixed();
            this.id = source.getId();
            this.subTitle = source.getSubTitle();
            this.logo = source.getLogo();
            this.pic = source.getPic();
            this.dateline = source.getDateline();
            this.lastUpdate = source.getLastUpdate();
            this.extraData = source.getExtraData();
        }

        @Override
        public ListCard.Builder setEntityTypeName(String value) {
            this.entityTypeName = value;
            return this;
        }

        @Override
        public ListCard.Builder setEntityType(String value) {
            this.entityType = value;
            return this;
        }

        @Override
        public ListCard.Builder setEntityTemplate(String value) {
            this.entityTemplate = value;
            return this;
        }

        @Override
        public ListCard.Builder setEntityId(String value) {
            this.entityId = value;
            return this;
        }

        @Override
        public ListCard.Builder setEntityFixed(Integer value) {
            this.entityFixed = value;
            return this;
        }

        @Override
        public ListCard.Builder setDescription(String value) {
            this.description = value;
            return this;
        }

        @Override
        public ListCard.Builder setLogo(String value) {
            this.logo = value;
            return this;
        }

        @Override
        public ListCard.Builder setSubTitle(String value) {
            this.subTitle = value;
            return this;
        }

        @Override
        public ListCard.Builder setId(String value) {
            this.id = value;
            return this;
        }

        @Override
        public ListCard.Builder setExtraData(String value) {
            // Accepts a raw string and wraps it in a new ExtraData, so the built card's getter
            // returns that wrapper. null stays null.
            this.extraData = value == null ? null : new ExtraData(value);
            return this;
        }

        @Override
        public ListCard.Builder setDateline(Long value) {
            this.dateline = value;
            return this;
        }

        @Override
        public ListCard.Builder setLastUpdate(Long value) {
            this.lastUpdate = value;
            return this;
        }

        @Override
        public ListCard.Builder setPic(String value) {
            this.pic = value;
            return this;
        }

        @Override
        public ListCard.Builder setTitle(String value) {
            this.title = value;
            return this;
        }

        @Override
        public ListCard.Builder setUrl(String value) {
            this.url = value;
            return this;
        }

        @Override
        public ListCard.Builder setEntities(List<Ads> value) {
            // Holds the caller's list as is; build passes this same reference on.
            this.entities = value;
            return this;
        }

        @Override
        public ListCard build() {
            // Makes no check of its own, so a builder on which nothing was called yields all
            // sixteen values as null.
            return new AutoValue_ListCard(title, description, url, entities, entityType, entityTypeName, entityTemplate, entityId, entityFixed, id, subTitle, logo, pic, dateline, lastUpdate, extraData);
        }
    }
}
