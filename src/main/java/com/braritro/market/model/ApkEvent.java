package com.braritro.market.model;

/**
 * An event of an app that the app lists show on its card (a launch, a test, an update): when it
 * begins, what kind it is, and whether it is highlighted (1).
 */
public class ApkEvent {
    String beginTime;
    String typeName;
    int highlight;

    public String getBeginTime() {
        return beginTime;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getHighlight() {
        return highlight;
    }
}
