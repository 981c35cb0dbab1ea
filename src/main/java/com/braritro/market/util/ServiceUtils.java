/*
 * Each start method funnels into start, which builds an explicit Intent for one of three service
 * classes, sets the given action, adds any extras and calls startService, so the service tells
 * requests apart by action. The stop methods send an explicit Intent with no action to
 * stopService.
 */
package com.braritro.market.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.braritro.market.service.DownloadService;
import com.braritro.market.service.PackageService;
import com.braritro.market.service.PullService;

/**
 * Starts and stops the app's services with an action and its extras.
 */
public class ServiceUtils {

    public static void startPackageService(Context context, String action) {
        startPackageService(context, action, null);
    }

    public static void startPackageService(Context context, String action, Bundle extras) {
        start(context, PackageService.class, action, extras);
    }

    public static void stopPackageService(Context context) {
        // Stopping needs no action or extras, because the explicit class alone names the service.
        context.stopService(new Intent(context, PackageService.class));
    }

    public static void startDownloadService(Context context, String action, Bundle extras) {
        start(context, DownloadService.class, action, extras);
    }

    public static void stopDownloadService(Context context) {
        context.stopService(new Intent(context, DownloadService.class));
    }

    public static void startPullService(Context context) {
        // Without an explicit action, the pull service gets this fixed start action.
        startPullService(context, "com.braritro.market.action.PULL_SERVICE_START");
    }

    public static void startPullService(Context context, String action) {
        start(context, PullService.class, action, null);
    }

    public static void stopPullService(Context context) {
        context.stopService(new Intent(context, PullService.class));
    }

    private static void start(Context context, Class<?> service, String action, Bundle extras) {
        Intent intent = new Intent(context, service);
        intent.setAction(action);
        // Null extras are skipped, so the Intent then carries only the action.
        if (extras != null) intent.putExtras(extras);
        context.startService(intent);
    }
}
