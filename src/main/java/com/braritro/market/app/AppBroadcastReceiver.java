/*
 * Turns package-added and package-removed broadcasts into calls that start the package service,
 * passing an app-specific action and the package name in a Bundle. register listens for the added,
 * removed and replaced actions on the package data scheme through the application context.
 * unregister uses the same context, so the pair matches whatever context is passed. Replaced
 * broadcasts match neither branch and do nothing.
 */
package com.braritro.market.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.braritro.market.util.ServiceUtils;

public class AppBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A data string like 'package:com.example.app' becomes 'com.example.app'; a missing
            // one throws, and the outer catch swallows it.
            String packageName = intent.getDataString().trim();
            if (packageName.startsWith("package:")) {
                packageName = packageName.substring("package:".length());
            }

            Bundle mBundle;
            if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
                mBundle = new Bundle();
                mBundle.putString("packageName", packageName);
                ServiceUtils.startPackageService(context, "com.braritro.market.action.PACKAGE_ADDED", mBundle);

            } else if ("android.intent.action.PACKAGE_REMOVED".equals(intent.getAction())) {
                PackageInfo packageInfo;
                try {
                    packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                } catch (Exception ignored) {
                    packageInfo = null;
                }
                // Removal is reported only when the package can no longer be looked up; any lookup
                // exception counts as gone.
                if (packageInfo == null) {
                    mBundle = new Bundle();
                    mBundle.putString("packageName", packageName);
                    ServiceUtils.startPackageService(context, "com.braritro.market.action.PACKAGE_REMOVED", mBundle);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Intent register(Context context) {
        return register(context, null);
    }

    /**
     * A passed filter is changed in place; returns registerReceiver's result, or null when
     * registration throws.
     */
    public Intent register(Context context, IntentFilter intentFilter) {
        Intent mIntent = null;
        try {
            if (intentFilter == null) {
                intentFilter = new IntentFilter();
            }

            intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
            intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
            intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
            intentFilter.addDataScheme("package");

            Context mContext = context.getApplicationContext();
            mIntent = mContext.registerReceiver(this, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mIntent;
    }

    public void unregister(Context context) {
        try {
            context.getApplicationContext().unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
