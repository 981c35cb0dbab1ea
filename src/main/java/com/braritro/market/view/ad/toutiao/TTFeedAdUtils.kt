package com.braritro.market.view.ad.toutiao

import adstate.AdUiState
import com.braritro.market.view.ad.util.Adn
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd

/** What the Pangle SDK tells of its ads: the network that served one, and a line for the logs. */
object TTFeedAdUtils {

    /** The network named in the ad's extra info ("adn_name"); Pangle's own when it names none. */
    fun fromFeedAd(ad: TTFeedAd): Adn? = Adn.fromName(ad.mediaExtraInfo?.get("adn_name") as? String) ?: Adn.CSJ

    fun fromFullScreenVideoAd(ad: TTFullScreenVideoAd): Adn = Adn.CSJ

    /** The card state of a Pangle feed ad, from its content. */
    fun toAdUiState(ad: TTFeedAd): AdUiState = AdUiState(
        title = ad.title,
        description = ad.description,
        imageUrls = ad.imageList.orEmpty().mapNotNull { it.imageUrl },
        source = fromFeedAd(ad)?.name,
        adn = fromFeedAd(ad) ?: Adn.CSJ,
    )

    fun toFeedAd(ad: TTFeedAd): AdUiState = toAdUiState(ad)

    fun getAdInfo(ad: TTFeedAd): String = "adn: ${fromFeedAd(ad)}, extra: ${ad.mediaExtraInfo}"
}

fun TTFeedAd.getAdInfo(): String = TTFeedAdUtils.getAdInfo(this)
