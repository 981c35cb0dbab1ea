package adsdk

import android.content.Context
import com.braritro.market.view.ad.toutiao.TTAdManagerHolder

/** The ad SDK that the content SDK rides on (Pangle), started first. */
object AdSdkProvider {
    suspend fun init(context: Context): Boolean = TTAdManagerHolder.init(context)
}
