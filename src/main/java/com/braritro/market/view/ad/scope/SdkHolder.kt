package com.braritro.market.view.ad.scope

import com.braritro.market.view.ad.DelayInitSDK
import tosplash.TOAdManagerHolder

/** The TopOn ad SDK's holder, started on first use. */
enum class SdkHolder(val delayInitSDK: DelayInitSDK) {
    Instance(TOAdManagerHolder)
}
