package com.braritro.market.view.ad

/** An ad or content SDK that starts on first use. */
abstract class AdSdkManager : DelayInitSDK() {
    fun isInit(): Boolean = isInitialized()
}
