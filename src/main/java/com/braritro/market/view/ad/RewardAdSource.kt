package com.braritro.market.view.ad

/** A reward video of a network: loaded first, then shown; its reward is checked when it closes. */
interface RewardAdSource {
    fun isLoading(): Boolean

    fun load(listener: AdCallback?)

    fun show(listener: RewardAdShowListener?)
}
