/*
 * Starts the ad SDK lazily through DelayInitSDK, using the app id and key that AppSettings holds.
 */
package tosplash

import android.content.Context
import com.anythink.core.api.ATSDK
import com.braritro.market.manager.AppSettings
import com.braritro.market.view.ad.DelayInitSDK
import com.braritro.market.view.ad.SdkManagerUtils

/** Holder of the TopOn ad SDK, started on first use. */
object TOAdManagerHolder : DelayInitSDK() {
    override suspend fun onRealInit(context: Context): Boolean {
        SdkManagerUtils.logSdkInit("Init TO")
        ATSDK.init(context, AppSettings.getInstance().topOnAppId, AppSettings.getInstance().topOnAppKey)
        // Returns true once init has been called; no result from ATSDK.init is read.
        return true
    }
}
