/*
 * Describes a text card whose entity type is fixed to "textCard", so every instance has the same
 * type id; it has no builder and is made only through the Gson adapter.
 */
package com.braritro.market.model;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;

public abstract class TextCard implements Card {

    @Override
    public String getEntityType() {
        // The type is fixed in code, so whatever the JSON says about the type has no effect on
        // this getter.
        return "textCard";
    }

    @Override
    public int getEntityTypeId() {
        return getEntityType().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    @Nullable
    public abstract String getPic();

    /**
     * 描述
     */
    @Override
    @Nullable
    public abstract String getDescription();

    @Override
    @Nullable
    public abstract List getEntities();

    public static TypeAdapter<TextCard> typeAdapter(Gson gson) {
        return new $AutoValue_TextCard.GsonTypeAdapter(gson);
    }
}
