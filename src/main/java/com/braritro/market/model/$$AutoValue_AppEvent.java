/*
 * Holds one event entry of three values, fixed when it is made: a begin time string, a type name
 * and an int highlight. Equality covers all three.
 */
package com.braritro.market.model;

import java.util.Objects;

/**
 * The value class of AppEvent, as AutoValue makes it (fields, getters and equality).
 */
abstract class $$AutoValue_AppEvent extends AppEvent {
    private final String beginTime;
    private final String typeName;
    private final int highlight;

    $$AutoValue_AppEvent(String beginTime, String typeName, int highlight) {
        this.beginTime = beginTime;
        this.typeName = typeName;
        this.highlight = highlight;
    }

    @Override
    public String getBeginTime() { return beginTime; }

    @Override
    public String getTypeName() { return typeName; }

    @Override
    public int getHighlight() { return highlight; }

    /**
     * Matches any AppEvent through its getters, so entries with the same three values are equal.
     * The int highlight is boxed for Objects.equals, and hashCode hashes the same three values to
     * stay consistent with this.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AppEvent)) return false;
        AppEvent that = (AppEvent) o;
        return Objects.equals(getBeginTime(), that.getBeginTime())
                && Objects.equals(getTypeName(), that.getTypeName())
                && Objects.equals(getHighlight(), that.getHighlight());
    }

    @Override
    public int hashCode() {
        return Objects.hash(beginTime, typeName, highlight);
    }
}
