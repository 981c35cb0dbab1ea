package com.braritro.market.model;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * An app installed on the device, with its upgrade when the market has a newer version.
 */
public class MobileApp extends SimpleEntity {
    String packageName;
    String appName;
    String versionName;
    long versionCode;
    long lastUpdateTime;
    long apkLength;
    boolean systemApp;
    UpgradeInfo upgradeInfo;

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getVersionName() {
        return versionName;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public long getApkLength() {
        return apkLength;
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    public UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    /** The installed app of this package. */
    public static MobileApp from(PackageManager pm, PackageInfo info) {
        MobileApp app = new MobileApp();
        app.packageName = info.packageName;
        app.appName = info.applicationInfo == null ? info.packageName : pm.getApplicationLabel(info.applicationInfo).toString();
        app.title = app.appName;
        app.versionName = info.versionName;
        app.versionCode = info.getLongVersionCode();
        app.lastUpdateTime = info.lastUpdateTime;
        app.systemApp = info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        app.entityType = "mobileApp";
        return app;
    }

    /** The app's row key in lists: a number made from its package name. */
    public long getDbId() {
        return packageName == null ? 0 : packageName.hashCode();
    }
}
