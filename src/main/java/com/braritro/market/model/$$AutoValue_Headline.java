/*
 * Holds one headline record of fourteen values, fixed when it is made, and gives them back through
 * getters, with value equality over all fourteen. This class has no builder, so every value comes
 * in through the constructor. equals and hashCode read the same values, so equal records hash
 * alike.
 */
package com.braritro.market.model;

import java.util.Objects;

/**
 * The value class of Headline, as AutoValue makes it (fields, getters and equality).
 */
abstract class $$AutoValue_Headline extends Headline {
    /**
     * Every field is an object type, so any of them, entityFixed, dateline and lastUpdate
     * included, may be null. The constructor checks nothing.
     */
    private final String title;
    private final String url;
    private final String logo;
    private final String entityTypeName;
    private final String entityTemplate;
    private final String entityId;
    private final Integer entityFixed;
    private final String id;
    private final String subTitle;
    private final String description;
    private final String pic;
    private final Long dateline;
    private final Long lastUpdate;
    private final ExtraData extraData;

    /**
     * Many neighbouring parameters are Strings, so an argument passed in the wrong position still
     * compiles and lands in the wrong field.
     */
    $$AutoValue_Headline(String title, String url, String logo, String entityTypeName, String entityTemplate, String entityId, Integer entityFixed, String id, String subTitle, String description, String pic, Long dateline, Long lastUpdate, ExtraData extraData) {
        this.title = title;
        this.url = url;
        this.logo = logo;
        this.entityTypeName = entityTypeName;
        this.entityTemplate = entityTemplate;
        this.entityId = entityId;
        this.entityFixed = entityFixed;
        this.id = id;
        this.subTitle = subTitle;
        this.description = description;
        this.pic = pic;
        this.dateline = dateline;
        this.lastUpdate = lastUpdate;
        this.extraData = extraData;
    }

    @Override
    public String getTitle() { return title; }

    @Override
    public String getUrl() { return url; }

    @Override
    public String getLogo() { return logo; }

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
    public String getDescription() { return description; }

    @Override
    public String getPic() { return pic; }

    @Override
    public Long getDateline() { return dateline; }

    @Override
    public Long getLastUpdate() { return lastUpdate; }

    @Override
    public ExtraData getExtraData() { return extraData; }

    /**
     * Accepts any Headline and compares through getters, so another implementation with the same
     * values counts as equal. A null field matches only null, and extraData compares by its own
     * equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Headline)) return false;
        Headline that = (Headline) o;
        return Objects.equals(getTitle(), that.getTitle())
                && Objects.equals(getUrl(), that.getUrl())
                && Objects.equals(getLogo(), that.getLogo())
                && Objects.equals(getEntityTypeName(), that.getEntityTypeName())
                && Objects.equals(getEntityTemplate(), that.getEntityTemplate())
                && Objects.equals(getEntityId(), that.getEntityId())
                && Objects.equals(getEntityFixed(), that.getEntityFixed())
                && Objects.equals(getId(), that.getId())
                && Objects.equals(getSubTitle(), that.getSubTitle())
                && Objects.equals(getDescription(), that.getDescription())
                && Objects.equals(getPic(), that.getPic())
                && Objects.equals(getDateline(), that.getDateline())
                && Objects.equals(getLastUpdate(), that.getLastUpdate())
                && Objects.equals(getExtraData(), that.getExtraData());
    }

    /**
     * Hashes the same fourteen values that equals compares, so equal headlines get equal hashes. A
     * null field adds 0 inside Objects.hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(title, url, logo, entityTypeName, entityTemplate, entityId, entityFixed, id, subTitle, description, pic, dateline, lastUpdate, extraData);
    }
}
