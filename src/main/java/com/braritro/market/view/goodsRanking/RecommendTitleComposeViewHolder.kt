/*
 * Shows a fixed title row: each bind sets the shared ContentHolder.titleContent on the
 * ComposeView, whatever entity arrives.
 */
package com.braritro.market.view.goodsRanking

import android.view.View
import androidx.compose.ui.platform.ComposeView
import com.braritro.market.model.Entity
import com.braritro.market.view.goodsRanking.model.RankingDetailViewModel
import com.braritro.market.viewholder.compose.ComposeViewHolder

class RecommendTitleComposeViewHolder(
    itemView: View,
    private val viewModel: RankingDetailViewModel,
) : ComposeViewHolder(itemView, null) {

    companion object {
        /**
         * Here javaClass resolves against the companion object, so this is the hash of the
         * companion's class.
         */
        val classHash = javaClass.hashCode()
    }

    override fun renderCompose(composeView: ComposeView, data: Entity) {
        composeView.setContent(ContentHolder.titleContent)
    }
}
