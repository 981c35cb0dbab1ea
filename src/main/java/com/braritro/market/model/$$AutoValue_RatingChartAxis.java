/*
 * Holds one axis range, a float max and a float min, as an immutable value that the nested Builder
 * creates or edits.
 */
package com.braritro.market.model;

import java.util.Objects;

/**
 * The value class of RatingChartAxis, as AutoValue makes it (fields, getters, equality and the builder).
 */
abstract class $$AutoValue_RatingChartAxis extends RatingChartAxis {
    private final float max;
    private final float min;

    $$AutoValue_RatingChartAxis(float max, float min) {
        this.max = max;
        this.min = min;
    }

    @Override
    public float getMax() { return max; }

    @Override
    public float getMin() { return min; }

    @Override
    public RatingChartAxis.Builder toBuilder() {
        return new Builder(this);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RatingChartAxis)) return false;
        RatingChartAxis that = (RatingChartAxis) o;
        // Float.equals compares bit patterns, so NaN bounds match each other and 0.0f differs from
        // -0.0f.
        return Objects.equals(getMax(), that.getMax())
                && Objects.equals(getMin(), that.getMin());
    }

    @Override
    public int hashCode() {
        return Objects.hash(max, min);
    }

    static final class Builder extends RatingChartAxis.Builder {
        /**
         * Both bounds are boxed, so a bound stays null until its setter is called.
         */
        private Float max;
        private Float min;

        Builder() {
        }

        Builder(RatingChartAxis source) {
            this.max = source.getMax();
            this.min = source.getMin();
        }

        @Override
        public RatingChartAxis.Builder setMin(float value) {
            this.min = value;
            return this;
        }

        @Override
        public RatingChartAxis.Builder setMax(float value) {
            this.max = value;
            return this;
        }

        @Override
        public RatingChartAxis build() {
            // The constructor takes max before min, the reverse of the setter order. Each unset
            // bound becomes 0f, so an untouched builder gives the range 0 to 0.
            return new AutoValue_RatingChartAxis(max == null ? 0f : max, min == null ? 0f : min);
        }
    }
}
