package com.braritro.market.view.ad

import android.view.View

/** What a shown splash ad reports: shown, clicked, closed, or an error while showing. */
interface SplashAdListener {
    fun onAdShow(data: Any?) {}
    fun onAdClick(data: Any?) {}
    fun onAdClose(view: View, data: Any?) {}
    fun onAdError(message: String) {}
}
