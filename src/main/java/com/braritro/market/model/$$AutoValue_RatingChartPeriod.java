/*
 * Pairs two RatingChart values, ratingChart and ownerRatingChart, as an immutable value that the
 * nested Builder creates or edits; build() passes both charts unchanged to the
 * AutoValue_RatingChartPeriod constructor.
 */
package com.braritro.market.model;

import java.util.Objects;

/**
 * The value class of RatingChartPeriod, as AutoValue makes it (fields, getters, equality and the builder).
 */
abstract class $$AutoValue_RatingChartPeriod extends RatingChartPeriod {
    /**
     * Either chart may be null, because build() gives neither a default.
     */
    private final RatingChart ratingChart;
    private final RatingChart ownerRatingChart;

    $$AutoValue_RatingChartPeriod(RatingChart ratingChart, RatingChart ownerRatingChart) {
        this.ratingChart = ratingChart;
        this.ownerRatingChart = ownerRatingChart;
    }

    @Override
    public RatingChart getRatingChart() { return ratingChart; }

    @Override
    public RatingChart getOwnerRatingChart() { return ownerRatingChart; }

    @Override
    public RatingChartPeriod.Builder toBuilder() {
        return new Builder(this);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RatingChartPeriod)) return false;
        RatingChartPeriod that = (RatingChartPeriod) o;
        // Each chart is compared through its own equals, so two periods match when both charts
        // match field by field, and a null chart matches only null.
        return Objects.equals(getRatingChart(), that.getRatingChart())
                && Objects.equals(getOwnerRatingChart(), that.getOwnerRatingChart());
    }

    @Override
    public int hashCode() {
        return Objects.hash(ratingChart, ownerRatingChart);
    }

    static final class Builder extends RatingChartPeriod.Builder {
        private RatingChart ratingChart;
        private RatingChart ownerRatingChart;

        Builder() {
        }

        /**
         * Only references are copied, so the new builder and the source share the same chart
         * objects until a setter replaces one.
         */
        Builder(RatingChartPeriod source) {
            this.ratingChart = source.getRatingChart();
            this.ownerRatingChart = source.getOwnerRatingChart();
        }

        @Override
        public RatingChartPeriod.Builder setRatingChart(RatingChart value) {
            this.ratingChart = value;
            return this;
        }

        @Override
        public RatingChartPeriod.Builder setOwnerRatingChart(RatingChart value) {
            this.ownerRatingChart = value;
            return this;
        }

        @Override
        public RatingChartPeriod build() {
            // Passes both charts as set, with null for any setter that was never called.
            return new AutoValue_RatingChartPeriod(ratingChart, ownerRatingChart);
        }
    }
}
