package adconvert

import adstate.AdUiState
import com.anythink.nativead.api.NativeAd

/** The card state of a TopOn native ad, from its content. */
fun fromNativeAd(ad: NativeAd): AdUiState {
    val material = ad.adMaterial ?: return AdUiState(nativeAd = ad)
    return AdUiState(
        title = material.title,
        description = material.descriptionText,
        imageUrls = listOfNotNull(material.mainImageUrl),
        actionText = material.callToActionText,
        nativeAd = ad,
    )
}
