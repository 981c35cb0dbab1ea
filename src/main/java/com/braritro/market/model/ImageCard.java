/*
 * Describes an image card whose entities list is untyped, and derives from its fields the values
 * the rest of the model needs: a numeric type id taken from the entity type string, and a display
 * timeout read from the extra data JSON. Instances come from the Gson adapter or from the Builder,
 * whose no-argument factory presets the entity type to "imageCard".
 */
package com.braritro.market.model;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;

public abstract class ImageCard implements Card {
    /**
     * 卡片配图链接
     */
    @Override
    public abstract String getPic();

    @Override
    @Nullable
    public abstract List getEntities();

    @Override
    public abstract String getEntityType();

    @Override
    public int getEntityTypeId() {
        // The id is the String hash of the entity type, so all cards sharing a type string share
        // an id; a null entity type would throw here.
        return getEntityType().hashCode();
    }

    /** Seconds the splash shows the card (its extra data's "timeout"); 0 when not given. */
    public int getTimeout() {
        ExtraData extraData = getExtraData();
        // Only a null extra data short-circuits to 0; otherwise the value comes from optInt on the
        // extra data's JSON.
        return extraData == null ? 0 : extraData.getJson().optInt("timeout");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static TypeAdapter<ImageCard> typeAdapter(Gson gson) {
        return new $AutoValue_ImageCard.GsonTypeAdapter(gson);
    }

    public static Builder builder() {
        // Presetting "imageCard" means callers only need to fill in the content fields; they can
        // still override it with setEntityType.
        return new $$AutoValue_ImageCard.Builder()
                .setEntityType("imageCard");
    }

    public static Builder builder(ImageCard model) {
        // Starts a builder from an existing card's values, for making a changed copy.
        return new $$AutoValue_ImageCard.Builder(model);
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

        /**
         * The builder takes extra data as text, while the getter returns an ExtraData object.
         */
        public abstract Builder setExtraData(String value);

        public abstract Builder setDateline(Long value);

        public abstract Builder setLastUpdate(Long value);

        public abstract Builder setPic(String value);

        public abstract Builder setTitle(String value);

        public abstract Builder setUrl(String value);

        public abstract Builder setEntities(List value);

        public abstract ImageCard build();
    }
}
