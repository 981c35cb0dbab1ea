package com.braritro.market;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;

/**
 * The user's settings, read from the app's preferences (the same store that the settings screens
 * write).
 */
public class AppSetting {

    private final Context context;

    AppSetting(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The settings' values where the user has set none. */
    public static java.util.Map<String, Object> getDefaultValues() {
        return java.util.Collections.singletonMap("language", "system");
    }

    public boolean isTeenModeOn() {
        return isTeenagerModeEnabled();
    }

    public SharedPreferences getPreferences() {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public boolean getBooleanPref(String key) {
        return getPreferences().getBoolean(key, false);
    }

    /** Whether GIF pictures play by themselves in the lists and pages (else their still frame shows). */
    public boolean isGifAutoPlay() {
        return getBooleanPref("gif_auto_play");
    }

    public boolean isInstallSilent() {
        return getBooleanPref("install_silent");
    }

    public boolean shouldDeleteAfterInstalling() {
        return getBooleanPref("delete_apk_after_installing");
    }

    public boolean isTransparentStatusBar() {
        return getBooleanPref("transparent_status_bar");
    }

    public boolean isWifiAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Source photos (GIFs in full) are loaded when the user always wants them, or on Wi-Fi.
     */
    public boolean shouldLoadSourcePhoto() {
        return getBooleanPref("always_load_source_photo") || isWifiAvailable();
    }

    /** Whether ads and content may follow the user's interests (the privacy choice). */
    public boolean isPersonalRecommend() {
        return com.braritro.market.view.privacy.PrivacyPolicy.isPersonalizedAdEnabled();
    }

    /**
     * The remote configuration stored as JSON under "config"; an empty object when there is none
     * or it doesn't parse.
     */
    public JSONObject getConfig() {
        try {
            return new JSONObject(getPreferences().getString("config", "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public JSONObject getJsonObject() {
        return getConfig();
    }

    public JSONObject getJson() {
        return getConfig();
    }

    public boolean isTeenagerModeEnabled() {
        return getBooleanPref("teenager_mode");
    }

    public String getTeenagerPassword() {
        return getPreferences().getString("teenager_password", "");
    }

    public void setTeenagerMode(boolean enabled, String password) {
        getPreferences().edit().putBoolean("teenager_mode", enabled).putString("teenager_password", password).apply();
    }

    public long getTeenagerUsageDate() {
        return getPreferences().getLong("teenager_usage_date", 0L);
    }

    public void setTeenagerUsageDate(long date) {
        getPreferences().edit().putLong("teenager_usage_date", date).apply();
    }

    public long getTeenagerUsageTime() {
        return getPreferences().getLong("teenager_usage_time", 0L);
    }

    public void setTeenagerUsageTime(long time) {
        getPreferences().edit().putLong("teenager_usage_time", time).apply();
    }

    /** The splash image card last fetched from the server, or null. */
    public com.braritro.market.model.ImageCard getImageCard() {
        String json = getPreferences().getString("splash_image_card", null);
        return json == null ? null : com.braritro.market.manager.ApiManager.getInstance().getGson()
                .fromJson(json, com.braritro.market.model.ImageCard.class);
    }

    public void setImageCard(com.braritro.market.model.ImageCard card) {
        getPreferences().edit().putString("splash_image_card", com.braritro.market.manager.ApiManager.getInstance()
                .getGson().toJson(card, com.braritro.market.model.ImageCard.class)).apply();
    }

    /** The splash text card last fetched from the server, or null. */
    public com.braritro.market.model.TextCard getTextCard() {
        String json = getPreferences().getString("splash_text_card", null);
        return json == null ? null : com.braritro.market.manager.ApiManager.getInstance().getGson()
                .fromJson(json, com.braritro.market.model.TextCard.class);
    }

    public void setTextCard(com.braritro.market.model.TextCard card) {
        getPreferences().edit().putString("splash_text_card", com.braritro.market.manager.ApiManager.getInstance()
                .getGson().toJson(card, com.braritro.market.model.TextCard.class)).apply();
    }

    /** Where the splash card's picture is kept once downloaded. */
    public java.io.File getSplashImageFile(Context context) {
        return new java.io.File(context.getFilesDir(), "splash_image");
    }

    /** Counts one more showing of the splash image card. */
    public void onImageCardShown() {
        getPreferences().edit().putInt("splash_image_card_shown", getImageCardShownCount() + 1).apply();
    }

    public int getImageCardShownCount() {
        return getPreferences().getInt("splash_image_card_shown", 0);
    }

    /** Whether the device is a Huawei (or Honor) phone, where WeChat and QQ sign-in are not offered. */
    public boolean isHuawei() {
        String maker = android.os.Build.MANUFACTURER;
        return "huawei".equalsIgnoreCase(maker) || "honor".equalsIgnoreCase(maker);
    }
}
