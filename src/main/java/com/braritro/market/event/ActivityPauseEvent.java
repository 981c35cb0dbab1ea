package com.braritro.market.event;

import android.app.Activity;

/**
 * Posted when an activity leaves the front (AppHolder's lifecycle callbacks).
 */
public class ActivityPauseEvent {
    private final Activity activity;

    public ActivityPauseEvent(Activity activity) {
        this.activity = activity;
    }

    public boolean isSameActivity(Activity other) {
        return activity != null && activity == other;
    }
}
