/*
 * Represents an image icon as an immutable value of sixteen fields, with getters, equality and
 * hashing but no builder. Because the class is abstract, instances come only through subclasses
 * calling the constructor. Unlike the card types, extra data is stored as a plain string and
 * turned into an ExtraData only when read. The entity type id is a primitive int, so it can never
 * be null.
 */
package com.braritro.market.model;

import java.util.Objects;

/**
 * The value class of ImageIcon, as AutoValue makes it (fields, getters and equality).
 */
abstract class $$AutoValue_ImageIcon extends ImageIcon {
    private final String entityTypeName;
    private final String entityType;
    private final String entityTemplate;
    /**
     * Primitive, unlike entityFixed, so it always holds a number and equals compares it as a boxed
     * Integer.
     */
    private final int entityTypeId;
    private final String entityId;
    private final Integer entityFixed;
    private final String description;
    private final String logo;
    private final String subTitle;
    private final String id;
    /**
     * Kept as the raw string; getExtraData turns it into an ExtraData when read.
     */
    private final String extraData;
    private final Long dateline;
    private final Long lastUpdate;
    private final String pic;
    private final String title;
    private final String url;

    /**
     * Assigns each argument straight to its field with no checks. Most parameters are Strings, so
     * their order must match whatever subclass constructor calls this one.
     */
    $$AutoValue_ImageIcon(String entityTypeName, String entityType, String entityTemplate, int entityTypeId, String entityId, Integer entityFixed, String description, String logo, String subTitle, String id, String extraData, Long dateline, Long lastUpdate, String pic, String title, String url) {
        this.entityTypeName = entityTypeName;
        this.entityType = entityType;
        this.entityTemplate = entityTemplate;
        this.entityTypeId = entityTypeId;
        this.entityId = entityId;
        this.entityFixed = entityFixed;
        this.description = description;
        this.logo = logo;
        this.subTitle = subTitle;
        this.id = id;
        this.extraData = extraData;
        this.dateline = dateline;
        this.lastUpdate = lastUpdate;
        this.pic = pic;
        this.title = title;
        this.url = url;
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
    public String getLogo() { return logo; }

    @Override
    public String getSubTitle() { return subTitle; }

    @Override
    public String getId() { return id; }

    /**
     * Builds a new ExtraData from the stored string on every call, or returns null when no string
     * is stored. Two calls therefore return distinct objects, and callers should not compare them
     * by identity.
     */
    @Override
    public ExtraData getExtraData() { return extraData == null ? null : new ExtraData(extraData); }

    @Override
    public Long getDateline() { return dateline; }

    @Override
    public Long getLastUpdate() { return lastUpdate; }

    @Override
    public String getPic() { return pic; }

    @Override
    public String getTitle() { return title; }

    @Override
    public String getUrl() { return url; }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ImageIcon)) return false;
        ImageIcon that = (ImageIcon) o;
        // Objects.equals boxes the int entityTypeId, so it compares by value (3 against 3 is
        // true). extraData is compared as the ExtraData objects each side's getter builds, so that
        // part rests on ExtraData's own equals.
        return Objects.equals(getEntityTypeName(), that.getEntityTypeName())
                && Objects.equals(getEntityType(), that.getEntityType())
                && Objects.equals(getEntityTemplate(), that.getEntityTemplate())
                && Objects.equals(getEntityTypeId(), that.getEntityTypeId())
                && Objects.equals(getEntityId(), that.getEntityId())
                && Objects.equals(getEntityFixed(), that.getEntityFixed())
                && Objects.equals(getDescription(), that.getDescription())
                && Objects.equals(getLogo(), that.getLogo())
                && Objects.equals(getSubTitle(), that.getSubTitle())
                && Objects.equals(getId(), that.getId())
                && Objects.equals(getExtraData(), that.getExtraData())
                && Objects.equals(getDateline(), that.getDateline())
                && Objects.equals(getLastUpdate(), that.getLastUpdate())
                && Objects.equals(getPic(), that.getPic())
                && Objects.equals(getTitle(), that.getTitle())
                && Objects.equals(getUrl(), that.getUrl());
    }

    @Override
    public int hashCode() {
        // Hashes the stored extraData string rather than a wrapped ExtraData. The int entityTypeId
        // is boxed, and an Integer's hash is its own value.
        return Objects.hash(entityTypeName, entityType, entityTemplate, entityTypeId, entityId, entityFixed, description, logo, subTitle, id, extraData, dateline, lastUpdate, pic, title, url);
    }
}
