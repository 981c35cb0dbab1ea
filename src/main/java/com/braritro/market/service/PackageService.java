/*
 * Each started action intent goes to one lazily created PackageManagerPro in a static field,
 * shared with every caller of getPackageManagerPro. The two scan actions take no data. Added and
 * removed pass the intent's "packageName" extra, which is read before the switch and is null when
 * the sender left it out.
 */
package com.braritro.market.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs the package actions (scan, upgrade scan, added, removed) on the shared PackageManagerPro.
 */
public class PackageService extends Service {

    /** A list item that follows the package broadcasts of its package. */
    public interface PackageComponent {
        void handlePackageEvent(Context context, Intent intent, boolean handleEventView);
    }

    private static PackageManagerPro mPackageManagerPro;

    /**
     * Built on first use and reused afterwards, so the same instance serves each later action.
     */
    public static PackageManagerPro getPackageManagerPro() {
        if (mPackageManagerPro == null) {
            mPackageManagerPro = new PackageManagerPro();
        }
        return mPackageManagerPro;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || intent.getAction() == null) {
            return START_NOT_STICKY;
        }
        String packageName = intent.getStringExtra("packageName");
        switch (intent.getAction()) {
            case "com.braritro.market.action.PACKAGE_SCAN":
                getPackageManagerPro().startScanPackages();
                break;
            case "com.braritro.market.action.PACKAGE_UPGRADE_SCAN":
                getPackageManagerPro().startScanUpgradePackages();
                break;
            case "com.braritro.market.action.PACKAGE_ADDED":
                getPackageManagerPro().installPackageSucceeded(packageName);
                break;
            case "com.braritro.market.action.PACKAGE_REMOVED":
                getPackageManagerPro().uninstallPackageSucceeded(packageName);
                break;
        }
        // Unknown actions are ignored as well; START_NOT_STICKY keeps the system from recreating
        // the service after it is killed.
        return START_NOT_STICKY;
    }
}
