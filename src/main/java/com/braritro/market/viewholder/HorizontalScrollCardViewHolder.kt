/*
 * Draws a card entity as a Compose view. renderCompose takes the nested entity list and sets
 * content that wraps everything in ThemeLocals.Provider. Inside is a column with an optional title
 * above a horizontally scrolling lazy row. Feed and FeedGoods items are drawn as cards sized from
 * the width measured by BoxWithConstraints. The same 9 dp value is used for the title's side
 * padding, the row's edge padding and the gaps between cards.
 */
package com.braritro.market.viewholder

import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.databinding.DataBindingComponent
import com.braritro.market.databinding.ItemGoodsRankingListBinding
import com.braritro.market.model.Entity
import com.braritro.market.model.EntityCard
import com.braritro.market.model.Feed
import com.braritro.market.model.FeedGoods
import com.braritro.market.view.goodsRanking.ThemeLocals
import com.braritro.market.view.node.FeedCard
import com.braritro.market.view.node.FeedGoodsCard
import com.braritro.market.viewholder.compose.ComposeViewHolder

class HorizontalScrollCardViewHolder(
    itemView: View,
    bindingComponent: DataBindingComponent
) : ComposeViewHolder(itemView, bindingComponent) {

    init {
        // Card style 1 is applied once, when the holder is created, rather than on each render.
        binding<ItemGoodsRankingListBinding>().cardView.setCardStyle(1)
    }

    companion object {

        // Hash of the companion's class, computed once
        val classHash = javaClass.hashCode()

    }

    override fun renderCompose(composeView: ComposeView, data: Entity) {
        // Data that is not an EntityCard, or an EntityCard with null entities, gives an empty
        // list, so the row has no items but the title can still show.
        val entities = (data as? EntityCard)?.entities ?: listOf()
        composeView.setContent {
            composeContent(data, entities)
        }
    }

    @Composable
    private fun composeContent(
        entity: Entity,
        entities: List<Entity>
    ) {
        ThemeLocals.Provider {
            composeColumn(entity, entities)
        }
    }

    @Composable
    private fun composeColumn(entity: Entity, entities: List<Entity>) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val colors = ThemeLocals.localColors.current
            val spaceWidth = 9.dp

            // A null title is treated as empty, so the Text is drawn only for a non-empty title.
            if ((entity.title ?: "").isNotEmpty()) {
                Text(
                    text = entity.title ?: "",
                    modifier = Modifier.padding(start = spaceWidth, top = 4.dp, end = spaceWidth, bottom = 8.dp),
                    color = colors.textColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W500,
                )
            }

            // BoxWithConstraints exposes maxWidth, which is passed down so defineItems can size
            // each card from it.
            BoxWithConstraints {
                composeRow(spaceWidth, entities, this)
            }
        }
    }

    @Composable
    private fun composeRow(
        spaceWidth: Dp,
        entities: List<Entity>,
        scope: BoxWithConstraintsScope,
    ) {
        // The horizontal content padding gives the first and last cards the same 9 dp edge gap
        // that the spacers give between cards.
        LazyRow(contentPadding = PaddingValues(horizontal = spaceWidth)) {
            defineItems(entities, scope, spaceWidth, this)
        }
    }

    private fun defineItems(
        entities: List<Entity>,
        scope: BoxWithConstraintsScope,
        spaceWidth: Dp,
        lazyRow: LazyListScope,
    ) {
        // Each card is 75% of maxWidth. For example, a 360 dp width gives 270 dp cards, so part of
        // the next card stays visible. An entity that is neither Feed nor FeedGoods draws no card
        // but still gets a spacer unless it is last.
        lazyRow.itemsIndexed(entities) { index, entity ->
            when(entity) {
                is Feed -> FeedCard(
                    Modifier.width(scope.maxWidth * 0.75f),
                    entity
                )
                is FeedGoods -> FeedGoodsCard(
                    Modifier.width(scope.maxWidth * 0.75f),
                    entity.convert()
                )
            }
            // No spacer is added after the last item because contentPadding already supplies the
            // trailing gap.
            if (index != entities.lastIndex) {
                Spacer(Modifier.width(spaceWidth))
            }
        }
    }
}
