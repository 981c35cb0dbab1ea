package com.braritro.market.view.ad.scope

/** The state of one ad slot's load: none, loading, loaded (maybe with an event) or failed. */
sealed class AdStatus {
    companion object {
        fun loading(): AdStatus = AdStatusLoading
        fun none(): AdStatus = AdStatusNone
    }
}
