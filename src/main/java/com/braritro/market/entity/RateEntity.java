package com.braritro.market.entity;

/**
 * An app's rating: the average score and the star count shown for it.
 */
public class RateEntity {
    private float score;
    private int star;

    public float getScore() {
        return score;
    }

    public int getStar() {
        return star;
    }
}
