/*
 * Wraps a static statistics SDK so callers hold one instance: constructing it initializes the SDK
 * with the app's channel, sets the upload policy and turns on exception catching, and each record
 * method passes its arguments straight to the matching static call. Because the SDK state is
 * global, the constructor has to run before any record method.
 */
package com.braritro.market.util;

import android.app.Activity;
import android.content.Context;

import com.braritro.market.AppMetadata;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

public class MiStatUtils {

    public MiStatUtils(Context context, AppMetadata appMetadata) {
        // The channel comes from AppMetadata, so reports can be split by distribution channel.
        MiStatInterface.initialize(context, "YOUR_MISTAT_APP_ID",
                "YOUR_MISTAT_APP_KEY", appMetadata.getChannel());
        MiStatInterface.setUploadPolicy(3, 0);
        MiStatInterface.enableExceptionCatcher(true);
    }

    /**
     * Resume Event
     */
    public void recordResumeEvent(Activity activity, String pageName) {
        MiStatInterface.recordPageStart(activity, pageName);

    }

    /**
     * Pause Event
     */
    public void recordPauseEvent() {
        // No page name is passed here, unlike the start call in recordResumeEvent.
        MiStatInterface.recordPageEnd();
    }

    public void recordCountEvent(String category, String event) {
        MiStatInterface.recordCountEvent(category, event);
    }

    public void recordCalculateEvent(String category, String event, int times) {
        MiStatInterface.recordCalculateEvent(category, event, times);
    }

    public void recordStringPropertyEvent(String category, String event, String property) {
        MiStatInterface.recordStringPropertyEvent(category, event, property);
    }

    public void recordNumericPropertyEvent(String category, String event, int property) {
        MiStatInterface.recordNumericPropertyEvent(category, event, property);
    }


}
