/*
 * Holds a mutable type and tag with plain getters and setters. Both start null, and nothing checks
 * the values set.
 */
package com.braritro.market.event;

/**
 * The picture lists' chosen type and tag.
 */
public class SwitchType {
    private String type;
    private String currentTag;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCurrentTag() {
        return currentTag;
    }

    public void setCurrentTag(String currentTag) {
        this.currentTag = currentTag;
    }
}
