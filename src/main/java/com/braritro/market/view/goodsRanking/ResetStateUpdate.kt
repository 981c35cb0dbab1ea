package com.braritro.market.view.goodsRanking

import model.GoodsRankingState

/**
 * Holds no state, so one shared instance serves every update.
 */
internal object ResetStateUpdate: (GoodsRankingState) -> GoodsRankingState{
    override fun invoke(updateUI:GoodsRankingState): GoodsRankingState{
        // Only the rank is reset; every other field keeps its current value.
        return updateUI.copy(rank = 0)
    }
}
