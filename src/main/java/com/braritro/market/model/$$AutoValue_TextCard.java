/*
 * Holds one text card as an immutable value: pic, description, a raw entity list, entity type
 * name, template, id and the Integer entityFixed, plus the card's id, title, subtitle, logo, url,
 * two Long times and an ExtraData. All fifteen fields are reference types, so any of them may be
 * null, and the constructor stores each as given. There is no builder, so every value comes
 * through this constructor. Equality and hash code cover all fifteen fields.
 */
package com.braritro.market.model;

import java.util.List;
import java.util.Objects;

/**
 * The value class of TextCard, as AutoValue makes it (fields, getters and equality).
 */
abstract class $$AutoValue_TextCard extends TextCard {
    private final String pic;
    private final String description;
    /**
     * The list is raw, so nothing here checks its element type. Equality uses the list's own
     * equals, which compares elements in order.
     */
    private final List entities;
    private final String entityTypeName;
    private final String entityTemplate;
    private final String entityId;
    private final Integer entityFixed;
    private final String id;
    private final String title;
    private final String subTitle;
    private final String logo;
    private final String url;
    /**
     * dateline and lastUpdate are boxed Long, so a missing time stays null rather than zero.
     */
    private final Long dateline;
    private final Long lastUpdate;
    private final ExtraData extraData;

    $$AutoValue_TextCard(String pic, String description, List entities, String entityTypeName, String entityTemplate, String entityId, Integer entityFixed, String id, String title, String subTitle, String logo, String url, Long dateline, Long lastUpdate, ExtraData extraData) {
        this.pic = pic;
        this.description = description;
        this.entities = entities;
        this.entityTypeName = entityTypeName;
        this.entityTemplate = entityTemplate;
        this.entityId = entityId;
        this.entityFixed = entityFixed;
        this.id = id;
        this.title = title;
        this.subTitle = subTitle;
        this.logo = logo;
        this.url = url;
        this.dateline = dateline;
        this.lastUpdate = lastUpdate;
        this.extraData = extraData;
    }

    @Override
    public String getPic() { return pic; }

    @Override
    public String getDescription() { return description; }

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
    public String getSubTitle() { return subTitle; }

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

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TextCard)) return false;
        // The cast follows an instanceof check on TextCard, so any subclass is compared through
        // its getters. A null argument fails that check and returns false.
        TextCard that = (TextCard) o;
        // Fields are compared in declared order, and the chain stops at the first mismatch. A null
        // field matches only null, and extraData is compared through ExtraData's own equals.
        return Objects.equals(getPic(), that.getPic())
                && Objects.equals(getDescription(), that.getDescription())
                && Objects.equals(getEntities(), that.getEntities())
                && Objects.equals(getEntityTypeName(), that.getEntityTypeName())
                && Objects.equals(getEntityTemplate(), that.getEntityTemplate())
                && Objects.equals(getEntityId(), that.getEntityId())
                && Objects.equals(getEntityFixed(), that.getEntityFixed())
                && Objects.equals(getId(), that.getId())
                && Objects.equals(getTitle(), that.getTitle())
                && Objects.equals(getSubTitle(), that.getSubTitle())
                && Objects.equals(getLogo(), that.getLogo())
                && Objects.equals(getUrl(), that.getUrl())
                && Objects.equals(getDateline(), that.getDateline())
                && Objects.equals(getLastUpdate(), that.getLastUpdate())
                && Objects.equals(getExtraData(), that.getExtraData());
    }

    @Override
    public int hashCode() {
        // The field order here matches equals(). Adding or removing a field needs the same change
        // in the constructor, the getters, equals() and this hash, or equal cards could hash
        // differently.
        return Objects.hash(pic, description, entities, entityTypeName, entityTemplate, entityId, entityFixed, id, title, subTitle, logo, url, dateline, lastUpdate, extraData);
    }
}
