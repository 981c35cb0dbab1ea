package com.braritro.market.view.ad

/** The end of a shown reward video: whether the reward holds, and the network's code. */
interface RewardAdShowListener {
    fun onRewardResult(valid: Boolean, code: Int)
}
