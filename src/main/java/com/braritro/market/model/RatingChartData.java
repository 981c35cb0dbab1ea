/*
 * Immutable single chart data point: a timestamp with its display string, a score and count, their
 * bounds, and an optional start and end date. It is parsed by the Gson adapter or built through
 * its Builder.
 */
package com.braritro.market.model;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class RatingChartData implements Parcelable {

	public static TypeAdapter<RatingChartData> typeAdapter(Gson gson) {
		return new $AutoValue_RatingChartData.GsonTypeAdapter(gson);
	}

	/**
	 * Presets every primitive property plus datelineStr and leaves startDate and endDate null, so
	 * build() succeeds with no further setters.
	 */
	public static RatingChartData.Builder newBuilder() {
		return new $$AutoValue_RatingChartData.Builder()
				.setDateline(0)
				.setDatelineStr("")
				.setScore(0)
				.setCount(0)
				.setMaxScore(0)
				.setMinScore(0)
				.setMaxCount(0)
				.setMinCount(0);
	}

	public static RatingChartData.Builder newBuilder(RatingChartData data) {
		return data.toBuilder();
	}

	public abstract Builder toBuilder();

	@SerializedName("dateline") public abstract long getDateline();

	/**
	 * Nullable even though newBuilder presets it to an empty string, so only JSON input or an
	 * explicit null setter leaves it null.
	 */
	@SerializedName("datelineStr")
	@Nullable
	public abstract String getDatelineStr();

	@SerializedName("score") public abstract float getScore();

	@SerializedName("count") public abstract int getCount();

	/**
	 * Bounds here are ints under snake_case keys, while RatingChart's minScore and maxScore are
	 * floats under camelCase keys.
	 */
	@SerializedName("max_score") public abstract int getMaxScore();

	@SerializedName("min_score") public abstract int getMinScore();

	@SerializedName("max_count") public abstract int getMaxCount();

	@SerializedName("min_count") public abstract int getMinCount();

	/**
	 * startDate and endDate are boxed Longs, so an absent date stays null rather than 0.
	 */
	@SerializedName("startDate")
	@Nullable
	public abstract Long getStartDate();

	@SerializedName("endDate")
	@Nullable
	public abstract Long getEndDate();

	@AutoValue.Builder
	@SuppressWarnings("unused")
	public abstract static class Builder {

		public abstract Builder setDateline(long value);

		public abstract Builder setDatelineStr(String value);

		public abstract Builder setScore(float value);

		public abstract Builder setCount(int value);

		public abstract Builder setMaxScore(int value);

		public abstract Builder setMinScore(int value);

		public abstract Builder setMaxCount(int value);

		public abstract Builder setMinCount(int value);

		public abstract Builder setStartDate(Long value);

		public abstract Builder setEndDate(Long value);

		public abstract RatingChartData build();
	}
}
