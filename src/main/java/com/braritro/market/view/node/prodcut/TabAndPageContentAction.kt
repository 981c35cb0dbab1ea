/*
 * Points the view model's linked-goods url at the entity's url, or passes an empty string when
 * that url is null.
 */
package com.braritro.market.view.node.prodcut

import com.braritro.market.model.Entity
import com.braritro.market.view.node.common.RankingGoodsListTabViewModel

private class TabAndPageContentAction(
    private val viewModel: RankingGoodsListTabViewModel,
    private val entity: Entity
) {
    suspend operator fun invoke() {
        viewModel.updateLinkGoodsUrl(entity.url.orEmpty())
    }

}
