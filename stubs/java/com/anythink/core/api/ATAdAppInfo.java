package com.anythink.core.api;

/** Stand-in for the TopOn ad SDK's app of a download ad (not served by any registry). */
public abstract class ATAdAppInfo {
    public abstract String getAppPackageName();

    public abstract String getAppName();

    public abstract String getAppVersion();

    public abstract String getPublisher();

    public abstract long getAppSize();

    public abstract String getAppPermissonUrl();

    public abstract String getAppPrivacyUrl();

    public abstract String getDownloadCount();
}
