/*
 * Holds the data for one ad; every field has a default, and the Int fields adType and
 * interactionType hold AdType and InteractionType codes.
 */
package com.braritro.market.model.ad

/**
 * imageUrlList defaults to a one-item list of mainImageUrl, or to an empty list when that is null;
 * the image width and height default to -1.
 */
data class CoolapkAd(
    val adType: Int = AdType.UNKNOWN,
    val adSource: AdSource? = null,
    val title: String? = null,
    val description: String? = null,
    val iconUrl: String? = null,
    val mainImageUrl: String? = null,
    val mainImageWidth: Int = -1,
    val mainImageHeight: Int = -1,
    val imageUrlList: List<String> = listOfNotNull(mainImageUrl),
    val actionUrl: String? = null,
    val interactionType: Int = InteractionType.UNKNOWN,
    val biddingInfo: BiddingInfo? = null,
    val appInfo: AppInfo? = null,
)
