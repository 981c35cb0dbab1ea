/*
 * Represents a product album feed entry as an immutable value of forty fields: identifiers, user
 * and display details, message text and states, counts, timestamps, extra data and an album list
 * wrapper. Callers use the nested builder, either empty or seeded from an existing feed through
 * toBuilder, set fields by chained calls and finish with build. The builder holds the eleven int
 * fields as nullable Integers and turns each unset one into 0. Every String, Long, Integer and
 * object field passes through as null when unset.
 */
package com.braritro.market.model;

import java.util.List;
import java.util.Objects;

/**
 * The value class of ProductAlbumFeed, as AutoValue makes it (fields, getters, equality and the builder).
 */
abstract class $$AutoValue_ProductAlbumFeed extends ProductAlbumFeed {
    private final String id;
    private final String entityId;
    private final String uid;
    private final String deprecatedUserAvatar;
    private final String deprecatedUserName;
    private final String displayUserName;
    /**
     * Kept by reference as given, so equals relies on UserInfo's own equals.
     */
    private final UserInfo userInfo;
    private final String feedId;
    /**
     * Primitive int, so a feed always carries a number here; a builder that never sets it supplies
     * 0. The other int fields below behave the same way.
     */
    private final int messageStatus;
    private final String messageTitle;
    /**
     * Nullable Long, unlike the int fields: the builder passes null through when no timestamp is
     * set, and lastUpdate behaves the same way.
     */
    private final Long dateline;
    private final int status;
    private final String logo;
    private final int blockStatus;
    private final Long lastUpdate;
    private final int type;
    /**
     * Held as an ExtraData object. Unlike the card types, the builder takes an ExtraData directly
     * rather than a string to wrap.
     */
    private final ExtraData extraData;
    private final String message;
    private final String extraFromApi;
    private final String extraInfo;
    private final String entityType;
    private final String entityTypeName;
    private final String title;
    private final String subTitle;
    private final String entityTemplate;
    /**
     * The only boxed Integer in the value, so it keeps null where the int fields would hold 0.
     */
    private final Integer entityFixed;
    private final int itemNum;
    private final int likeNum;
    private final int buryNum;
    private final int feedType;
    private final String feedTypeName;
    private final String pic;
    private final String info;
    private final String url;
    private final String infoHtml;
    private final String description;
    /**
     * Kept by reference, not copied, and compared through the wrapper type's own equals.
     */
    private final ProductAlbumListInfoWrapper productAlbumListInfo;
    /**
     * This flag, enableModify and productAlbumType are ints with no range check; any number the
     * builder receives is stored as given.
     */
    private final int isModified;
    private final int enableModify;
    private final int productAlbumType;

    /**
     * Assigns all forty arguments with no checks. The list mixes many Strings and ints side by
     * side, so swapping two of the same type compiles and only shows up as wrong data; build must
     * keep this exact order.
     */
    $$AutoValue_ProductAlbumFeed(String id, String entityId, String uid, String deprecatedUserAvatar, String deprecatedUserName, String displayUserName, UserInfo userInfo, String feedId, int messageStatus, String messageTitle, Long dateline, int status, String logo, int blockStatus, Long lastUpdate, int type, ExtraData extraData, String message, String extraFromApi, String extraInfo, String entityType, String entityTypeName, String title, String subTitle, String entityTemplate, Integer entityFixed, int itemNum, int likeNum, int buryNum, int feedType, String feedTypeName, String pic, String info, String url, String infoHtml, String description, ProductAlbumListInfoWrapper productAlbumListInfo, int isModified, int enableModify, int productAlbumType) {
        this.id = id;
        this.entityId = entityId;
        this.uid = uid;
        this.deprecatedUserAvatar = deprecatedUserAvatar;
        this.deprecatedUserName = deprecatedUserName;
        this.displayUserName = displayUserName;
        this.userInfo = userInfo;
        this.feedId = feedId;
        this.messageStatus = messageStatus;
        this.messageTitle = messageTitle;
        this.dateline = dateline;
        this.status = status;
        this.logo = logo;
        this.blockStatus = blockStatus;
        this.lastUpdate = lastUpdate;
        this.type = type;
        this.extraData = extraData;
        this.message = message;
        this.extraFromApi = extraFromApi;
        this.extraInfo = extraInfo;
        this.entityType = entityType;
        this.entityTypeName = entityTypeName;
        this.title = title;
        this.subTitle = subTitle;
        this.entityTemplate = entityTemplate;
        this.entityFixed = entityFixed;
        this.itemNum = itemNum;
        this.likeNum = likeNum;
        this.buryNum = buryNum;
        this.feedType = feedType;
        this.feedTypeName = feedTypeName;
        this.pic = pic;
        this.info = info;
        this.url = url;
        this.infoHtml = infoHtml;
        this.description = description;
        this.productAlbumListInfo = productAlbumListInfo;
        this.isModified = isModified;
        this.enableModify = enableModify;
        this.productAlbumType = productAlbumType;
    }

    @Override
    public String getId() { return id; }

    @Override
    public String getEntityId() { return entityId; }

    @Override
    public String getUid() { return uid; }

    @Override
    public String getDeprecatedUserAvatar() { return deprecatedUserAvatar; }

    @Override
    public String getDeprecatedUserName() { return deprecatedUserName; }

    @Override
    public String getDisplayUserName() { return displayUserName; }

    @Override
    public UserInfo getUserInfo() { return userInfo; }

    @Override
    public String getFeedId() { return feedId; }

    @Override
    public int getMessageStatus() { return messageStatus; }

    @Override
    public String getMessageTitle() { return messageTitle; }

    @Override
    public Long getDateline() { return dateline; }

    @Override
    public int getStatus() { return status; }

    @Override
    public String getLogo() { return logo; }

    @Override
    public int getBlockStatus() { return blockStatus; }

    @Override
    public Long getLastUpdate() { return lastUpdate; }

    @Override
    public int getType() { return type; }

    /**
     * Returns the stored reference, so callers get the same ExtraData object the builder was
     * given.
     */
    @Override
    public ExtraData getExtraData() { return extraData; }

    @Override
    public String getMessage() { return message; }

    @Override
    public String getExtraFromApi() { return extraFromApi; }

    @Override
    public String getExtraInfo() { return extraInfo; }

    @Override
    public String getEntityType() { return entityType; }

    @Override
    public String getEntityTypeName() { return entityTypeName; }

    @Override
    public String getTitle() { return title; }

    @Override
    public String getSubTitle() { return subTitle; }

    @Override
    public String getEntityTemplate() { return entityTemplate; }

    @Override
    public Integer getEntityFixed() { return entityFixed; }

    @Override
    public int getItemNum() { return itemNum; }

    @Override
    public int getLikeNum() { return likeNum; }

    @Override
    public int getBuryNum() { return buryNum; }

    @Override
    public int getFeedType() { return feedType; }

    @Override
    public String getFeedTypeName() { return feedTypeName; }

    @Override
    public String getPic() { return pic; }

    @Override
    public String getInfo() { return info; }

    @Override
    public String getUrl() { return url; }

    @Override
    public String getInfoHtml() { return infoHtml; }

    @Override
    public String getDescription() { return description; }

    @Override
    public ProductAlbumListInfoWrapper getProductAlbumListInfo() { return productAlbumListInfo; }

    @Override
    public int getIsModified() { return isModified; }

    @Override
    public int getEnableModify() { return enableModify; }

    @Override
    public int getProductAlbumType() { return productAlbumType; }

    /**
     * Returns a fresh builder seeded from this feed, so a caller can change some fields and build
     * a new feed. This instance stays unchanged because its fields are final.
     */
    @Override
    public ProductAlbumFeed.Builder toBuilder() {
        return new Builder(this);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // Compares against the abstract type, so a feed from any ProductAlbumFeed implementation
        // with equal values equals this one.
        if (!(o instanceof ProductAlbumFeed)) return false;
        ProductAlbumFeed that = (ProductAlbumFeed) o;
        // Primitive fields go through Objects.equals boxed, so they compare by value. The chain
        // stops at the first field that differs.
        return Objects.equals(getId(), that.getId())
                && Objects.equals(getEntityId(), that.getEntityId())
                && Objects.equals(getUid(), that.getUid())
                && Objects.equals(getDeprecatedUserAvatar(), that.getDeprecatedUserAvatar())
                && Objects.equals(getDeprecatedUserName(), that.getDeprecatedUserName())
                && Objects.equals(getDisplayUserName(), that.getDisplayUserName())
                && Objects.equals(getUserInfo(), that.getUserInfo())
                && Objects.equals(getFeedId(), that.getFeedId())
                && Objects.equals(getMessageStatus(), that.getMessageStatus())
                && Objects.equals(getMessageTitle(), that.getMessageTitle())
                && Objects.equals(getDateline(), that.getDateline())
                && Objects.equals(getStatus(), that.getStatus())
                && Objects.equals(getLogo(), that.getLogo())
                && Objects.equals(getBlockStatus(), that.getBlockStatus())
                && Objects.equals(getLastUpdate(), that.getLastUpdate())
                && Objects.equals(getType(), that.getType())
                && Objects.equals(getExtraData(), that.getExtraData())
                && Objects.equals(getMessage(), that.getMessage())
                && Objects.equals(getExtraFromApi(), that.getExtraFromApi())
                && Objects.equals(getExtraInfo(), that.getExtraInfo())
                && Objects.equals(getEntityType(), that.getEntityType())
                && Objects.equals(getEntityTypeName(), that.getEntityTypeName())
                && Objects.equals(getTitle(), that.getTitle())
                && Objects.equals(getSubTitle(), that.getSubTitle())
                && Objects.equals(getEntityTemplate(), that.getEntityTemplate())
                && Objects.equals(getEntityFixed(), that.getEntityFixed())
                && Objects.equals(getItemNum(), that.getItemNum())
                && Objects.equals(getLikeNum(), that.getLikeNum())
                && Objects.equals(getBuryNum(), that.getBuryNum())
                && Objects.equals(getFeedType(), that.getFeedType())
                && Objects.equals(getFeedTypeName(), that.getFeedTypeName())
                && Objects.equals(getPic(), that.getPic())
                && Objects.equals(getInfo(), that.getInfo())
                && Objects.equals(getUrl(), that.getUrl())
                && Objects.equals(getInfoHtml(), that.getInfoHtml())
                && Objects.equals(getDescription(), that.getDescription())
                && Objects.equals(getProductAlbumListInfo(), that.getProductAlbumListInfo())
                && Objects.equals(getIsModified(), that.getIsModified())
                && Objects.equals(getEnableModify(), that.getEnableModify())
                && Objects.equals(getProductAlbumType(), that.getProductAlbumType());
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the eleven ints and treats null references as 0. Each field's hash is
        // multiplied by 31 once for every field after it. For example, feeds differing only in
        // likeNum, 1 against 2, get hashes that differ by 31 to the twelfth power under int
        // wrapping, since twelve fields follow likeNum.
        return Objects.hash(id, entityId, uid, deprecatedUserAvatar, deprecatedUserName, displayUserName, userInfo, feedId, messageStatus, messageTitle, dateline, status, logo, blockStatus, lastUpdate, type, extraData, message, extraFromApi, extraInfo, entityType, entityTypeName, title, subTitle, entityTemplate, entityFixed, itemNum, likeNum, buryNum, feedType, feedTypeName, pic, info, url, infoHtml, description, productAlbumListInfo, isModified, enableModify, productAlbumType);
    }

    /**
     * Holds the int-valued properties as Integer so that a property never set stays null, which
     * build replaces with 0. Setters store their value and return this for chaining, and the last
     * call for a field wins.
     */
    static final class Builder extends ProductAlbumFeed.Builder {
        private String id;
        private String entityId;
        private String uid;
        private String deprecatedUserAvatar;
        private String deprecatedUserName;
        private String displayUserName;
        private UserInfo userInfo;
        private String feedId;
        /**
         * Boxed here although the value field is int; null marks an unset value until build.
         */
        private Integer messageStatus;
        private String messageTitle;
        private Long dateline;
        private Integer status;
        private String logo;
        private Integer blockStatus;
        private Long lastUpdate;
        private Integer type;
        private ExtraData extraData;
        private String message;
        private String extraFromApi;
        private String extraInfo;
        private String entityType;
        private String entityTypeName;
        private String title;
        private String subTitle;
        private String entityTemplate;
        private Integer entityFixed;
        private Integer itemNum;
        private Integer likeNum;
        private Integer buryNum;
        private Integer feedType;
        private String feedTypeName;
        private String pic;
        private String info;
        private String url;
        private String infoHtml;
        private String description;
        private ProductAlbumListInfoWrapper productAlbumListInfo;
        private Integer isModified;
        private Integer enableModify;
        private Integer productAlbumType;

        /**
         * Every field starts null, so building right away gives 0 for the eleven ints and null for
         * everything else.
         */
        Builder() {
        }

        /**
         * Copies every getter value from the source. The eleven ints autobox into the Integer
         * fields, so a seeded builder has no null ints and build returns the same numbers: a
         * source likeNum of 7 comes back as 7, not 0.
         */
        Builder(ProductAlbumFeed source) {
            this.id = source.getId();
            this.entityId = source.getEntityId();
            this.uid = source.getUid();
            this.deprecatedUserAvatar = source.getDeprecatedUserAvatar();
            this.deprecatedUserName = source.getDeprecatedUserName();
            this.displayUserName = source.getDisplayUserName();
            // Shares the source's UserInfo instance rather than copying it.
            this.userInfo = source.getUserInfo();
            this.feedId = source.getFeedId();
            this.messageStatus = source.getMessageStatus();
            this.messageTitle = source.getMessageTitle();
            this.dateline = source.getDateline();
            this.status = source.getStatus();
            this.logo = source.getLogo();
            this.blockStatus = source.getBlockStatus();
            this.lastUpdate = source.getLastUpdate();
            this.type = source.getType();
            // Shares the source's ExtraData instance; the wrapper in productAlbumListInfo is
            // shared the same way.
            this.extraData = source.getExtraData();
            this.message = source.getMessage();
            this.extraFromApi = source.getExtraFromApi();
            this.extraInfo = source.getExtraInfo();
            this.entityType = source.getEntityType();
            this.entityTypeName = source.getEntityTypeName();
            this.title = source.getTitle();
            this.subTitle = source.getSubTitle();
            this.entityTemplate = source.getEntityTemplate();
            this.entityFixed = source.getEntityFixed();
            this.itemNum = source.getItemNum();
            this.likeNum = source.getLikeNum();
            this.buryNum = source.getBuryNum();
            this.feedType = source.getFeedType();
            this.feedTypeName = source.getFeedTypeName();
            this.pic = source.getPic();
            this.info = source.getInfo();
            this.url = source.getUrl();
            this.infoHtml = source.getInfoHtml();
            this.description = source.getDescription();
            this.productAlbumListInfo = source.getProductAlbumListInfo();
            this.isModified = source.getIsModified();
            this.enableModify = source.getEnableModify();
            this.productAlbumType = source.getProductAlbumType();
        }

        /**
         * Overwrites one field and returns the same builder, so chained calls apply left to right.
         */
        @Override
        public ProductAlbumFeed.Builder id(String value) {
            this.id = value;
            return this;
        }

        @Override
        public ProductAlbumFeed.Builder entityId(String value) {
            this.entityId = value;
            return this;
        }

        @Override
        public ProductAlbumFeed.Builder uid(String value) {
            this.uid = value;
            return this;
        }

        /**
         * Stores the reference; build passes that same instance on.
         */
        @Override
        public ProductAlbumFeed.Builder userInfo(UserInfo value) {
            this.userInfo = value;
            return this;
        }

        @Override
        public ProductAlbumFeed.Builder deprecatedUserAvatar(String value) {
            this.deprecatedUserAvatar = value;
            return this;
        }

        @Override
        public ProductAlbumFeed.Builder deprecatedUserName(String value) {
            this.deprecatedUserName = value;
            return this;
        }

        @Override
        public ProductAlbumFeed.Builder displayUserName(String value) {
            this.displayUserName = value;
            return this;
        }

        @Override
        public ProductAlbumFeed.Builder feedId(String value) {
            this.feedId = value;
            return this;
        }

        @Override
        public ProductAlbumFeed.Builder messageStatus(int value) {
            // The int argument autoboxes into the Integer field. Once called, the field is never
            // null again, and build keeps the number even when it is 0.
            this.messageStatus = value;
            return this;
        }

        @Override
        public ProductAlbumFeed.Builder messageTitle(String value) {
            this.messageTitle = value;
            return this;
        }

        @Override
        public ProductAlbumFeed.Builder status(int value) {
            this.status = value;
            return this;
        }

        @Override
        public ProductAlbumFeed.Builder logo(String value) {
            this.logo = value;
            return this;
        }

        @Override
        public ProductAlbumFeed.Builder blockStatus(int value) {
            this.blockStatus = value;
            return this;
        }

        /**
         * null is accepted and kept, because build does not default Long fields.
         */
        @Override
        public ProductAlbumFeed.Builder lastUpdate(Long value) {
            this.lastUpdate = value;
            return this;
        }

        @Override
        public ProductAlbumFeed.Builder dateline(Long value) {
            this.dateline = value;
            return this;
        }

        @Override
        public ProductAlbumFeed.Builder type(int value) {
            this.type = value;
            return this;
        }

        /**
         * Takes an ExtraData object as is, null included, and keeps the reference.
         */
        @Override
        public ProductAlbumFeed.Builder extraData(ExtraData value) {
            this.extraData = value;
            return this;
        }

        @Override
        public ProductAlbumFeed.Builder message(String value) {
            this.message = value;
            return this;
        }

        @Override
        public ProductAlbumFeed.Builder extraFromApi(String value) {
            this.extraFromApi = value;
            return this;
        }

        @Override
        public ProductAlbumFeed.Builder extraInfo(String value) {
            this.extraInfo = value;
            return this;
        }

        @Override
        public ProductAlbumFeed.Builder entityType(String value) {
            this.entityType = value;
            return this;
        }

        @Override
        public ProductAlbumFeed.Builder entityTypeName(String value) {
            this.entityTypeName = value;
            return this;
        }

        @Override
        public ProductAlbumFeed.Builder title(String value) {
            this.title = value;
            return this;
        }

        @Override
        public ProductAlbumFeed.Builder subTitle(String value) {
            this.subTitle = value;
            return this;
        }

        @Override
        public ProductAlbumFeed.Builder entityTemplate(String value) {
            this.entityTemplate = value;
            return this;
        }

        /**
         * Boxed parameter, so null can be passed and reaches the built feed as null, with no
         * defaulting in build.
         */
        @Override
        public ProductAlbumFeed.Builder entityFixed(Integer value) {
            this.entityFixed = value;
            return this;
        }

        /**
         * Counts are plain ints with no range check, so negative values are stored as given.
         */
        @Override
        public ProductAlbumFeed.Builder itemNum(int value) {
            this.itemNum = value;
            return this;
        }

        @Override
        public ProductAlbumFeed.Builder likeNum(int value) {
            this.likeNum = value;
            return this;
        }

        @Override
        public ProductAlbumFeed.Builder buryNum(int value) {
            this.buryNum = value;
            return this;
        }

        @Override
        public ProductAlbumFeed.Builder feedType(int value) {
            this.feedType = value;
            return this;
        }

        @Override
        public ProductAlbumFeed.Builder feedTypeName(String value) {
            this.feedTypeName = value;
            return this;
        }

        @Override
        public ProductAlbumFeed.Builder pic(String value) {
            this.pic = value;
            return this;
        }

        @Override
        public ProductAlbumFeed.Builder info(String value) {
            this.info = value;
            return this;
        }

        @Override
        public ProductAlbumFeed.Builder url(String value) {
            this.url = value;
            return this;
        }

        @Override
        public ProductAlbumFeed.Builder description(String value) {
            this.description = value;
            return this;
        }

        @Override
        public ProductAlbumFeed.Builder productAlbumListInfo(ProductAlbumListInfoWrapper value) {
            // Keeps the wrapper reference; the built feed and this builder then hold the same
            // object.
            this.productAlbumListInfo = value;
            return this;
        }

        @Override
        public ProductAlbumFeed.Builder isModified(int value) {
            this.isModified = value;
            return this;
        }

        @Override
        public ProductAlbumFeed.Builder enableModify(int value) {
            this.enableModify = value;
            return this;
        }

        @Override
        public ProductAlbumFeed.Builder productAlbumType(int value) {
            this.productAlbumType = value;
            return this;
        }

        /**
         * Each setter writes only its own field, so the order of setter calls has no effect on the
         * result.
         */
        @Override
        public ProductAlbumFeed.Builder infoHtml(String value) {
            this.infoHtml = value;
            return this;
        }

        @Override
        public ProductAlbumFeed build() {
            // Unboxes each Integer field, using 0 where it was never set. For example, a builder
            // where only likeNum(5) and title were called gives likeNum 5, itemNum 0 and status 0.
            // Every unset String, Long, Integer or object field arrives as null, and no other
            // check is made here.
            return new AutoValue_ProductAlbumFeed(id, entityId, uid, deprecatedUserAvatar, deprecatedUserName, displayUserName, userInfo, feedId, messageStatus == null ? 0 : messageStatus, messageTitle, dateline, status == null ? 0 : status, logo, blockStatus == null ? 0 : blockStatus, lastUpdate, type == null ? 0 : type, extraData, message, extraFromApi, extraInfo, entityType, entityTypeName, title, subTitle, entityTemplate, entityFixed, itemNum == null ? 0 : itemNum, likeNum == null ? 0 : likeNum, buryNum == null ? 0 : buryNum, feedType == null ? 0 : feedType, feedTypeName, pic, info, url, infoHtml, description, productAlbumListInfo, isModified == null ? 0 : isModified, enableModify == null ? 0 : enableModify, productAlbumType == null ? 0 : productAlbumType);
        }
    }
}
