package com.braritro.market;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** What the app's manifest tells of this build: its distribution channel (meta-data "CHANNEL"). */
public class AppMetadata {

    private static final AppMetadata INSTANCE = new AppMetadata();

    public static AppMetadata getInstance() {
        return INSTANCE;
    }

    /** The device's Android id. */
    public String getAndroidId() {
        return android.provider.Settings.Secure.getString(ThemeManager.getAppContext().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    /** The channel named in the manifest, "official" when it names none. */
    public String getChannel() {
        try {
            ApplicationInfo info = ThemeManager.getAppContext().getPackageManager()
                    .getApplicationInfo(ThemeManager.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
            String channel = info.metaData == null ? null : info.metaData.getString("CHANNEL");
            return channel == null ? "official" : channel;
        } catch (PackageManager.NameNotFoundException e) {
            return "official";
        }
    }
}
