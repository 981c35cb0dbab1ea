/*
 * Renders one rating card in a list item with Compose. renderCompose sets the card to style 2,
 * then sets content that turns the bound data into rating nodes inside ThemeLocals.Provide and
 * draws only the first node as a style-2 row, so the data must yield at least one node.
 */
package com.braritro.market.view.rating

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import com.braritro.market.view.goodsRanking.ThemeLocals
import com.braritro.market.viewholder.compose.BindingComposeViewHolder

class RatingNodeStyle2ComposeViewHolder(
    itemView: View
) : BindingComposeViewHolder(itemView, null) {
    override fun renderCompose(composeView: ComposeView, data: Any?) {
        binding.cardView.setCardStyle(2)
        composeView.setContent { composeBindingContent(data) }
    }

    companion object {
        /**
         * javaClass here resolves against the companion object, so this is the hash of the
         * companion's class.
         */
        val classHash = javaClass.hashCode()

        @Composable
        private fun composeBindingContent(data: Any?) {
            // The conversion reruns only when data changes by equals, not on every recomposition.
            val ratingNodes = remember(data) { RatingNode.fromData(data) }
            ThemeLocals.Provide {
                composeRatingCard(ratingNodes)
            }
        }

        @Composable
        private fun composeRatingCard(ratingNodes: List<RatingNode>) {
            RatingCardStyle2Row(ratingNodes[0])
        }
    }
}
