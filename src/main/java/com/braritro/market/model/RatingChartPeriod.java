/*
 * Immutable pair of rating charts for one period, the general chart and the owner's chart, either
 * of which may be absent.
 */
package com.braritro.market.model;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class RatingChartPeriod implements Parcelable {

	public static TypeAdapter<RatingChartPeriod> typeAdapter(Gson gson) {
		return new $AutoValue_RatingChartPeriod.GsonTypeAdapter(gson);
	}

	public static RatingChartPeriod.Builder newBuilder() {
		return new $$AutoValue_RatingChartPeriod.Builder()
				.setRatingChart(null)
				.setOwnerRatingChart(null);

	}

	public static RatingChartPeriod.Builder newBuilder(RatingChartPeriod period) {
		return period.toBuilder();
	}

	public abstract Builder toBuilder();

	@SerializedName("ratingChart")
	@Nullable
	public abstract RatingChart getRatingChart();

	/**
	 * Kept apart from ratingChart under its own JSON key, with the same RatingChart shape.
	 */
	@SerializedName("ownerRatingChart")
	@Nullable
	public abstract RatingChart getOwnerRatingChart();

	@AutoValue.Builder
	@SuppressWarnings("unused")
	public abstract static class Builder {

		public abstract Builder setRatingChart(RatingChart value);

		public abstract Builder setOwnerRatingChart(RatingChart value);

		public abstract RatingChartPeriod build();
	}
}
