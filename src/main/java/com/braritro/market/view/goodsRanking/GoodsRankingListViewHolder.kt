package com.braritro.market.view.goodsRanking

import android.view.View
import androidx.compose.runtime.Composable
import androidx.databinding.DataBindingComponent
import com.braritro.market.databinding.ItemGoodsRankingListBinding
import com.braritro.market.model.Entity
import com.braritro.market.model.EntityCard
import com.braritro.market.model.Feed
import com.braritro.market.viewholder.GenericBindHolder

class GoodsRankingListViewHolder(
    itemView: View,
    component: DataBindingComponent
): GenericBindHolder<ItemGoodsRankingListBinding, Entity>(itemView, component) {

    private var entity: Entity? = null
    private var listState: ScrollPosition = ScrollPosition(0, 0)

    @Composable
    private fun bindContent(list: List<Any?>) {
        GoodsRankingList(list, listState) {
            // Keeps the latest scroll position reported by the list.
            listState = it
        }
    }

    override fun bindEntity(data: Entity) {
        // Rebinding the same instance keeps the current content and scroll position. A different
        // entity resets the scroll to the top.
        if (entity === data) {
            return
        }
        entity = data
        listState = ScrollPosition(0, 0)
        // Only Feed entries are shown. A card's other entities are dropped, and a null entity list
        // becomes an empty list.
        val list: List<Any?> = when (data) {
            is Feed -> listOf(data)
            is EntityCard -> data.getEntities().orEmpty().filterIsInstance<Feed>()
            else -> emptyList()
        }
        binding.composeView.setContent { bindContent(list) }
        binding.executePendingBindings()
    }

    companion object
}
