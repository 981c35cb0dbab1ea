package com.braritro.market.view.ad

import android.content.Context

/** The holder of an ad network that the app doesn't know: its init always fails. */
object EmptyAdManagerImpl : DelayInitSDK() {
    override suspend fun onRealInit(context: Context): Boolean = false
}
