/*
 * Binds a list item to a Compose view that shows an optional title row with a "more" icon above a
 * horizontally scrolling grid of rating nodes. bindToCompose checks once per bind whether the item
 * is a ranking card, styles the card, then sets the content. RenderCardContent turns the data into
 * nodes and wraps them in the theme. RenderRatingRow lays out the header and the grid, and picks
 * the number of grid rows from the node count. Tapping the icon passes the entity's url and title
 * to openMoreLink.
 */
package com.braritro.market.view.rating

import android.content.Context
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyHorizontalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.R
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.model.Entity
import com.braritro.market.model.EntityCard
import com.braritro.market.view.goodsRanking.ProvideTheme
import com.braritro.market.view.goodsRanking.getLocalThemeColors
import com.braritro.market.viewholder.RankingHelper
import com.braritro.market.viewholder.compose.BindingComposeViewHolder

class RatingNodeHorizonListComposeViewHolder(itemView: View) : BindingComposeViewHolder(itemView, null) {
    companion object {
        /**
         * Hash of the companion object's class, computed once when the companion is initialized.
         */
        val classHash: Int = this::class.java.hashCode()
    }

    override fun bindToCompose(composeView: ComposeView, data: Any?) {
        // A new helper is made on each bind and is shared by the ranking check and the per-item
        // rank labels.
        val rankingHelper = RankingHelper(this)
        // 获取排名信息（若为 EntityCard）
        val isRanking = data is EntityCard && rankingHelper.isRankingCard(data)

        binding.cardView.setCardStyle(2)

        composeView.setContent {
            RenderCardContent(data, isRanking, rankingHelper)
        }
    }

    @Composable
    private fun RenderCardContent(data: Any?, isRanking: Boolean, rankingHelper: RankingHelper) {
        // Nodes are rebuilt only when data changes, so recompositions with the same data reuse the
        // list.
        val ratingList = remember(data) { RatingNode.fromEntity(data) }
        ProvideTheme {
            RenderRatingRow(
                ratingList = ratingList,
                data = data,
                isRanking = isRanking,
                rankingHelper = rankingHelper
            )
        }
    }

    @Composable
    private fun RenderRatingRow(
        ratingList: List<RatingNode>,
        data: Any?,
        isRanking: Boolean,
        rankingHelper: RankingHelper
    ) {
        // Number of grid rows depends on how many nodes there are
        val rows = when {
            // Rows step with list size: 1 or 2 nodes give 1 row, 3 or 4 give 2, and 5 or more give
            // 3. For example, 4 nodes give 2 rows.
            ratingList.size >= 5 -> 3
            ratingList.size >= 3 -> 2
            else -> 1
        }
        // The cast requires data to be an Entity. A null title or url becomes empty, which hides
        // that part of the header.
        val entity = data as Entity
        val title = entity.title.orEmpty()
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The whole header row, including the more icon, is skipped when the title is empty.
            if (title.isNotEmpty()) {
                Row(
                    modifier = Modifier
                        .padding(start = 12.dp, end = 12.dp, top = 12.dp, bottom = 4.dp),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = title,
                        color = getLocalThemeColors().current.titleColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W500
                    )
                    val url = entity.url.orEmpty()
                    val displayTitle = title
                    if (url.isNotEmpty()) {
                        val context = LocalContext.current
                        // The weighted spacer takes the leftover width so the icon sits at the end
                        // of the row.
                        Spacer(Modifier.weight(1f))
                        val painter = painterResource(id = R.drawable.ic_small_more)
                        val colorFilter = ColorFilter.tint(getLocalThemeColors().current.tintColor)
                        val interactionSource = remember { MutableInteractionSource() }
                        // Keyed on context, url and title, so after a rebind the click opens the
                        // current link rather than an earlier one.
                        val onMoreClick = remember(context, url, displayTitle) {
                            { openMoreLink(context, url, displayTitle) }
                        }
                        // No ripple is drawn on tap because indication is null.
                        Image(
                            painter = painter,
                            contentDescription = "更多",
                            colorFilter = colorFilter,
                            modifier = Modifier
                                .size(18.dp)
                                .clickable(
                                    interactionSource = interactionSource,
                                    indication = null,
                                    onClick = onMoreClick
                                )
                        )
                    }
                }
            }
            val gridState = rememberLazyGridState()
            val flingBehavior = rememberGridSnapFlingBehavior(gridState)
            val showRanking = isRanking
            val items = ratingList
            // The grid content is cached until the node list, the ranking flag or the helper
            // changes.
            val content: LazyGridScope.() -> Unit = remember(items, showRanking, rankingHelper) {
                {
                    // Positions are 1-based: item 0 gets rank 1 when ranking is shown and null
                    // otherwise, while rankLabel is always called with the position. Each cell is
                    // 280dp + 24dp = 304dp wide.
                    itemsIndexed(items) { index, node ->
                        RatingCardHorizonItem(
                            node,
                            if (showRanking) index + 1 else null,
                            rankingHelper.rankLabel(index + 1),
                            Modifier.width(280.dp + 24.dp)
                        )
                    }
                }
            }
            // Height is 78dp per row, so 2 rows give a 156dp grid.
            LazyHorizontalGrid(
                rows = GridCells.Fixed(rows),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(78.dp * rows),
                state = gridState,
                flingBehavior = flingBehavior,
                content = content
            )
            Spacer(modifier = Modifier.height(4.dp))
        }
    }

    private fun openMoreLink(context: Context, url: String, title: String) {
        // Navigation is delegated with the url and the same title shown in the header.
        ActionManagerCompat.startActivityByUrl(context, url, title)
    }
}
