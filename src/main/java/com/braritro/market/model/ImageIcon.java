/*
 * Declares a deprecated image icon entity with a title, an optional url and a picture, plus the
 * Gson adapter factory used to read it from JSON; describeContents returns 0 because its parcel
 * holds no file descriptors.
 */
package com.braritro.market.model;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@Deprecated
public abstract class ImageIcon implements Entity {
    @Override
    public abstract String getTitle();

    @Override
    @Nullable
    public abstract String getUrl();

    @Override
    public abstract String getPic();

    public static TypeAdapter<ImageIcon> typeAdapter(Gson gson) {
        return new $AutoValue_ImageIcon.GsonTypeAdapter(gson);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
