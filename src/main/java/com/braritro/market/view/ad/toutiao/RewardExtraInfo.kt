package com.braritro.market.view.ad.toutiao

import android.os.Bundle

/** The extra info of a Pangle reward: its code (60007: the server must check it), name and amount. */
class RewardExtraInfo(extraInfo: Bundle) {
    val code: Int = extraInfo.getInt("reward_extra_key_error_code")
    val rewardName: String? = extraInfo.getString("reward_extra_key_reward_name")
    val rewardAmount: Int = extraInfo.getInt("reward_extra_key_reward_amount")
}
