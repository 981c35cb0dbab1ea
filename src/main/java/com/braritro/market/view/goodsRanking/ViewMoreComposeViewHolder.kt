/*
 * Shows a view-more row: construction styles the card once, and each bind sets Compose content
 * that draws RankingViewMore from the holder's view model inside a themed Box with a background.
 */
package com.braritro.market.view.goodsRanking

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import com.braritro.market.databinding.ItemGoodsRankingListBinding
import com.braritro.market.model.Entity
import com.braritro.market.view.goodsRanking.model.RankingDetailViewModel
import com.braritro.market.viewholder.compose.ComposeViewHolder

class ViewMoreComposeViewHolder(
    itemView: View,
    private val viewModel: RankingDetailViewModel,
) : ComposeViewHolder(itemView, null) {

    companion object {
        /**
         * Because javaClass resolves against the companion, this hashes the companion's class.
         */
        val classHash = javaClass.hashCode()

        @Composable
        private fun composeRoot(holder: ViewMoreComposeViewHolder) {
            ThemeLocals.AppTheme {
                composeBody(holder)
            }
        }

        @Composable
        private fun composeBody(holder: ViewMoreComposeViewHolder) {
            // The Box takes its background from the theme's current background color and pins its
            // content to the top start.
            Box(
                modifier = Modifier.background(ThemeLocals.LocalAppColors.current.background),
                contentAlignment = Alignment.TopStart,
            ) {
                RankingViewMore(holder.viewModel)
            }
        }
    }

    init {
        binding.cardView.setCardStyle(1)
    }

    override fun renderCompose(composeView: ComposeView, data: Entity) {
        // The holder is passed in because the companion composables have no instance of their own
        // and need its private viewModel.
        composeView.setContent { composeRoot(this) }
    }
}
