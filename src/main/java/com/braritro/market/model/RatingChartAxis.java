/*
 * Immutable min and max range for one chart axis, parsed by the Gson adapter or built through its
 * Builder.
 */
package com.braritro.market.model;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class RatingChartAxis implements Parcelable {

    public static TypeAdapter<RatingChartAxis> typeAdapter(Gson gson) {
        return new $AutoValue_RatingChartAxis.GsonTypeAdapter(gson);
    }

    /**
     * Both bounds start at 0, so an axis with no setter called builds as the range 0 to 0 instead
     * of failing build().
     */
    public static RatingChartAxis.Builder newBuilder() {
        return new $$AutoValue_RatingChartAxis.Builder()
                .setMax(0)
                .setMin(0);

    }

    public static RatingChartAxis.Builder newBuilder(RatingChartAxis axis) {
        return axis.toBuilder();
    }

    public abstract Builder toBuilder();

    /**
     * Nothing here checks that min stays at or below max; values pass through as parsed or set.
     */
    @SerializedName("min") public abstract float getMin();

    @SerializedName("max") public abstract float getMax();

    @AutoValue.Builder
    @SuppressWarnings("unused")
    public abstract static class Builder {

        public abstract Builder setMin(float value);

        public abstract Builder setMax(float value);

        public abstract RatingChartAxis build();
    }
}
