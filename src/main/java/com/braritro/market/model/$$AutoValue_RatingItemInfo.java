/*
 * Holds an item's rating data as an immutable value: id, name, a list of star descriptions, an
 * optional score and two average scores. Unlike the chart classes it has no builder or
 * toBuilder(), so every instance is filled through this constructor.
 */
package com.braritro.market.model;

import java.util.List;
import java.util.Objects;

/**
 * The value class of RatingItemInfo, as AutoValue makes it (fields, getters and equality).
 */
abstract class $$AutoValue_RatingItemInfo extends RatingItemInfo {
    private final String id;
    private final String name;
    private final List<String> starDesc;
    /**
     * score is a boxed Float and may be null, while the two averages are primitive and always hold
     * a number.
     */
    private final Float score;
    private final float averageScore;
    private final float ownerAverageScore;

    $$AutoValue_RatingItemInfo(String id, String name, List<String> starDesc, Float score, float averageScore, float ownerAverageScore) {
        this.id = id;
        this.name = name;
        this.starDesc = starDesc;
        this.score = score;
        this.averageScore = averageScore;
        this.ownerAverageScore = ownerAverageScore;
    }

    @Override
    public String getId() { return id; }

    @Override
    public String getName() { return name; }

    @Override
    public List<String> getStarDesc() { return starDesc; }

    @Override
    public Float getScore() { return score; }

    @Override
    public float getAverageScore() { return averageScore; }

    @Override
    public float getOwnerAverageScore() { return ownerAverageScore; }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RatingItemInfo)) return false;
        RatingItemInfo that = (RatingItemInfo) o;
        // A null score equals only another null score. A set score compares with Float.equals, so
        // 3.0f matches 3.0f and NaN also matches NaN.
        return Objects.equals(getId(), that.getId())
                && Objects.equals(getName(), that.getName())
                && Objects.equals(getStarDesc(), that.getStarDesc())
                && Objects.equals(getScore(), that.getScore())
                && Objects.equals(getAverageScore(), that.getAverageScore())
                && Objects.equals(getOwnerAverageScore(), that.getOwnerAverageScore());
    }

    @Override
    public int hashCode() {
        // Primitive averages are boxed for Objects.hash, and a null id, name, list or score adds
        // zero at its position, keeping the hash consistent with equals().
        return Objects.hash(id, name, starDesc, score, averageScore, ownerAverageScore);
    }
}
