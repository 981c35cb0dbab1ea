package com.braritro.market.view.ad

import com.braritro.market.model.Entity

/** The reward video that a card offers ("watch a video, no ads"): its slot, id and where it is asked from. */
object AdUtils {
    @JvmStatic
    fun getAdType(entity: Entity): String = entity.rewardSlotId()

    @JvmStatic
    fun getAdId(entity: Entity): String = entity.rewardAdId()

    @JvmStatic
    fun getAdSource(entity: Entity): String = entity.rewardSource()
}
