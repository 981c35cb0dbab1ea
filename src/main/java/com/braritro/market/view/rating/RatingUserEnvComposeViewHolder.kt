/*
 * Shows a list of rating cards inside a recycler view holder using Compose. Binding hands the raw
 * item data to renderContent, which converts it into RatingNode values once per distinct data
 * object. It then draws the cards inside ThemeLocals.Provide. The layout is chosen only by how
 * many nodes the conversion yields.
 */
package com.braritro.market.view.rating

import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import com.braritro.market.view.goodsRanking.ThemeLocals
import com.braritro.market.viewholder.compose.BindingComposeViewHolder

class RatingUserEnvComposeViewHolder(itemView: View) : BindingComposeViewHolder(itemView, null) {

    companion object {
        /**
         * Inside a companion object, this is the companion instance, so the hash comes from the
         * companion's own class.
         */
        val classHash = this::class.java.hashCode()
    }

    override fun bindToCompose(composeView: ComposeView, data: Any?) {
        // Each rebind replaces any content set earlier, so a recycled holder shows only the newest
        // data.
        composeView.setContent {
            renderContent(data)
        }
    }

    @Composable
    private fun renderContent(data: Any?) {
        // Keyed on data, so the list is built again only when a different data value arrives, not
        // on every recomposition.
        val ratingList = remember(data) {
            RatingNode.fromData(data)
        }
        ThemeLocals.Provide {
            renderCards(ratingList)
        }
    }

    // One card fills the width, two share a row, more scroll horizontally.
    @Composable
    private fun renderCards(ratingList: List<RatingNode>) {
        if (ratingList.size == 1) {
            RatingCardStyle1(
                data = ratingList[0],
                modifier = Modifier.padding(horizontal = 8.dp)
            )
            return
        }
        if (ratingList.size == 2) {
            Row(
                modifier = Modifier.padding(horizontal = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                RatingCardStyle1(
                    data = ratingList[0],
                    modifier = Modifier.weight(1f)
                )
                // Both cards have weight 1f, so they split equally whatever width remains after
                // this 8dp gap.
                Spacer(
                    modifier = Modifier.width(8.dp)
                )
                RatingCardStyle1(
                    data = ratingList[1],
                    modifier = Modifier.weight(1f)
                )
            }
            return
        }
        // An empty list also reaches this point and produces a scrolling row with no items.
        val listState = rememberLazyListState()
        val contentPadding = PaddingValues(horizontal = 8.dp)
        LazyRow(
            state = listState,
            contentPadding = contentPadding,
            flingBehavior = rememberListSnapFlingBehavior(listState)
        ) {
            addCardItems(ratingList, this)
        }
    }

    private fun addCardItems(
        ratingList: List<RatingNode>,
        scope: LazyListScope
    ) {
        scope.itemsIndexed(ratingList) { index, rating ->
            RatingCardStyle1(
                data = rating,
                modifier = Modifier.width(160.dp)
            )
            // Every card except the last gets a spacer, so three cards produce two spacers.
            if (index != ratingList.lastIndex) {
                Spacer(
                    modifier = Modifier.width(8.dp)
                )
            }
        }
    }
}
