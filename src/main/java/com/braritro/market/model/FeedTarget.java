package com.braritro.market.model;

/**
 * The node a feed belongs to (topic, product, app).
 */
public class FeedTarget extends SimpleEntity {
    String targetType;
    String recommendLogo;

    public String getTargetType() {
        return targetType;
    }

    public String getRecommendLogo() {
        return recommendLogo;
    }
}
