package com.braritro.market.manager

import com.braritro.market.ThemeManager
import org.json.JSONObject

/**
 * The values of the remote configuration (the "config" JSON that the app's settings store), each
 * with the default used while the server has given none.
 */
class AppSettings private constructor() {

    private val config: JSONObject
        get() = ThemeManager.getAppSetting().config

    /** Milliseconds that a splash ad may take to load. */
    val splashTimeout: Int
        get() = config.optInt("splashTimeout", 3000)

    val gdtAppId: String
        get() = config.optString("gdtAppId")

    val ttAppId: String
        get() = config.optString("ttAppId")

    val beiziAppId: String
        get() = config.optString("beiziAppId")

    val topOnAppId: String
        get() = config.optString("topOnAppId")

    val topOnAppKey: String
        get() = config.optString("topOnAppKey")

    /** Whether the splash screen prints a line about the ad it shows. */
    val isPrintAdInfo: Boolean
        get() = config.optBoolean("printAdInfo")

    fun isEnabled(key: String): Boolean = config.optBoolean(key)

    /** The Kuaishou SDK's app id, and the short-video content mode (1: Pangle's content SDK). */
    val ksAppId: String
        get() = config.optString("ksAppId")

    val dpMode: Int
        get() = config.optInt("dpMode")

    /** How near (in list weight) an ad card must come before its ad loads, and how long a loaded ad is fresh. */
    val adLoadThreshold: Int
        get() = config.optInt("adLoadThreshold", 6)

    val adTimeoutSeconds: Long
        get() = config.optLong("adTimeoutSeconds", 30 * 60)

    /** How a goods card takes taps: 1, only its picture and its bottom row open the mall; else the whole card. */
    val feedMode: Int
        get() = config.optInt("feedMode", 0)

    /** How an ad card takes taps: 1, only its picture, action and action row; else the whole card too. */
    fun getSponsorClickMode(): Int = config.optInt("sponsorClickMode", 0)

    /** Whether the developer's API line is chosen (the debug overlay's switch, preference "developer_api"). */
    val isDeveloperApi: Boolean
        get() = ApiManager.getInstance().getBoolean("developer_api", false)

    /** Whether the reading progress of feeds is kept and uploaded (FeedReadingManager). */
    val isFeedReadingEnabled: Boolean
        get() = config.optBoolean("feedReadingEnabled", true)

    /** Whether a feed's detail page measures how far it is read (FeedReadingTimeHelper). */
    fun isReadingStatisticsEnabled(): Boolean = config.optBoolean("readingStatistics", true)

    companion object {
        @JvmField
        val instance = AppSettings()

        @JvmStatic
        fun getInstance(): AppSettings = instance

        @JvmStatic
        fun get(): AppSettings = instance
    }
}
