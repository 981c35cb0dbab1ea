/*
 * Renders a Feed entity as a Compose FeedCard inside the ComposeView that ComposeViewHolder
 * supplies. data is cast to Feed, so any other Entity throws ClassCastException, and ProvideLocals
 * wraps the card.
 */
package com.braritro.market.viewholder

import android.view.View
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.databinding.DataBindingComponent
import com.braritro.market.model.Entity
import com.braritro.market.model.Feed
import com.braritro.market.view.goodsRanking.ThemeLocals.ProvideLocals
import com.braritro.market.view.node.FeedCard
import com.braritro.market.viewholder.compose.ComposeViewHolder

class FeedArticleNew2ViewHolder(
    itemView: View,
    bindingComponent: DataBindingComponent
) : ComposeViewHolder(itemView, bindingComponent) {

    override fun renderCompose(composeView: ComposeView, data: Entity) {
        composeView.setContent {
            ProvideLocals {
                FeedCard(Modifier, data as Feed)
            }
        }
    }

    companion object {

        /**
         * The hash of the companion object's own class, computed once when the companion is first
         * loaded.
         */
        val classHash = javaClass.hashCode()
    }
}
