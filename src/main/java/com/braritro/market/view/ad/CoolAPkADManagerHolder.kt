package com.braritro.market.view.ad

import android.content.Context

/** The holder of the app's own ads: served by the market's API, there is no SDK to start. */
object CoolAPkADManagerHolder : DelayInitSDK() {
    override suspend fun onRealInit(context: Context): Boolean = true
}
