/*
 * Declares a text link entity with a required title, an optional url and an optional color string,
 * plus its Gson adapter factory.
 */
package com.braritro.market.model;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class TextLinkCard implements Entity {

    @Override
    public abstract String getTitle();

    @Nullable
    @Override
    public abstract String getUrl();

    /**
     * Nullable, and it is the last field the parcel writes.
     */
    @Nullable
    public abstract String getColor();

    @Override
    public int describeContents() {
        return 0;
    }

    public static TypeAdapter<TextLinkCard> typeAdapter(Gson gson) {
        return new $AutoValue_TextLinkCard.GsonTypeAdapter(gson);
    }

}
