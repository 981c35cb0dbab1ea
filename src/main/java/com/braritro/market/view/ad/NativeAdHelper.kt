package com.braritro.market.view.ad

import com.miui.zeus.mimo.sdk.NativeAdData

/** What the Mimo native ads show. */
object NativeAdHelper {
    /** The ad's title, else its brand. */
    fun getTitle(ad: NativeAdData): String? = ad.title?.takeIf { it.isNotBlank() } ?: ad.brand
}
