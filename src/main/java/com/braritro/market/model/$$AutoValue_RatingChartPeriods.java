/*
 * Groups three RatingChartPeriod values, day, week and month, as an immutable value that the
 * nested Builder creates or edits. build() passes the three as set to the
 * AutoValue_RatingChartPeriods constructor. Comparing two of these walks the nested values down to
 * each chart's lists and bounds.
 */
package com.braritro.market.model;

import java.util.Objects;

/**
 * The value class of RatingChartPeriods, as AutoValue makes it (fields, getters, equality and the builder).
 */
abstract class $$AutoValue_RatingChartPeriods extends RatingChartPeriods {
    /**
     * Any of the three may be null, since the builder supplies no defaults and the constructor
     * does no checks.
     */
    private final RatingChartPeriod day;
    private final RatingChartPeriod week;
    private final RatingChartPeriod month;

    $$AutoValue_RatingChartPeriods(RatingChartPeriod day, RatingChartPeriod week, RatingChartPeriod month) {
        this.day = day;
        this.week = week;
        this.month = month;
    }

    @Override
    public RatingChartPeriod getDay() { return day; }

    @Override
    public RatingChartPeriod getWeek() { return week; }

    @Override
    public RatingChartPeriod getMonth() { return month; }

    @Override
    public RatingChartPeriods.Builder toBuilder() {
        return new Builder(this);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RatingChartPeriods)) return false;
        RatingChartPeriods that = (RatingChartPeriods) o;
        // Equality descends the tree: each period compares its two charts, and each chart compares
        // its lists and bounds. Two values match only when every nested field matches.
        return Objects.equals(getDay(), that.getDay())
                && Objects.equals(getWeek(), that.getWeek())
                && Objects.equals(getMonth(), that.getMonth());
    }

    @Override
    public int hashCode() {
        // Objects.hash calls each period's hashCode, which in turn hashes its charts, so the hash
        // follows the same nested fields as equals().
        return Objects.hash(day, week, month);
    }

    static final class Builder extends RatingChartPeriods.Builder {
        private RatingChartPeriod day;
        private RatingChartPeriod week;
        private RatingChartPeriod month;

        Builder() {
        }

        /**
         * The three references are copied. For example, toBuilder().setWeek(x).build() yields a
         * value that shares day and month with the source and differs only in week.
         */
        Builder(RatingChartPeriods source) {
            this.day = source.getDay();
            this.week = source.getWeek();
            this.month = source.getMonth();
        }

        @Override
        public RatingChartPeriods.Builder setDay(RatingChartPeriod value) {
            this.day = value;
            return this;
        }

        @Override
        public RatingChartPeriods.Builder setWeek(RatingChartPeriod value) {
            this.week = value;
            return this;
        }

        @Override
        public RatingChartPeriods.Builder setMonth(RatingChartPeriod value) {
            this.month = value;
            return this;
        }

        @Override
        public RatingChartPeriods build() {
            return new AutoValue_RatingChartPeriods(day, week, month);
        }
    }
}
