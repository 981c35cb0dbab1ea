package com.braritro.market.view.ad.interstitial

import android.content.Context

/** When each interstitial card was last shown, kept in the app's preferences by card id. */
object InterstitialAdRecord {
    private const val PREFS = "interstitial_ad_record"

    fun getLastShowTime(context: Context, cardId: String): Long =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(cardId, 0L)

    fun saveShowTime(context: Context, cardId: String, time: Long) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(cardId, time).apply()
    }
}
