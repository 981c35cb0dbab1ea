package com.braritro.market.event;

/**
 * An event about one app's state (its download or install), named by the app's package.
 */
public class Event {
    private final String packageName;

    public Event(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
