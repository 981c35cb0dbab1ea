/*
 * Wraps a fragment and a fixed position as a no-argument function that, when invoked, passes both
 * to GoodsRankingPositions.applyPosition.
 */
package com.braritro.market.view.goodsRanking

/**
 * 生成应用位置时要执行的逻辑
 */
internal class ApplyPositionAction(private val fragment: GoodsRankingOldDetailFragment, private val position: Int) : () -> Unit {
    private fun runApplyPosition() {
        GoodsRankingPositions.applyPosition(fragment, position)
    }

    /**
     * @see runApplyPosition
     */
    override fun invoke() {
        runApplyPosition()
    }
}
