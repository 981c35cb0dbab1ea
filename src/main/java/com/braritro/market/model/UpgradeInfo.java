package com.braritro.market.model;

import java.util.List;

/**
 * The newer version of an installed app: its version, size and the md5s of its download urls.
 */
public class UpgradeInfo {
    String versionName;
    int versionCode;
    String apkSize;
    String downloadUrl;
    List<String> downloadUrlMd5;

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getApkSize() {
        return apkSize;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /** The md5 of the download url at index, or null. */
    public String getDownloadUrlMd5(int index) {
        return downloadUrlMd5 != null && index < downloadUrlMd5.size() ? downloadUrlMd5.get(index) : null;
    }

    /** Which download address to use (0: the first, the one this client takes). */
    public int getDownloadUrlTypeSmart() {
        return 0;
    }
}
