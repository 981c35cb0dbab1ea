/*
 * Wraps the app's default SharedPreferences, fetched from AppHelper's context on every call, so
 * that context must be set before any setting is read or written. The generic getters take a key
 * and a default. Each setter opens an editor and applies it, which updates memory at once and
 * writes to disk in the background. The named settings pair a fixed key with its default, and the
 * theme id picks a style from a fixed table.
 */
package com.braritro.market.app;

import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.braritro.market.R;

/**
 * The app's settings in the default shared preferences: typed getters and setters by key, and
 * the named switches of the settings screen with their defaults.
 */
public class AppPrefs {

    public static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(AppHelper.getContext());
    }

    public static boolean getBoolean(String key, boolean defValue) {
        // Like every getter here, a value stored under the key with another type makes
        // SharedPreferences throw ClassCastException rather than return the default.
        return getPrefs().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        // Because of apply(), a read right after this call already sees the new value, even though
        // the disk write may still be pending.
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    public static void putString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        getPrefs().edit().remove(key).apply();
    }

    /** Drops every setting; the login and client keys go too. */
    public static void resetPreferences() {
        getPrefs().edit().clear().apply();
    }

    /** The index of the colour theme chosen in the settings (0 is the default). */
    public static int getThemeId() {
        return getInt("theme", AppVars.Values.Themes_Default);
    }

    /** The styles of the themes, in AppVars.Themes_* order. */
    private static final int[] THEME_STYLES = {R.style.AppTheme_Market, R.style.AppTheme_Market_Night,
            R.style.AppTheme_Market_Holo, R.style.AppTheme_Market_HoloLight, R.style.AppTheme_Market_Blue,
            R.style.AppTheme_Market_Red, R.style.AppTheme_Market_Orange, R.style.AppTheme_Market_Purple,
            R.style.AppTheme_Market_Cyan};

    public static int getThemeResId() {
        // The table holds nine styles, so only stored theme ids 0 to 8 map to a style; any other
        // id makes the array lookup throw.
        return THEME_STYLES[getThemeId()];
    }

    public static String getDownloadDir() {
        // The default path is built on each call from the external storage root, with
        // /Download/market appended; a stored path replaces it entirely.
        return getString("download_dir", Environment.getExternalStorageDirectory().getPath() + "/Download/market");
    }

    public static boolean downloadFileNameCnEnabled() {
        return getBoolean("download_filename_cn_enabled", false);
    }

    public static boolean deleteFileOnInstalled() {
        return getBoolean("delete_file_on_installed", false);
    }

    public static boolean installSilentEnabled() {
        return getBoolean("install_silent_enabled", false);
    }

    public static boolean autoInstallOnDownloaded() {
        // Auto install after download and auto download on cloud install are on by default, as are
        // both notification switches; the other switches here default to off.
        return getBoolean("auto_install_on_downloaded", true);
    }

    public static boolean autoDownloadOnCloudInstall() {
        return getBoolean("auto_download_on_cloud_install", true);
    }

    public static boolean checkBetaVersionEnabled() {
        return getBoolean("check_beta_version_enabled", false);
    }

    public static boolean showUpgradeNotificationEnabled() {
        return getBoolean("show_upgrade_notification_enabled", true);
    }

    public static boolean showNoticeNotificationEnabled() {
        return getBoolean("show_notice_notification_enabled", true);
    }
}
