package com.braritro.market.view.ad

import com.braritro.market.extend.adKey
import com.braritro.market.extend.entityIdOf
import com.braritro.market.model.Entity
import com.braritro.market.view.ad.scope.AdInfo

/** The ads of an entity list: the ad slot that each ad card asks for, and what the card's holder is told. */
open class EntityAdHelper {

    /** The holder of an ad card: it binds the loaded ad, and hears when the card is disliked or closed. */
    interface AdHolder {
        fun bind(data: Any?, adNative: Any?) {}

        fun onDismissed() {}

        fun onAdClose() {}
    }

    /** The slot of an ad card (its "sponsorType"), told apart by the card's entity id; null for other entities. */
    open fun getAdInfo(entity: Entity): AdInfo? =
        entity.adKey()?.let { AdInfo.create(it).copy(entityId = entity.entityIdOf()) }
}
