/*
 * Parcelable form of a rating chart. writeToParcel writes the two lists, the data type, the score
 * bounds and the count bounds in that order, and CREATOR reads them back in the same order. No
 * field has a null marker, so each one is written and read directly.
 */
package com.braritro.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class AutoValue_RatingChart extends $AutoValue_RatingChart {

    public static final Parcelable.Creator<AutoValue_RatingChart> CREATOR = new Parcelable.Creator<AutoValue_RatingChart>() {
        @Override
        @SuppressWarnings("unchecked")
        public AutoValue_RatingChart createFromParcel(Parcel in) {
            // List elements are loaded with RatingChart's class loader, and the reads must stay in
            // step with the writes in writeToParcel.
            return new AutoValue_RatingChart(
                    (List<RatingChartAxis>) in.readArrayList(RatingChart.class.getClassLoader()),
                    (List<RatingChartData>) in.readArrayList(RatingChart.class.getClassLoader()),
                    in.readString(),
                    in.readFloat(),
                    in.readFloat(),
                    in.readInt(),
                    in.readInt()
            );
        }

        @Override
        public AutoValue_RatingChart[] newArray(int size) {
            return new AutoValue_RatingChart[size];
        }
    };

    AutoValue_RatingChart(
            List<RatingChartAxis> yAxisList,
            List<RatingChartData> xDataList,
            String dataType,
            float minScore,
            float maxScore,
            int minCount,
            int maxCount) {
        super(yAxisList, xDataList, dataType, minScore, maxScore, minCount, maxCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Elements of both lists must be types that writeList can store, such as the Parcelable
        // axis and data values.
        dest.writeList(getYAxisList());
        dest.writeList(getXDataList());
        dest.writeString(getDataType());
        dest.writeFloat(getMinScore());
        dest.writeFloat(getMaxScore());
        dest.writeInt(getMinCount());
        dest.writeInt(getMaxCount());
    }
}
