package bzsplash

import android.content.Context
import com.beizi.fusion.BeiZis
import com.braritro.market.manager.AppSettings
import com.braritro.market.view.ad.DelayInitSDK
import com.braritro.market.view.ad.SdkManagerUtils

/** Holder of the Beizi ad SDK, started on first use. */
object BZAdManagerHolder : DelayInitSDK() {
    override suspend fun onRealInit(context: Context): Boolean {
        SdkManagerUtils.logSdkInit("Init BZ")
        BeiZis.init(context, AppSettings.getInstance().beiziAppId)
        return true
    }
}
