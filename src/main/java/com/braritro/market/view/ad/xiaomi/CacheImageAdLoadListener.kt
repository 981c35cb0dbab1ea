/*
 * Collects the image URLs of a native ad from whichever ad SDK type it is, and drops null and
 * blank entries. It then has Glide fetch each URL into its disk cache on the IO dispatcher, inside
 * the app-wide coroutine scope.
 */
package com.braritro.market.view.ad.xiaomi

import android.annotation.SuppressLint
import com.anythink.nativead.api.ATNativeMaterial
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.braritro.market.ThemeManager
import com.miui.zeus.mimo.sdk.NativeAdData
import com.qq.e.ads.nativ.NativeUnifiedADData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("CheckResult")
fun cacheAdResource(ad: Any?) {
    val imageList = when (ad) {
        is NativeAdData -> ad.imageList
        is NativeUnifiedADData -> ad.imgList.orEmpty() + ad.imgUrl
        is TTFeedAd -> ad.imageList?.map { it.imageUrl }
        is ATNativeMaterial -> arrayListOf(ad.mainImageUrl)
        is AdWrapper.AdReleasable -> ad.release()
        else -> null
    }.orEmpty().filterNotNull().filter { it.isNotBlank() }

    // With nothing to prefetch, no coroutine is launched.
    if (imageList.isEmpty()) return

    ThemeManager.getAppScope().launch {
        withContext(Dispatchers.IO) {
            for (url in imageList) {
                // downloadOnly starts the request and returns a future that is never awaited, so
                // the loop only queues fetches; DATA keeps the unmodified source bytes.
                Glide.with(ThemeManager.getAppContext())
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .downloadOnly(-1, -1)
            }
        }
    }
}
