/*
 * Compose pieces of the product rating pages, drawn with the colours of localThemeColors or with
 * those passed in. Each draws from its arguments or from the view model's state and reports taps
 * through callbacks. ProductRatingTopBar writes the typed text straight to viewModel.searchQuery
 * and ProductHotLatestTabs writes latestOrder, so whatever reads those states recomposes.
 * ProductHotLatestTabs is ProductSubRatingTabs with the two order labels as its tags, and
 * ProductCommentList ends in a load-more row while more can be loaded.
 */
package com.braritro.market.view.product.rating

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.R
import com.braritro.market.model.NodeRating
import com.braritro.market.view.feedv8.ratingv14.RatingItem
import com.braritro.market.view.goodsRanking.localThemeColors

/** The stars of the read-only rating bars on the rating pages. */
object SheetAction {
    /**
     * Drawable ids of the filled and empty star; startContent and endContent paint them across the
     * full width of their slot.
     */
    val starFilled = R.drawable.ic_rating_star_filled
    val starEmpty = R.drawable.ic_rating_star_empty

    @Composable
    fun startContent() = androidx.compose.foundation.Image(
        androidx.compose.ui.res.painterResource(starFilled), null, Modifier.fillMaxWidth()
    )

    @Composable
    fun endContent() = androidx.compose.foundation.Image(
        androidx.compose.ui.res.painterResource(starEmpty), null, Modifier.fillMaxWidth()
    )
}

/** A filter chip of the rating list's head: the accent colour while selected. */
@Composable
fun ProductRatingFilterChip(text: String, selected: Boolean, onClick: () -> Unit) {
    // Read from the composition, so the chip follows the theme of the nearest provider.
    val colors = localThemeColors.current
    Text(
        text,
        fontSize = 12.sp,
        color = if (selected) Color.White else colors.textSecondary,
        modifier = Modifier
            .background(if (selected) colors.accentColor else colors.background, RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 5.dp)
    )
}

/** The share of good ratings (0 to 1) as a percentage, with its label below. */
@Composable
fun PositiveRatingRate(modifier: Modifier, rate: Float, label: String, textStyle: TextStyle) {
    Column(modifier, verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        // The rate is clamped, then rounded to a whole percent: 0.876 gives 87.6, shown as "88%";
        // 1.3 shows "100%".
        Text("${Math.round(rate.coerceIn(0f, 1f) * 100)}%", style = textStyle, fontSize = 20.sp)
        Text(label, color = localThemeColors.current.textSecondary, fontSize = 10.sp)
    }
}

/** The rating plaza's head: back, and a search of the ratings' text. */
@Composable
fun ProductRatingTopBar(
    viewModel: ProductRatingDetailViewModel,
    onBack: () -> Unit,
    onSearch: (String) -> Unit,
    onCancelSearch: () -> Unit,
) {
    val colors = localThemeColors.current
    Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
        Text("返回", color = colors.textPrimary, modifier = Modifier.clickable(onClick = onBack).padding(8.dp))
        // Typing only stores the text; the search runs when the button is tapped, with the text as
        // it then is.
        TextField(
            value = viewModel.searchQuery.value,
            onValueChange = { viewModel.searchQuery.value = it },
            modifier = Modifier.weight(1f),
            singleLine = true,
        )
        // One button both ways: in search mode it shows "取消" and cancels, else "搜索" and searches.
        Text(
            if (viewModel.isSearchMode) "取消" else "搜索", color = colors.accentColor,
            modifier = Modifier
                .clickable { if (viewModel.isSearchMode) onCancelSearch() else onSearch(viewModel.searchQuery.value) }
                .padding(8.dp)
        )
    }
}

/** The plaza's promotion: the titles of its entries. */
@Composable
fun ProductPromoBanner(modifier: Modifier, activity: RatingPlaza.Promo, textPrimary: Color, textSecondary: Color) {
    Column(modifier.fillMaxWidth().padding(12.dp)) {
        // A null title leaves no line; each entry of list takes its own line.
        activity.title?.let { Text(it, color = textPrimary, fontSize = 14.sp) }
        activity.list.forEach { Text(it, color = textSecondary, fontSize = 12.sp) }
    }
}

/** A row of tabs, one a tag; the selected one in the primary text colour. */
@Composable
fun ProductSubRatingTabs(
    modifier: Modifier,
    tags: List<String>,
    selected: String?,
    textPrimary: Color,
    textSecondary: Color,
    onSelect: (String) -> Unit,
) {
    Row(modifier.fillMaxWidth().padding(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        // A tab is marked by matching its text, so equal tags are both marked and a null selected
        // marks none.
        tags.forEach { tag ->
            Text(
                tag, color = if (tag == selected) textPrimary else textSecondary, fontSize = 14.sp,
                modifier = Modifier.clickable { onSelect(tag) }.padding(vertical = 6.dp)
            )
        }
    }
}

/** The hot and latest orders of the plaza's list. */
@Composable
fun ProductHotLatestTabs(modifier: Modifier, viewModel: ProductRatingDetailViewModel) {
    // A tab whose flag is off is left out; the marked label comes from latestOrder alone, so with
    // only "热门" shown and latestOrder true no tab is marked.
    val tabs = listOfNotNull("热门".takeIf { viewModel.showHotTab }, "最新".takeIf { viewModel.showLatestTab })
    ProductSubRatingTabs(
        modifier, tabs, if (viewModel.latestOrder.value) "最新" else "热门",
        localThemeColors.current.textPrimary, localThemeColors.current.textSecondary
    ) { viewModel.latestOrder.value = it == "最新" }
}

/** The tags that filter the plaza's comments; tapping one picks it. */
@Composable
fun ProductTagFilter(
    modifier: Modifier,
    tagList: List<String>,
    selectedTag: String?,
    themePrimary: Color,
    bgCard: Color,
    textPrimary: Color,
    textSecond: Color,
    onClick: (String) -> Unit,
) {
    Row(modifier.fillMaxWidth().background(bgCard).padding(12.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        tagList.forEach { tag ->
            Text(
                tag, fontSize = 12.sp, color = if (tag == selectedTag) themePrimary else textSecond,
                modifier = Modifier.clickable { onClick(tag) }
            )
        }
    }
}

/** The plaza's comments; a tap opens the user's ratings, the last row loads more. */
@Composable
fun ProductCommentList(
    commentItems: List<NodeRating>,
    isLoadingMore: Boolean,
    hasMore: Boolean,
    onNavigate: (id: String, title: String, tag: String?, minScore: Int?, maxScore: Int?) -> Unit,
    onLoadMore: () -> Unit,
) {
    val colors = localThemeColors.current
    Column(Modifier.fillMaxWidth()) {
        commentItems.forEach { item ->
            val star = item.star.toInt()
            Column(
                Modifier.fillMaxWidth()
                    .clickable { onNavigate(item.userId.orEmpty(), item.userInfo?.userName.orEmpty(), null, star, star) }
                    .padding(12.dp)
            ) {
                Text("${item.userInfo?.userName.orEmpty()} · ${RatingItem.ratingTexts.getOrElse(star) { "" }}", color = colors.textPrimary, fontSize = 14.sp)
                // A null or empty message adds no line.
                item.message?.takeIf { it.isNotEmpty() }?.let { Text(it, color = colors.textSecondary, fontSize = 13.sp) }
            }
        }
        // The row shows only while hasMore; while isLoadingMore it ignores taps, so a load isn't
        // asked for again before the last one ends.
        if (hasMore) {
            Box(Modifier.fillMaxWidth().clickable(enabled = !isLoadingMore, onClick = onLoadMore).padding(12.dp), Alignment.Center) {
                Text(if (isLoadingMore) "加载中..." else "加载更多", color = colors.textSecondary, fontSize = 12.sp)
            }
        }
    }
}
