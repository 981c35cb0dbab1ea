/*
 * Provides a base holder that renders an Entity into the composeView of an
 * ItemGoodsRankingListBinding through the subclass's renderCompose. bind compares instances by
 * reference and skips rendering when the same object is bound again, so changes made inside that
 * same object are not redrawn.
 */
package com.braritro.market.viewholder.compose

import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.databinding.DataBindingComponent
import com.braritro.market.databinding.ItemGoodsRankingListBinding
import com.braritro.market.model.Entity
import com.braritro.market.viewholder.GenericBindHolder

abstract class ComposeViewHolder(
    itemView: View,
    component: DataBindingComponent?
) : GenericBindHolder<ItemGoodsRankingListBinding, Entity>(itemView, component) {

    /**
     * Starts as null, so the first bind always renders.
     */
    private var lastData: Any? = null

    override fun bind(data: Entity) {
        // Re-render only when a different instance is bound
        if (data !== lastData) {
            val composeView = binding.composeView
            renderCompose(composeView, data)
            binding.executePendingBindings()
            lastData = data
        }
    }

    abstract fun renderCompose(composeView: androidx.compose.ui.platform.ComposeView, data: Entity)

    companion object {
    }

}
