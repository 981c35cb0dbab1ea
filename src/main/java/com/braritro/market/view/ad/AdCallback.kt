package com.braritro.market.view.ad

/** What an ad load tells its page: started, the ad (or its update), that it was cancelled, or why it failed. */
interface AdCallback {
    fun onLoading() {}

    fun onLoaded(data: Any?) = onSuccess(data)

    fun onSuccess(data: Any?) {}

    fun onError(e: Throwable) {}

    fun onCancel() {}

    fun onAdLoaded(data: Any?) = onLoaded(data)

    fun onAdUpdated() {}

    fun onAdFailed(e: Throwable) = onError(e)
}
