package com.braritro.market.manager

import com.braritro.market.view.feedv8.multiSubmit.MultiSubmitType

/**
 * Which post types a user of a level may post, for the composer's tabs and the post-type sheets:
 * 1 offered, 0 shown locked until the required level, -1 not offered there.
 */
class EntranceLevelPolicy private constructor() {

    /** The level each offered type needs; types not listed have no entrance of their own. */
    private val requiredLevels = mapOf(
        MultiSubmitType.Feed to 0,
        MultiSubmitType.Article to 0,
        MultiSubmitType.CoolPic to 0,
        MultiSubmitType.SecondHand to 0,
        MultiSubmitType.Vote to 0,
        MultiSubmitType.Goods to 0,
        MultiSubmitType.GoodsRanking to 0,
        MultiSubmitType.Album to 0,
        MultiSubmitType.Rating to 0,
        MultiSubmitType.List to 0,
        MultiSubmitType.Ladder to 0,
    )

    fun getVisibility(type: MultiSubmitType, userLevel: Int): Int {
        val required = requiredLevels[type] ?: return -1
        return if (userLevel >= required) 1 else 0
    }

    fun visibility(type: MultiSubmitType, userLevel: Int): Int = getVisibility(type, userLevel)

    fun getEntranceLevel(type: MultiSubmitType, userLevel: Int): Int = getVisibility(type, userLevel)

    fun getLevel(type: MultiSubmitType): Int = requiredLevels[type] ?: 0

    fun requiredLevel(type: MultiSubmitType): Int = getLevel(type)

    companion object {
        @JvmField
        val instance = EntranceLevelPolicy()

        @JvmStatic
        fun getInstance(): EntranceLevelPolicy = instance

        @JvmStatic
        fun get(): EntranceLevelPolicy = instance
    }
}
