package com.braritro.market.view.ad.toutiao

import android.content.Context
import com.braritro.market.ThemeManager
import com.braritro.market.view.ad.AdLoadCallback
import com.braritro.market.view.ad.AdLoadingState
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk

/** A Pangle feed ad request of a slot: its loader, state, listener and the ads it got. */
abstract class TTSelfDrawAd<T> {
    abstract val adCount: Int
    abstract val codeId: String

    val context: Context get() = ThemeManager.getAppContext()
    var ttAdNative: TTAdNative? = null
        private set
    var listener: AdLoadCallback? = null
    var state = AdLoadingState.STATE_NONE
    val feedAds = mutableListOf<T>()

    /** Makes the loader once the SDK has started. */
    fun performRealInit() {
        if (ttAdNative == null) ttAdNative = TTAdSdk.getAdManager().createAdNative(context)
    }
}
