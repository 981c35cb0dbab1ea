/*
 * Draws one ranking item of a lazy list as a rounded card with the theme background. It also
 * passes the tag on as the statistic source.
 */
package com.braritro.market.view.node.prodcut

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.braritro.market.view.goodsRanking.RankingEntityGoodsPartWithIndex
import com.braritro.market.view.goodsRanking.ThemeColors
import com.braritro.market.view.goodsRanking.model.GoodsRankingItem
import com.braritro.market.view.node.common.toUiData

private class ProductLinkGoodsItemRenderer(
    private val items: List<GoodsRankingItem>,
    private val colors: ThemeColors,
    private val tag: String
) {

    @Composable
    fun LazyItemScope.RenderItem(i: Int) {
        // The index must lie within items, or this lookup throws.
        val item = items[i]
        // Padding comes before clip and background, so the 12 dp side margin stays outside the
        // rounded, coloured card.
        RankingEntityGoodsPartWithIndex(
            modifier = Modifier
                .padding(horizontal = 12.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(colors.backgroundColor),
            uiData = item.toUiData(),
            pos = if (i < 10) i else null,
            fromStatistic = tag
        )
    }

}
