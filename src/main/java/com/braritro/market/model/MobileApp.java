package com.braritro.market.model;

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
}
