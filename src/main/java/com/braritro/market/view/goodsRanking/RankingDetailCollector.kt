/*
 * Invoked with a page number, it replaces the view model's UI state with a copy whose page is that
 * number, keeping all other fields.
 */
package com.braritro.market.view.goodsRanking

import com.braritro.market.view.goodsRanking.model.RankingDetailUiState
import com.braritro.market.view.goodsRanking.model.RankingDetailViewModel

class RankingDetailCollector(private val viewModel: RankingDetailViewModel) {

    suspend operator fun invoke(value: Int) {
        viewModel.updateUI { withCount(value, it) }
    }

    private fun withCount(value: Int, receiver: RankingDetailUiState): RankingDetailUiState {
        return receiver.copy(
            page = value
        )
    }
}
