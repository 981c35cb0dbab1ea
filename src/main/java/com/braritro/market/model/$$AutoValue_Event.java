/*
 * Holds one event record of thirty-six values, fixed when it is made, and gives them back through
 * getters, with value equality and a builder that collects values before a record is created. A
 * Builder is filled through chained setters or seeded from an existing Event through its copying
 * constructor. build() then passes every value, in the constructor's order, to AutoValue_Event,
 * and replaces a missing value in any of the four int fields with 0. equals and hashCode cover the
 * same thirty-six values, so records with equal values are equal and hash alike.
 */
package com.braritro.market.model;

import java.util.List;
import java.util.Objects;

/**
 * The value class of Event, as AutoValue makes it (fields, getters, equality and the builder).
 */
abstract class $$AutoValue_Event extends Event {
    /**
     * All fields are final and set only in the constructor. The six list fields hold the list
     * references that were passed in, with no copy made here, so a change made to such a list
     * through another reference is also seen through this record's getter.
     */
    private final List<ConfigPage> tabApiList;
    private final String selectedTab;
    private final List<User> sponsorUser;
    /**
     * timeEnd, signUpEnd, signUpStart, dateline and lastUpdate are boxed Long values, so each may
     * be null. Nothing here checks their unit or range.
     */
    private final Long timeEnd;
    /**
     * stageStatus, isJoinStatus, regNum and isPrize are primitive ints and always hold a number. A
     * Builder that never sets them gives 0.
     */
    private final int stageStatus;
    private final int isJoinStatus;
    private final int regNum;
    private final String noticeRule;
    private final String prizeUser;
    private final String prizeUserUrl;
    private final int isPrize;
    private final Long signUpEnd;
    private final Long signUpStart;
    private final String content;
    private final List<String> picArr;
    private final String actionUrl;
    private final FeedGoods goods;
    private final List<Entity> list;
    private final List<Entity> sponsorGoods;
    private final List<Entity> sponsorPrize;
    private final String title;
    private final String type;
    private final String entityType;
    private final String entityTypeName;
    private final String entityTemplate;
    private final String entityId;
    /**
     * entityFixed is a nullable Integer with no default, unlike the four int fields, so a value
     * never set stays null through build().
     */
    private final Integer entityFixed;
    private final String id;
    private final String subTitle;
    private final String description;
    private final String logo;
    private final String pic;
    private final String url;
    private final Long dateline;
    private final Long lastUpdate;
    private final ExtraData extraData;

    /**
     * Accepts every argument without a check, so any object value may be null. Many neighbouring
     * parameters share a type (String, Long, List of Entity), so an argument in the wrong position
     * still compiles and lands in the wrong field.
     */
    $$AutoValue_Event(List<ConfigPage> tabApiList, String selectedTab, List<User> sponsorUser, Long timeEnd, int stageStatus, int isJoinStatus, int regNum, String noticeRule, String prizeUser, String prizeUserUrl, int isPrize, Long signUpEnd, Long signUpStart, String content, List<String> picArr, String actionUrl, FeedGoods goods, List<Entity> list, List<Entity> sponsorGoods, List<Entity> sponsorPrize, String title, String type, String entityType, String entityTypeName, String entityTemplate, String entityId, Integer entityFixed, String id, String subTitle, String description, String logo, String pic, String url, Long dateline, Long lastUpdate, ExtraData extraData) {
        this.tabApiList = tabApiList;
        this.selectedTab = selectedTab;
        this.sponsorUser = sponsorUser;
        this.timeEnd = timeEnd;
        this.stageStatus = stageStatus;
        this.isJoinStatus = isJoinStatus;
        this.regNum = regNum;
        this.noticeRule = noticeRule;
        this.prizeUser = prizeUser;
        this.prizeUserUrl = prizeUserUrl;
        this.isPrize = isPrize;
        this.signUpEnd = signUpEnd;
        this.signUpStart = signUpStart;
        this.content = content;
        this.picArr = picArr;
        this.actionUrl = actionUrl;
        this.goods = goods;
        this.list = list;
        this.sponsorGoods = sponsorGoods;
        this.sponsorPrize = sponsorPrize;
        this.title = title;
        this.type = type;
        this.entityType = entityType;
        this.entityTypeName = entityTypeName;
        this.entityTemplate = entityTemplate;
        this.entityId = entityId;
        this.entityFixed = entityFixed;
        this.id = id;
        this.subTitle = subTitle;
        this.description = description;
        this.logo = logo;
        this.pic = pic;
        this.url = url;
        this.dateline = dateline;
        this.lastUpdate = lastUpdate;
        this.extraData = extraData;
    }

    /**
     * Each getter returns the stored field itself, so a list getter hands back the same list
     * reference on every call.
     */
    @Override
    public List<ConfigPage> getTabApiList() { return tabApiList; }

    @Override
    public String getSelectedTab() { return selectedTab; }

    @Override
    public List<User> getSponsorUser() { return sponsorUser; }

    @Override
    public Long getTimeEnd() { return timeEnd; }

    @Override
    public int getStageStatus() { return stageStatus; }

    @Override
    public int getIsJoinStatus() { return isJoinStatus; }

    @Override
    public int getRegNum() { return regNum; }

    @Override
    public String getNoticeRule() { return noticeRule; }

    @Override
    public String getPrizeUser() { return prizeUser; }

    @Override
    public String getPrizeUserUrl() { return prizeUserUrl; }

    @Override
    public int getIsPrize() { return isPrize; }

    @Override
    public Long getSignUpEnd() { return signUpEnd; }

    @Override
    public Long getSignUpStart() { return signUpStart; }

    @Override
    public String getContent() { return content; }

    @Override
    public List<String> getPicArr() { return picArr; }

    @Override
    public String getActionUrl() { return actionUrl; }

    @Override
    public FeedGoods getGoods() { return goods; }

    @Override
    public List<Entity> getList() { return list; }

    @Override
    public List<Entity> getSponsorGoods() { return sponsorGoods; }

    @Override
    public List<Entity> getSponsorPrize() { return sponsorPrize; }

    @Override
    public String getTitle() { return title; }

    @Override
    public String getType() { return type; }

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
    public String getDescription() { return description; }

    @Override
    public String getLogo() { return logo; }

    @Override
    public String getPic() { return pic; }

    @Override
    public String getUrl() { return url; }

    @Override
    public Long getDateline() { return dateline; }

    @Override
    public Long getLastUpdate() { return lastUpdate; }

    @Override
    public ExtraData getExtraData() { return extraData; }

    /**
     * Accepts any Event and compares through getters, field by field in declaration order,
     * stopping at the first difference. The four int values are boxed for Objects.equals. Lists
     * are equal when their elements are equal in order, and nested values such as goods or
     * extraData compare by their own equals. Example: two events alike except for isPrize 0 and 1
     * are unequal, while one with isPrize 0 equals one built without setIsPrize, because build()
     * turned the missing value into 0.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Event)) return false;
        Event that = (Event) o;
        return Objects.equals(getTabApiList(), that.getTabApiList())
                && Objects.equals(getSelectedTab(), that.getSelectedTab())
                && Objects.equals(getSponsorUser(), that.getSponsorUser())
                && Objects.equals(getTimeEnd(), that.getTimeEnd())
                && Objects.equals(getStageStatus(), that.getStageStatus())
                && Objects.equals(getIsJoinStatus(), that.getIsJoinStatus())
                && Objects.equals(getRegNum(), that.getRegNum())
                && Objects.equals(getNoticeRule(), that.getNoticeRule())
                && Objects.equals(getPrizeUser(), that.getPrizeUser())
                && Objects.equals(getPrizeUserUrl(), that.getPrizeUserUrl())
                && Objects.equals(getIsPrize(), that.getIsPrize())
                && Objects.equals(getSignUpEnd(), that.getSignUpEnd())
                && Objects.equals(getSignUpStart(), that.getSignUpStart())
                && Objects.equals(getContent(), that.getContent())
                && Objects.equals(getPicArr(), that.getPicArr())
                && Objects.equals(getActionUrl(), that.getActionUrl())
                && Objects.equals(getGoods(), that.getGoods())
                && Objects.equals(getList(), that.getList())
                && Objects.equals(getSponsorGoods(), that.getSponsorGoods())
                && Objects.equals(getSponsorPrize(), that.getSponsorPrize())
                && Objects.equals(getTitle(), that.getTitle())
                && Objects.equals(getType(), that.getType())
                && Objects.equals(getEntityType(), that.getEntityType())
                && Objects.equals(getEntityTypeName(), that.getEntityTypeName())
                && Objects.equals(getEntityTemplate(), that.getEntityTemplate())
                && Objects.equals(getEntityId(), that.getEntityId())
                && Objects.equals(getEntityFixed(), that.getEntityFixed())
                && Objects.equals(getId(), that.getId())
                && Objects.equals(getSubTitle(), that.getSubTitle())
                && Objects.equals(getDescription(), that.getDescription())
                && Objects.equals(getLogo(), that.getLogo())
                && Objects.equals(getPic(), that.getPic())
                && Objects.equals(getUrl(), that.getUrl())
                && Objects.equals(getDateline(), that.getDateline())
                && Objects.equals(getLastUpdate(), that.getLastUpdate())
                && Objects.equals(getExtraData(), that.getExtraData());
    }

    /**
     * Hashes exactly the thirty-six values that equals compares, so equal records get the same
     * hash. Hashing a list visits each of its elements, so the cost grows with list length. An
     * event whose four int fields were never set hashes the same as one with them set to 0.
     */
    @Override
    public int hashCode() {
        return Objects.hash(tabApiList, selectedTab, sponsorUser, timeEnd, stageStatus, isJoinStatus, regNum, noticeRule, prizeUser, prizeUserUrl, isPrize, signUpEnd, signUpStart, content, picArr, actionUrl, goods, list, sponsorGoods, sponsorPrize, title, type, entityType, entityTypeName, entityTemplate, entityId, entityFixed, id, subTitle, description, logo, pic, url, dateline, lastUpdate, extraData);
    }

    /**
     * Holds changeable values for one record. The four int fields are kept here as nullable
     * Integer, so a value never set is still null at build time, where it becomes 0.
     */
    static final class Builder extends Event.Builder {
        private List<ConfigPage> tabApiList;
        private String selectedTab;
        private List<User> sponsorUser;
        private Long timeEnd;
        private Integer stageStatus;
        private Integer isJoinStatus;
        private Integer regNum;
        private String noticeRule;
        private String prizeUser;
        private String prizeUserUrl;
        private Integer isPrize;
        private Long signUpEnd;
        private Long signUpStart;
        private String content;
        private List<String> picArr;
        private String actionUrl;
        private FeedGoods goods;
        private List<Entity> list;
        private List<Entity> sponsorGoods;
        private List<Entity> sponsorPrize;
        private String title;
        private String type;
        private String entityType;
        private String entityTypeName;
        private String entityTemplate;
        private String entityId;
        private Integer entityFixed;
        private String id;
        private String subTitle;
        private String description;
        private String logo;
        private String pic;
        private String url;
        private Long dateline;
        private Long lastUpdate;
        private ExtraData extraData;

        /**
         * Every field starts null. Building straight away gives a record whose object values are
         * all null and whose four int values are 0.
         */
        Builder() {
        }

        /**
         * Reads every value of source through its getters. The four int getters return primitives,
         * so those fields are boxed and never null in a Builder made this way. The list fields
         * point at the same lists as source.
         */
        Builder(Event source) {
            this.tabApiList = source.getTabApiList();
            this.selectedTab = source.getSelectedTab();
            this.sponsorUser = source.getSponsorUser();
            this.timeEnd = source.getTimeEnd();
            this.stageStatus = source.getStageStatus();
            this.isJoinStatus = source.getIsJoinStatus();
            this.regNum = source.getRegNum();
            this.noticeRule = source.getNoticeRule();
            this.prizeUser = source.getPrizeUser();
            this.prizeUserUrl = source.getPrizeUserUrl();
            this.isPrize = source.getIsPrize();
            this.signUpEnd = source.getSignUpEnd();
            this.signUpStart = source.getSignUpStart();
            this.content = source.getContent();
            this.picArr = source.getPicArr();
            this.actionUrl = source.getActionUrl();
            this.goods = source.getGoods();
            this.list = source.getList();
            this.sponsorGoods = source.getSponsorGoods();
            this.sponsorPrize = source.getSponsorPrize();
            this.title = source.getTitle();
            this.type = source.getType();
            this.entityType = source.getEntityType();
            this.entityTypeName = source.getEntityTypeName();
            this.entityTemplate = source.getEntityTemplate();
            this.entityId = source.getEntityId();
            this.entityFixed = source.getEntityFixed();
            this.id = source.getId();
            this.subTitle = source.getSubTitle();
            this.description = source.getDescription();
            this.logo = source.getLogo();
            this.pic = source.getPic();
            this.url = source.getUrl();
            this.dateline = source.getDateline();
            this.lastUpdate = source.getLastUpdate();
            this.extraData = source.getExtraData();
        }

        /**
         * Each setter stores its value without a check and returns this for chaining; calling the
         * same setter twice keeps the last value. The setters come in a different order from the
         * fields, which has no effect because each one writes only its own field.
         */
        @Override
        public Event.Builder setTabApiList(List<ConfigPage> value) {
            this.tabApiList = value;
            return this;
        }

        @Override
        public Event.Builder setSelectedTab(String value) {
            this.selectedTab = value;
            return this;
        }

        @Override
        public Event.Builder setSponsorUser(List<User> value) {
            this.sponsorUser = value;
            return this;
        }

        /**
         * The int setters take a primitive, so once one is called its field can't go back to null,
         * and build() uses the given number even when that number is 0.
         */
        @Override
        public Event.Builder setStageStatus(int value) {
            this.stageStatus = value;
            return this;
        }

        @Override
        public Event.Builder setIsJoinStatus(int value) {
            this.isJoinStatus = value;
            return this;
        }

        @Override
        public Event.Builder setPrizeUser(String value) {
            this.prizeUser = value;
            return this;
        }

        @Override
        public Event.Builder setNoticeRule(String value) {
            this.noticeRule = value;
            return this;
        }

        @Override
        public Event.Builder setRegNum(int value) {
            this.regNum = value;
            return this;
        }

        @Override
        public Event.Builder setIsPrize(int value) {
            this.isPrize = value;
            return this;
        }

        @Override
        public Event.Builder setSignUpEnd(Long value) {
            this.signUpEnd = value;
            return this;
        }

        @Override
        public Event.Builder setSignUpStart(Long value) {
            this.signUpStart = value;
            return this;
        }

        @Override
        public Event.Builder setContent(String value) {
            this.content = value;
            return this;
        }

        @Override
        public Event.Builder setPicArr(List<String> value) {
            this.picArr = value;
            return this;
        }

        @Override
        public Event.Builder setActionUrl(String value) {
            this.actionUrl = value;
            return this;
        }

        @Override
        public Event.Builder setEntityType(String value) {
            this.entityType = value;
            return this;
        }

        @Override
        public Event.Builder setEntityTypeName(String value) {
            this.entityTypeName = value;
            return this;
        }

        @Override
        public Event.Builder setEntityTemplate(String value) {
            this.entityTemplate = value;
            return this;
        }

        @Override
        public Event.Builder setDateline(Long value) {
            this.dateline = value;
            return this;
        }

        @Override
        public Event.Builder setLastUpdate(Long value) {
            this.lastUpdate = value;
            return this;
        }

        /**
         * Takes a nullable Integer, so entityFixed can be set back to null. build() keeps it
         * exactly as given, with no default.
         */
        @Override
        public Event.Builder setEntityFixed(Integer value) {
            this.entityFixed = value;
            return this;
        }

        @Override
        public Event.Builder setId(String value) {
            this.id = value;
            return this;
        }

        @Override
        public Event.Builder setLogo(String value) {
            this.logo = value;
            return this;
        }

        @Override
        public Event.Builder setSubTitle(String value) {
            this.subTitle = value;
            return this;
        }

        @Override
        public Event.Builder setTitle(String value) {
            this.title = value;
            return this;
        }

        @Override
        public Event.Builder setDescription(String value) {
            this.description = value;
            return this;
        }

        @Override
        public Event.Builder setType(String value) {
            this.type = value;
            return this;
        }

        @Override
        public Event.Builder setPic(String value) {
            this.pic = value;
            return this;
        }

        @Override
        public Event.Builder setUrl(String value) {
            this.url = value;
            return this;
        }

        @Override
        public Event.Builder setGoods(FeedGoods value) {
            this.goods = value;
            return this;
        }

        @Override
        public Event.Builder setPrizeUserUrl(String value) {
            this.prizeUserUrl = value;
            return this;
        }

        /**
         * Long setters such as this one accept null, and build() passes that null on unchanged.
         */
        @Override
        public Event.Builder setTimeEnd(Long value) {
            this.timeEnd = value;
            return this;
        }

        /**
         * Stores the list reference itself, so the built record and the caller share the same
         * list.
         */
        @Override
        public Event.Builder setList(List<Entity> value) {
            this.list = value;
            return this;
        }

        @Override
        public Event.Builder setExtraData(ExtraData value) {
            this.extraData = value;
            return this;
        }

        @Override
        public Event.Builder setSponsorGoods(List<Entity> value) {
            this.sponsorGoods = value;
            return this;
        }

        @Override
        public Event.Builder setSponsorPrize(List<Entity> value) {
            this.sponsorPrize = value;
            return this;
        }

        /**
         * Each call makes a new record from the current values, so one Builder can yield several
         * records that share any list set on it. The four int fields map null to 0: regNum never
         * set gives 0, and regNum set to 12 gives 12. Without that null check, unboxing a null
         * Integer into the int argument would throw NullPointerException. The thirty-six arguments
         * must stay in the constructor's order.
         */
        @Override
        public Event build() {
            return new AutoValue_Event(tabApiList, selectedTab, sponsorUser, timeEnd, stageStatus == null ? 0 : stageStatus, isJoinStatus == null ? 0 : isJoinStatus, regNum == null ? 0 : regNum, noticeRule, prizeUser, prizeUserUrl, isPrize == null ? 0 : isPrize, signUpEnd, signUpStart, content, picArr, actionUrl, goods, list, sponsorGoods, sponsorPrize, title, type, entityType, entityTypeName, entityTemplate, entityId, entityFixed, id, subTitle, description, logo, pic, url, dateline, lastUpdate, extraData);
        }
    }
}
