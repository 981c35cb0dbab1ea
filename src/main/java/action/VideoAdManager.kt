package action

import com.braritro.market.view.ad.AdCallback

/** The video ad of a feed card: the app has no ad network, so a request answers no fill through its callback. */
object VideoAdManager {
    fun playVideo(id: String, like: Boolean, from: Int, trace: String?, callback: AdCallback? = null) {
        callback?.onAdFailed(IllegalStateException("no ad fill for $id"))
    }
}
