package com.braritro.market.view.ad.scope

/**
 * The key of an ad slot in a ScopeAdManager: the network's ad name (e.g. "TT_INTERSTITIAL"), its
 * app id and slot id, and what tells two uses of one slot apart (the entity that shows it, a
 * time stamp).
 */
data class AdInfo(
    val name: String,
    val appId: String = "",
    val posId: String = "",
    val entityId: String? = null,
    val timestamp: String? = null,
    val forceReload: Boolean = false,
) {
    val sponsorType: String get() = name

    val adTitle: String get() = "$name($posId)"

    fun slotId(): String = "$name,$appId,$posId"

    companion object {
        /** An ad key is "NAME,appId,posId" (the ids may be left out); it goes in links as it is. */
        fun create(adKey: String): AdInfo {
            val parts = adKey.split(',')
            return AdInfo(parts[0], parts.getOrElse(1) { "" }, parts.getOrElse(2) { "" })
        }
    }
}
