/*
 * Carries only an activity's Class, not an instance, for receivers to compare by class.
 */
package com.braritro.market.event;

public class ActivityClassEvent {
    private final Class<?> activityClass;

    public ActivityClassEvent(Class<?> activityClass) {
        this.activityClass = activityClass;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }
}
