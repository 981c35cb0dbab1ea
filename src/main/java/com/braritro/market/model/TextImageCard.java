/*
 * Describes an image-and-text card with a required background picture, an optional subtitle and an
 * int display timeout. Its entity type is fixed to "imageTextCard", and its type id is the hash of
 * that string. Instances come from the Gson adapter or from the builder.
 */
package com.braritro.market.model;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;

public abstract class TextImageCard implements Card {

    /**
     * 副标题
     */
    @Override
    @Nullable
    public abstract String getSubTitle();

    /**
     * 卡片背景图
     */
    @Override
    public abstract String getPic();

    /**
     * 卡片展示时间
     */
    public abstract int getTimeout();

    @Override
    @Nullable public abstract List getEntities();

    @Override
    public String getEntityType() {
        // The type is fixed here, which is why the Builder below has no setEntityType.
        return "imageTextCard";
    }

    @Override
    public int getEntityTypeId() {
        return getEntityType().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static TypeAdapter<TextImageCard> typeAdapter(Gson gson) {
        return new $AutoValue_TextImageCard.GsonTypeAdapter(gson);
    }

    public static Builder builder() {
        // Starts an empty builder; the entity type needs no setting because getEntityType is
        // fixed.
        return new $$AutoValue_TextImageCard.Builder();
    }

    public static abstract class Builder {
        /**
         * The setters follow the other cards' builders, minus the entity type and plus setTimeout.
         */
        public abstract Builder setEntityTypeName(String value);

        public abstract Builder setEntityTemplate(String value);

        public abstract Builder setEntityId(String value);

        public abstract Builder setEntityFixed(Integer value);

        public abstract Builder setDescription(String value);

        public abstract Builder setLogo(String value);

        public abstract Builder setSubTitle(String value);

        public abstract Builder setId(String value);

        public abstract Builder setExtraData(String value);

        public abstract Builder setDateline(Long value);

        public abstract Builder setLastUpdate(Long value);

        public abstract Builder setPic(String value);

        public abstract Builder setTitle(String value);

        public abstract Builder setUrl(String value);

        public abstract Builder setEntities(List value);

        /**
         * Here the timeout is a stored field set directly, while ImageCard derives it from its
         * extra data.
         */
        public abstract Builder setTimeout(int value);

        public abstract TextImageCard build();
    }
}
