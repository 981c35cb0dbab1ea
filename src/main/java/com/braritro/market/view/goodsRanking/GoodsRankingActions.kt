package com.braritro.market.view.goodsRanking

import android.content.Context
import com.braritro.market.view.goodsRanking.model.GoodsRankingItem
import com.braritro.market.view.goodsRanking.model.RankingDetailViewModel

/** The actions on a goods of a ranking's row (a long press): those of RankingActions, on the model's goods. */
object GoodsRankingActions {
    fun showContextMenu(context: Context, item: GoodsRankingItem, viewModel: RankingDetailViewModel) {
        val goods = (viewModel.topGoods.value + viewModel.moreGoods.value).firstOrNull { it.id == item.itemId } ?: return
        RankingActions.showEntityActions(context, goods, viewModel)
    }
}
