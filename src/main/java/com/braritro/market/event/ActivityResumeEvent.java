package com.braritro.market.event;

import android.app.Activity;

/**
 * Posted when an activity comes to the front (AppHolder's lifecycle callbacks).
 */
public class ActivityResumeEvent {
    private final Activity activity;

    public ActivityResumeEvent(Activity activity) {
        this.activity = activity;
    }

    public boolean isSameActivity(Activity other) {
        return activity != null && activity == other;
    }
}
