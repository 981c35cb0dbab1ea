package adsdk

import android.content.Context
import com.beizi.fusion.BeiZis
import com.braritro.market.manager.AppSettings

/** The Beizi ad SDK as the mediation adapters start and name it. */
class BeiziSdkManager private constructor() {
    fun init(context: Context) {
        BeiZis.init(context, AppSettings.getInstance().beiziAppId)
    }

    fun getSdkVersion(): String = SDK_VERSION

    fun sdkVersion(): String = SDK_VERSION

    fun networkName(): String = "Beizi"

    companion object {
        private const val SDK_VERSION = "4.90"
        val instance = BeiziSdkManager()
    }
}
