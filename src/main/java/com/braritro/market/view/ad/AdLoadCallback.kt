package com.braritro.market.view.ad

/** The result of an ad load: the loaded ad, or why none came. */
interface AdLoadCallback {
    fun onSuccess(view: Any)
    fun onError(exception: Throwable)
}
