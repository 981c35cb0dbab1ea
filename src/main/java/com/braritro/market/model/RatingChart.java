/*
 * Immutable chart description holding y-axis ranges, x-axis data points, a data type label, and
 * score and count bounds, read from JSON through the Gson adapter or assembled through its
 * Builder.
 */
package com.braritro.market.model;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@AutoValue
public abstract class RatingChart implements Parcelable {

	public static TypeAdapter<RatingChart> typeAdapter(Gson gson) {
		return new $AutoValue_RatingChart.GsonTypeAdapter(gson);
	}

	/**
	 * Starts with empty lists, an empty dataType and zero bounds; every property here is
	 * non-nullable, so these presets let build() succeed with no further setter.
	 */
	public static RatingChart.Builder newBuilder() {
		return new $$AutoValue_RatingChart.Builder()
				.setYAxisList(new ArrayList<>())
				.setXDataList(new ArrayList<>())
				.setDataType("")
				.setMinScore(0)
				.setMaxScore(0)
				.setMinCount(0)
				.setMaxCount(0);
	}

	/**
	 * Copy-and-edit entry point; passing null throws NullPointerException at the toBuilder call.
	 */
	public static RatingChart.Builder newBuilder(RatingChart ratingChart) {
		return ratingChart.toBuilder();
	}

	public abstract Builder toBuilder();

	/**
	 * JSON key y holds the axis ranges and x the data points, so only the Java names tell the two
	 * apart.
	 */
	@SerializedName("y") public abstract List<RatingChartAxis> getYAxisList();

	@SerializedName("x") public abstract List<RatingChartData> getXDataList();

	@SerializedName("dataType") public abstract String getDataType();

	@SerializedName("minScore") public abstract float getMinScore();

	@SerializedName("maxScore") public abstract float getMaxScore();

	@SerializedName("minCount") public abstract int getMinCount();

	@SerializedName("maxCount") public abstract int getMaxCount();

	@AutoValue.Builder
	@SuppressWarnings("unused")
	public abstract static class Builder {

		public abstract Builder setYAxisList(List<RatingChartAxis> value);

		public abstract Builder setXDataList(List<RatingChartData> value);

		public abstract Builder setDataType(String value);

		public abstract Builder setMinScore(float value);

		public abstract Builder setMaxScore(float value);

		public abstract Builder setMinCount(int value);

		public abstract Builder setMaxCount(int value);

		public abstract RatingChart build();
	}
}
