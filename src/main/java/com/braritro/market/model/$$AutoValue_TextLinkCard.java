/*
 * Keeps a TextLinkCard's seventeen values in final fields set once by the package-private
 * constructor, returns them from getters, and compares and hashes cards by them. Unlike the other
 * values, extraData is stored as a plain String and becomes an ExtraData only when getExtraData is
 * called, so each call produces a separate object.
 */
package com.braritro.market.model;

import java.util.Objects;

/**
 * The value class of TextLinkCard, as AutoValue makes it (fields, getters and equality).
 */
abstract class $$AutoValue_TextLinkCard extends TextLinkCard {
    private final String entityTypeName;
    private final String entityType;
    private final String entityTemplate;
    /**
     * Primitive, so it can never be null; equals boxes it before comparing.
     */
    private final int entityTypeId;
    private final String entityId;
    private final Integer entityFixed;
    private final String description;
    private final String pic;
    private final String logo;
    private final String subTitle;
    private final String id;
    /**
     * Raw string form of the extra data; getExtraData wraps it each time it is asked for.
     */
    private final String extraData;
    private final Long dateline;
    private final Long lastUpdate;
    private final String title;
    private final String url;
    private final String color;

    /**
     * Stores every argument as given with no null checks; entityTypeId is the only value that
     * can't be null.
     */
    $$AutoValue_TextLinkCard(String entityTypeName, String entityType, String entityTemplate, int entityTypeId, String entityId, Integer entityFixed, String description, String pic, String logo, String subTitle, String id, String extraData, Long dateline, Long lastUpdate, String title, String url, String color) {
        this.entityTypeName = entityTypeName;
        this.entityType = entityType;
        this.entityTemplate = entityTemplate;
        this.entityTypeId = entityTypeId;
        this.entityId = entityId;
        this.entityFixed = entityFixed;
        this.description = description;
        this.pic = pic;
        this.logo = logo;
        this.subTitle = subTitle;
        this.id = id;
        this.extraData = extraData;
        this.dateline = dateline;
        this.lastUpdate = lastUpdate;
        this.title = title;
        this.url = url;
        this.color = color;
    }

    @Override
    public String getEntityTypeName() { return entityTypeName; }

    @Override
    public String getEntityType() { return entityType; }

    @Override
    public String getEntityTemplate() { return entityTemplate; }

    @Override
    public int getEntityTypeId() { return entityTypeId; }

    @Override
    public String getEntityId() { return entityId; }

    @Override
    public Integer getEntityFixed() { return entityFixed; }

    @Override
    public String getDescription() { return description; }

    @Override
    public String getPic() { return pic; }

    @Override
    public String getLogo() { return logo; }

    @Override
    public String getSubTitle() { return subTitle; }

    @Override
    public String getId() { return id; }

    /**
     * Creates a new ExtraData from the stored string on every call, so two calls return different
     * objects, and nothing done to a returned object reaches the final String field. A null string
     * gives null.
     */
    @Override
    public ExtraData getExtraData() { return extraData == null ? null : new ExtraData(extraData); }

    @Override
    public Long getDateline() { return dateline; }

    @Override
    public Long getLastUpdate() { return lastUpdate; }

    @Override
    public String getTitle() { return title; }

    @Override
    public String getUrl() { return url; }

    @Override
    public String getColor() { return color; }

    /**
     * Accepts any TextLinkCard and compares through getters. extraData is therefore compared as
     * two freshly built ExtraData objects, and the result for that value rests on how ExtraData
     * defines equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TextLinkCard)) return false;
        TextLinkCard that = (TextLinkCard) o;
        return Objects.equals(getEntityTypeName(), that.getEntityTypeName())
                && Objects.equals(getEntityType(), that.getEntityType())
                && Objects.equals(getEntityTemplate(), that.getEntityTemplate())
                && Objects.equals(getEntityTypeId(), that.getEntityTypeId())
                && Objects.equals(getEntityId(), that.getEntityId())
                && Objects.equals(getEntityFixed(), that.getEntityFixed())
                && Objects.equals(getDescription(), that.getDescription())
                && Objects.equals(getPic(), that.getPic())
                && Objects.equals(getLogo(), that.getLogo())
                && Objects.equals(getSubTitle(), that.getSubTitle())
                && Objects.equals(getId(), that.getId())
                && Objects.equals(getExtraData(), that.getExtraData())
                && Objects.equals(getDateline(), that.getDateline())
                && Objects.equals(getLastUpdate(), that.getLastUpdate())
                && Objects.equals(getTitle(), that.getTitle())
                && Objects.equals(getUrl(), that.getUrl())
                && Objects.equals(getColor(), that.getColor());
    }

    /**
     * Hashes the seventeen fields in field order; entityTypeId is boxed and a null field adds 0 in
     * Objects.hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(entityTypeName, entityType, entityTemplate, entityTypeId, entityId, entityFixed, description, pic, logo, subTitle, id, extraData, dateline, lastUpdate, title, url, color);
    }
}
