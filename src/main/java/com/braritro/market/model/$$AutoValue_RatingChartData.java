/*
 * Holds one point of a rating chart as an immutable value: a long dateline with its string form, a
 * float score, an int count, int score and count bounds, and optional start and end times. The
 * nested Builder collects values in boxed fields. Its build() hands them to the
 * AutoValue_RatingChartData constructor, filling unset numbers with zero but leaving the start and
 * end times null. toBuilder() seeds a Builder from an instance for edited copies, and equality and
 * hash code cover all ten fields.
 */
package com.braritro.market.model;

import java.util.Objects;

/**
 * The value class of RatingChartData, as AutoValue makes it (fields, getters, equality and the builder).
 */
abstract class $$AutoValue_RatingChartData extends RatingChartData {
    private final long dateline;
    private final String datelineStr;
    private final float score;
    private final int count;
    /**
     * Unlike the float bounds on RatingChart, these per-point score bounds are ints.
     */
    private final int maxScore;
    private final int minScore;
    private final int maxCount;
    private final int minCount;
    /**
     * startDate and endDate are boxed Long and stay null when unset. Code reading them must allow
     * for null, unlike dateline, which always holds a number.
     */
    private final Long startDate;
    private final Long endDate;

    $$AutoValue_RatingChartData(long dateline, String datelineStr, float score, int count, int maxScore, int minScore, int maxCount, int minCount, Long startDate, Long endDate) {
        this.dateline = dateline;
        this.datelineStr = datelineStr;
        this.score = score;
        this.count = count;
        this.maxScore = maxScore;
        this.minScore = minScore;
        this.maxCount = maxCount;
        this.minCount = minCount;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public long getDateline() { return dateline; }

    @Override
    public String getDatelineStr() { return datelineStr; }

    @Override
    public float getScore() { return score; }

    @Override
    public int getCount() { return count; }

    @Override
    public int getMaxScore() { return maxScore; }

    @Override
    public int getMinScore() { return minScore; }

    @Override
    public int getMaxCount() { return maxCount; }

    @Override
    public int getMinCount() { return minCount; }

    @Override
    public Long getStartDate() { return startDate; }

    @Override
    public Long getEndDate() { return endDate; }

    @Override
    public RatingChartData.Builder toBuilder() {
        return new Builder(this);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RatingChartData)) return false;
        RatingChartData that = (RatingChartData) o;
        // Each pair goes through Objects.equals, so the string field and the start and end times
        // match when both are null, and the float score compares by bit pattern. The && chain
        // stops at the first field that differs.
        return Objects.equals(getDateline(), that.getDateline())
                && Objects.equals(getDatelineStr(), that.getDatelineStr())
                && Objects.equals(getScore(), that.getScore())
                && Objects.equals(getCount(), that.getCount())
                && Objects.equals(getMaxScore(), that.getMaxScore())
                && Objects.equals(getMinScore(), that.getMinScore())
                && Objects.equals(getMaxCount(), that.getMaxCount())
                && Objects.equals(getMinCount(), that.getMinCount())
                && Objects.equals(getStartDate(), that.getStartDate())
                && Objects.equals(getEndDate(), that.getEndDate());
    }

    @Override
    public int hashCode() {
        // Fields feed Objects.hash in the same order as equals() checks them, and a null
        // startDate, endDate or datelineStr adds zero at its position.
        return Objects.hash(dateline, datelineStr, score, count, maxScore, minScore, maxCount, minCount, startDate, endDate);
    }

    static final class Builder extends RatingChartData.Builder {
        /**
         * The numeric fields are boxed so that null marks a value not yet set; build() turns those
         * nulls into zeros.
         */
        private Long dateline;
        private String datelineStr;
        private Float score;
        private Integer count;
        private Integer maxScore;
        private Integer minScore;
        private Integer maxCount;
        private Integer minCount;
        private Long startDate;
        private Long endDate;

        Builder() {
        }

        /**
         * The primitive getters make every numeric field non-null after the copy, while startDate
         * and endDate carry over whatever the source held, including null.
         */
        Builder(RatingChartData source) {
            this.dateline = source.getDateline();
            this.datelineStr = source.getDatelineStr();
            this.score = source.getScore();
            this.count = source.getCount();
            this.maxScore = source.getMaxScore();
            this.minScore = source.getMinScore();
            this.maxCount = source.getMaxCount();
            this.minCount = source.getMinCount();
            this.startDate = source.getStartDate();
            this.endDate = source.getEndDate();
        }

        @Override
        public RatingChartData.Builder setDateline(long value) {
            this.dateline = value;
            return this;
        }

        @Override
        public RatingChartData.Builder setDatelineStr(String value) {
            this.datelineStr = value;
            return this;
        }

        @Override
        public RatingChartData.Builder setScore(float value) {
            this.score = value;
            return this;
        }

        @Override
        public RatingChartData.Builder setCount(int value) {
            this.count = value;
            return this;
        }

        @Override
        public RatingChartData.Builder setMaxScore(int value) {
            this.maxScore = value;
            return this;
        }

        @Override
        public RatingChartData.Builder setMinScore(int value) {
            this.minScore = value;
            return this;
        }

        @Override
        public RatingChartData.Builder setMaxCount(int value) {
            this.maxCount = value;
            return this;
        }

        @Override
        public RatingChartData.Builder setMinCount(int value) {
            this.minCount = value;
            return this;
        }

        /**
         * Passing null clears a start time set earlier on this builder.
         */
        @Override
        public RatingChartData.Builder setStartDate(Long value) {
            this.startDate = value;
            return this;
        }

        @Override
        public RatingChartData.Builder setEndDate(Long value) {
            this.endDate = value;
            return this;
        }

        @Override
        public RatingChartData build() {
            // For example, setScore(4.5f).setCount(12) alone builds dateline 0, datelineStr null,
            // score 4.5, count 12, all four bounds 0, and null start and end times.
            return new AutoValue_RatingChartData(dateline == null ? 0L : dateline, datelineStr, score == null ? 0f : score, count == null ? 0 : count, maxScore == null ? 0 : maxScore, minScore == null ? 0 : minScore, maxCount == null ? 0 : maxCount, minCount == null ? 0 : minCount, startDate, endDate);
        }
    }
}
