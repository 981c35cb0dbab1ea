package com.braritro.market.view.privacy

import android.content.SharedPreferences
import com.braritro.market.ThemeManager

/**
 * What the user chose on the privacy screen, kept in the app's settings: agreed, browse only or
 * not yet asked, and which of the listed permissions the ads and services may use.
 */
object PrivacyPolicy {

    private val preferences: SharedPreferences
        get() = ThemeManager.getAppSetting().preferences

    /** The answer: "privacy_agreed" is also what the API client reads (AccountManager.ClientSettings). */
    @JvmStatic
    fun getLevel(): PrivacyIntent = when {
        preferences.getBoolean("privacy_agreed", false) -> PrivacyIntent.AGREE
        preferences.getBoolean("privacy_browse_only", false) -> PrivacyIntent.BROWSE_ONLY
        else -> PrivacyIntent.NONE
    }

    /** Stores the choice and the uses of storage, location, camera, device ids and the app list. */
    @JvmStatic
    fun configure(level: PrivacyIntent, storage: Boolean, location: Boolean, camera: Boolean, deviceInfo: Boolean, appList: Boolean) {
        preferences.edit()
            .putBoolean("privacy_agreed", level == PrivacyIntent.AGREE)
            .putBoolean("privacy_browse_only", level == PrivacyIntent.BROWSE_ONLY)
            .putBoolean("privacy_storage", storage)
            .putBoolean("privacy_location", location)
            .putBoolean("privacy_camera", camera)
            .putBoolean("privacy_device_info", deviceInfo)
            .putBoolean("privacy_app_list", appList)
            .apply()
    }

    @JvmStatic
    fun isAgreed(): Boolean = getLevel() == PrivacyIntent.AGREE

    /** Whether the user has answered the privacy screen at all (agreed or chose browse only). */
    @JvmStatic
    fun isAnswered(): Boolean = getLevel() != PrivacyIntent.NONE

    @JvmStatic
    fun isStrategyAgreed(): Boolean = isAgreed()

    @JvmStatic
    fun isReadDeviceInfoAgreed(): Boolean = isAgreed() && preferences.getBoolean("privacy_device_info", false)

    @JvmStatic
    fun isPkgListEnabled(): Boolean = isAgreed() && preferences.getBoolean("privacy_app_list", false)

    /** Ads are personalised unless the user turned that off in the settings. */
    @JvmStatic
    val isPersonalizedAdEnabled: Boolean
        get() = preferences.getBoolean("personalized_ad", true)

    /** The answer of a permission request that couldn't be asked. */
    @JvmStatic
    fun denied(): Boolean = false

    /** Remembers whether the storage permission was granted when it was last asked. */
    @JvmStatic
    fun onResult(granted: Boolean) {
        preferences.edit().putBoolean("privacy_storage", granted).apply()
    }
}
