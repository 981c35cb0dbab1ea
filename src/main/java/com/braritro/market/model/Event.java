/*
 * Describes an event entry: sign-up window, stage and join status, prize and sponsor data, tabs
 * and linked goods, along with the common Entity fields. Instances come either from JSON through
 * the Gson adapter returned by typeAdapter or from the Builder. builder(source) starts from an
 * existing event, so a copy can be changed field by field before build.
 */
package com.braritro.market.model;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public abstract class Event implements Entity {

    /**
     * The JSON key tabList differs from the getter name; the annotation, not the method name,
     * decides which key is read.
     */
    @SerializedName("tabList")
    public abstract List<ConfigPage> getTabApiList();

    @SerializedName("selectedTab")
    @Nullable
    public abstract String getSelectedTab();

    @SerializedName("sponsorUser")
    @Nullable
    public abstract List<User> getSponsorUser();

    @SerializedName("time_end")
    @Nullable
    public abstract Long getTimeEnd();

    @SerializedName("stage_status")
    public abstract int getStageStatus();

    @SerializedName("is_join_status")
    public abstract int getIsJoinStatus();

    @SerializedName("reg_num")
    public abstract int getRegNum();

    @SerializedName("notice_rule")
    @Nullable
    public abstract String getNoticeRule();

    @SerializedName("prize_user")
    @Nullable
    public abstract String getPrizeUser();

    @Nullable
    public abstract String getPrizeUserUrl();

    /**
     * The key is_get_prize is exposed as getIsPrize and set with setIsPrize; the Builder follows
     * the getter's name, not the key.
     */
    @SerializedName("is_get_prize")
    public abstract int getIsPrize();

    @SerializedName("time_reg_end")
    @Nullable
    public abstract Long getSignUpEnd();

    @SerializedName("time_reg_start")
    @Nullable
    public abstract Long getSignUpStart();

    @Nullable
    public abstract String getContent();

    @Nullable
    public abstract List<String> getPicArr();

    @SerializedName("action_url")
    @Nullable
    public abstract String getActionUrl();

    @SerializedName("goods_info")
    @Nullable
    public abstract FeedGoods getGoods();

    public abstract List<Entity> getList();

    @SerializedName("sponsorGoods")
    public abstract List<Entity> getSponsorGoods();

    @SerializedName("sponsorPrize")
    public abstract List<Entity> getSponsorPrize();

    /**
     * Derives a numeric type id from the entity type string: equal strings always give the same
     * id, and distinct strings can collide. getEntityType must not return null, because hashCode
     * is called on it directly.
     */
    @Override
    public int getEntityTypeId() {
        return getEntityType().hashCode();
    }

    @Override
    public abstract String getTitle();

    @SerializedName("type")
    @Nullable
    public abstract String getType();

    public static Builder builder() {
        return new $$AutoValue_Event.Builder();
    }

    /**
     * Starts a builder prefilled with the values of source, so only the fields to change need
     * setting before build.
     */
    public static Builder builder(Event source) {
        return new $$AutoValue_Event.Builder(source);
    }

    public static TypeAdapter<Event> typeAdapter(Gson gson) {
        return new $AutoValue_Event.GsonTypeAdapter(gson);
    }

    /**
     * The setters cover both Event's own fields and the shared Entity fields such as id, title,
     * dateline and extra data; each returns the builder for chaining.
     */
    public static abstract class Builder {

        public abstract Builder setTabApiList(List<ConfigPage> value);

        public abstract Builder setSelectedTab(String value);

        public abstract Builder setSponsorUser(List<User> value);

        public abstract Builder setStageStatus(int value);

        public abstract Builder setIsJoinStatus(int value);

        public abstract Builder setPrizeUser(String value);

        public abstract Builder setNoticeRule(String value);

        public abstract Builder setRegNum(int value);

        public abstract Builder setIsPrize(int value);

        public abstract Builder setSignUpEnd(Long value);

        public abstract Builder setSignUpStart(Long value);

        public abstract Builder setContent(String value);

        public abstract Builder setPicArr(List<String> value);

        public abstract Builder setActionUrl(String value);

        public abstract Builder setEntityType(String value);

        public abstract Builder setEntityTypeName(String value);

        public abstract Builder setEntityTemplate(String value);

        public abstract Builder setDateline(Long value);

        public abstract Builder setLastUpdate(Long value);

        public abstract Builder setEntityFixed(Integer value);

        public abstract Builder setId(String value);

        public abstract Builder setLogo(String value);

        public abstract Builder setSubTitle(String value);

        public abstract Builder setTitle(String value);

        public abstract Builder setDescription(String value);

        public abstract Builder setType(String value);

        public abstract Builder setPic(String value);

        public abstract Builder setUrl(String value);

        public abstract Builder setGoods(FeedGoods value);

        public abstract Builder setPrizeUserUrl(String value);

        public abstract Event build();

        public abstract Builder setTimeEnd(Long value);

        public abstract Builder setList(List<Entity> value);

        public abstract Builder setExtraData(ExtraData value);

        public abstract Builder setSponsorGoods(List<Entity> value);

        public abstract Builder setSponsorPrize(List<Entity> value);
    }
}
