/*
 * Holds one rating chart as an immutable value: a list of axis ranges, a list of data points, a
 * data type string, float score bounds and int count bounds. New values come from the nested
 * Builder, whose build() passes every field to the AutoValue_RatingChart constructor. toBuilder()
 * seeds a Builder from an existing chart so an edited copy can be built. Equality and hash code
 * cover all seven fields, so two charts match only when both lists, the type and all four bounds
 * match.
 */
package com.braritro.market.model;

import java.util.List;
import java.util.Objects;

/**
 * The value class of RatingChart, as AutoValue makes it (fields, getters, equality and the builder).
 */
abstract class $$AutoValue_RatingChart extends RatingChart {
    /**
     * Both lists are kept as the references passed in. Equality and hash code read the lists'
     * contents at the time of the call, so changing a list after construction changes how this
     * chart compares.
     */
    private final List<RatingChartAxis> yAxisList;
    private final List<RatingChartData> xDataList;
    private final String dataType;
    private final float minScore;
    private final float maxScore;
    private final int minCount;
    private final int maxCount;

    $$AutoValue_RatingChart(List<RatingChartAxis> yAxisList, List<RatingChartData> xDataList, String dataType, float minScore, float maxScore, int minCount, int maxCount) {
        this.yAxisList = yAxisList;
        this.xDataList = xDataList;
        this.dataType = dataType;
        this.minScore = minScore;
        this.maxScore = maxScore;
        this.minCount = minCount;
        this.maxCount = maxCount;
    }

    @Override
    public List<RatingChartAxis> getYAxisList() { return yAxisList; }

    @Override
    public List<RatingChartData> getXDataList() { return xDataList; }

    @Override
    public String getDataType() { return dataType; }

    @Override
    public float getMinScore() { return minScore; }

    @Override
    public float getMaxScore() { return maxScore; }

    @Override
    public int getMinCount() { return minCount; }

    @Override
    public int getMaxCount() { return maxCount; }

    @Override
    public RatingChart.Builder toBuilder() {
        return new Builder(this);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // The instanceof test accepts any RatingChart and reads the other side only through its
        // getters, so a chart of another subclass with the same getter values compares equal. A
        // null argument fails the test and returns false.
        if (!(o instanceof RatingChart)) return false;
        RatingChart that = (RatingChart) o;
        // The float bounds are boxed and compared with Float.equals, which compares bit patterns.
        // Two NaN scores therefore match, while 0.0f and -0.0f do not.
        return Objects.equals(getYAxisList(), that.getYAxisList())
                && Objects.equals(getXDataList(), that.getXDataList())
                && Objects.equals(getDataType(), that.getDataType())
                && Objects.equals(getMinScore(), that.getMinScore())
                && Objects.equals(getMaxScore(), that.getMaxScore())
                && Objects.equals(getMinCount(), that.getMinCount())
                && Objects.equals(getMaxCount(), that.getMaxCount());
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the primitives, and Float.hashCode uses the same bit pattern as
        // Float.equals, so charts that are equal under equals() get equal hash codes.
        return Objects.hash(yAxisList, xDataList, dataType, minScore, maxScore, minCount, maxCount);
    }

    static final class Builder extends RatingChart.Builder {
        private List<RatingChartAxis> yAxisList;
        private List<RatingChartData> xDataList;
        private String dataType;
        /**
         * The four bounds are boxed so that null can mark a setter that was never called.
         */
        private Float minScore;
        private Float maxScore;
        private Integer minCount;
        private Integer maxCount;

        Builder() {
        }

        /**
         * The getters return primitives, so every bound is non-null after this copy and build()
         * keeps the source values. As a result, source.toBuilder().build() equals source.
         */
        Builder(RatingChart source) {
            this.yAxisList = source.getYAxisList();
            this.xDataList = source.getXDataList();
            this.dataType = source.getDataType();
            this.minScore = source.getMinScore();
            this.maxScore = source.getMaxScore();
            this.minCount = source.getMinCount();
            this.maxCount = source.getMaxCount();
        }

        @Override
        public RatingChart.Builder setYAxisList(List<RatingChartAxis> value) {
            this.yAxisList = value;
            return this;
        }

        @Override
        public RatingChart.Builder setXDataList(List<RatingChartData> value) {
            this.xDataList = value;
            return this;
        }

        @Override
        public RatingChart.Builder setDataType(String value) {
            this.dataType = value;
            return this;
        }

        @Override
        public RatingChart.Builder setMinScore(float value) {
            this.minScore = value;
            return this;
        }

        @Override
        public RatingChart.Builder setMaxScore(float value) {
            this.maxScore = value;
            return this;
        }

        @Override
        public RatingChart.Builder setMinCount(int value) {
            this.minCount = value;
            return this;
        }

        @Override
        public RatingChart.Builder setMaxCount(int value) {
            this.maxCount = value;
            return this;
        }

        @Override
        public RatingChart build() {
            // Each unset bound becomes zero. For example, a builder given only setMaxScore(5f)
            // builds minScore 0.0, maxScore 5.0, minCount 0 and maxCount 0. Null lists or a null
            // type are passed on unchanged.
            return new AutoValue_RatingChart(yAxisList, xDataList, dataType, minScore == null ? 0f : minScore, maxScore == null ? 0f : maxScore, minCount == null ? 0 : minCount, maxCount == null ? 0 : maxCount);
        }
    }
}
