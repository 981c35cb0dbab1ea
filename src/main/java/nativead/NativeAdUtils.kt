package nativead

import adconvert.fromNativeAd
import adstate.AdUiState
import com.anythink.nativead.api.NativeAd

/** What a TopOn native ad gives an ad card: its card state, and a line of its content for the card's ad info. */
object NativeAdUtils {
    fun toFeedAd(ad: NativeAd): AdUiState = fromNativeAd(ad)

    fun getAdInfo(ad: NativeAd): String = "adn: topon, image: ${ad.adMaterial?.mainImageUrl.orEmpty()}"
}
