/*
 * Carries a favorite's target type and target id, read only through getters.
 */
package com.braritro.market.model;

/**
 * A favorite: its target.
 */
public class Favorite extends SimpleEntity {
    String targetType;
    String targetId;

    public String getTargetType() {
        return targetType;
    }

    public String getTargetId() {
        return targetId;
    }
}
