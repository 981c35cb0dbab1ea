/*
 * Immutable headline record holding a title, a link and an optional logo. Gson reads it through an
 * adapter that AutoValue generates, and it reports itself to Entity under the fixed type name
 * "headline".
 */
package com.braritro.market.model;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class Headline implements Entity
{

    public static TypeAdapter<Headline> typeAdapter(Gson gson)
    {
        return new $AutoValue_Headline.GsonTypeAdapter(gson);
    }

    public abstract String getTitle();

    public abstract String getUrl();

    @Nullable
    public abstract String getLogo();

    @Override
    public String getEntityType()
    {
        return "headline";
    }

    @Override
    public int getEntityTypeId()
    {
        // The id is the hash of the constant type name, so every Headline has the same id, in
        // every run.
        return getEntityType().hashCode();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

}
