/*
 * Nothing is kept here: initialize logs just the channel and ignores the context, id and key, and
 * setUploadPolicy and enableExceptionCatcher have empty bodies.
 */
package com.xiaomi.mistatistic.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/** Stand-in for Xiaomi's statistics SDK (not served by any registry): the records go to the log only. */
public class MiStatInterface {

    private static final String TAG = "MiStat";

    public static void initialize(Context context, String appId, String appKey, String channel) {
        Log.d(TAG, "initialize " + channel);
    }

    public static void setUploadPolicy(int policy, long interval) {
    }

    public static void enableExceptionCatcher(boolean enable) {
    }

    public static void recordPageStart(Activity activity, String pageName) {
        Log.d(TAG, "page start " + pageName);
    }

    public static void recordPageEnd() {
        Log.d(TAG, "page end");
    }

    public static void recordCountEvent(String category, String event) {
        Log.d(TAG, category + " " + event);
    }

    public static void recordCalculateEvent(String category, String event, long value) {
        Log.d(TAG, category + " " + event + " " + value);
    }

    public static void recordStringPropertyEvent(String category, String event, String value) {
        Log.d(TAG, category + " " + event + " " + value);
    }

    public static void recordNumericPropertyEvent(String category, String event, long value) {
        Log.d(TAG, category + " " + event + " " + value);
    }
}
