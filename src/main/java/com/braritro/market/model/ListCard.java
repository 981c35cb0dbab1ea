/*
 * Describes a deprecated list card whose entities are typed as Ads, with optional title,
 * description, url and type name. It derives a numeric type id from the entity type string and
 * offers a Gson adapter and two builders, one empty and one copying an existing card.
 */
package com.braritro.market.model;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;

@Deprecated
public abstract class ListCard implements Card<Ads> {
    /**
     * 大标题
     */
    @Override
    @Nullable
    public abstract String getTitle();

    /**
     * 副标题
     */
    @Override
    @Nullable
    public abstract String getDescription();

    @Override
    @Nullable
    public abstract String getUrl();

    @Override
    @Nullable
    public abstract List<Ads> getEntities();

    @Override
    public abstract String getEntityType();

    @Override
    @Nullable
    public abstract String getEntityTypeName();

    @Override
    public int getEntityTypeId() {
        // Hash of the entity type string, so equal type strings always give equal ids; the entity
        // type must be set or this throws.
        return getEntityType().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static TypeAdapter<ListCard> typeAdapter(Gson gson) {
        return new $AutoValue_ListCard.GsonTypeAdapter(gson);
    }

    public static Builder builder() {
        // Unlike ImageCard.builder(), no entity type is preset, so the caller sets one with
        // setEntityType.
        return new $$AutoValue_ListCard.Builder();
    }

    public static Builder builder(ListCard model) {
        return new $$AutoValue_ListCard.Builder(model);
    }

    public static abstract class Builder {
        public abstract Builder setEntityTypeName(String value);

        public abstract Builder setEntityType(String value);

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

        /**
         * Takes a typed Ads list, matching Card<Ads>, unlike the raw lists of the other cards.
         */
        public abstract Builder setEntities(List<Ads> value);

        public abstract ListCard build();
    }
}
