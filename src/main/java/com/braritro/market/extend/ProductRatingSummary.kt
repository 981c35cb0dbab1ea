package com.braritro.market.extend

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.model.Product
import com.braritro.market.util.ScoreFormatter

/**
 * The ratings of a node as its rating headers show them: how many gave 1 to 5 stars, the average
 * score (out of 10, as the API gives it) and how many rated.
 */
data class ProductRatingSummary(
    val star1Count: Int,
    val star2Count: Int,
    val star3Count: Int,
    val star4Count: Int,
    val star5Count: Int,
    val averageScore: String?,
    val starScore: String?,
    val totalCount: Int,
) {
    /** The average out of 10. */
    val score: Float get() = ScoreFormatter.toFloat(averageScore)
    val oneStar get() = star1Count
    val twoStar get() = star2Count
    val threeStar get() = star3Count
    val fourStar get() = star4Count
    val fiveStar get() = star5Count
    val total get() = totalCount
    val average: Float get() = score

    fun score(): Float = score

    /** The average as stars out of 5. */
    fun rating(): Float = score / 2f

    /** The average as stars out of 5, as the rating headers read it. */
    val rating: Float get() = rating()

    /** The count of ratings, as the headers put it before their caption. */
    fun title(): String = totalCount.toString()

    fun count1() = star1Count
    fun count2() = star2Count
    fun count3() = star3Count
    fun count4() = star4Count
    fun count5() = star5Count
}

/** A product's rating summary: of its owners' ratings, or of all users'. */
object ProductRatingMapper {
    @JvmStatic
    fun map(product: Product, ownerRating: Boolean): ProductRatingSummary = ProductRatingSummary(
        product.getStarCount(1, ownerRating), product.getStarCount(2, ownerRating), product.getStarCount(3, ownerRating),
        product.getStarCount(4, ownerRating), product.getStarCount(5, ownerRating),
        (if (ownerRating) product.ownerStarAverageScore else product.starAverageScore).toString(),
        (if (ownerRating) product.ownerStarAverageScore else product.starAverageScore).toString(),
        if (ownerRating) product.ownerStarTotalCount else product.starTotalCount,
    )

    @JvmStatic
    fun toSummary(product: Product, ownerRating: Boolean): ProductRatingSummary = map(product, ownerRating)
}

/** Whether the product's ratings are its owners' (a product that only its owners rate). */
fun Product.isOwnerProduct(): Boolean = isOwnerProduct == 1

/** The product's average rating out of 10: its owners' for an owner product. */
fun Product.getRatingScore(): Float = ScoreFormatter.toFloat(if (isOwnerProduct()) ownerStarAverageScore else starAverageScore)

/** The average score as the header shows it. */
val Product.displayAverageRatingScore: String get() = ScoreFormatter.format(ratingAverageScore)

/** Whether the viewer may rate the product. */
fun hasRatingPermission(product: Product): Boolean = product.allowRating != 0

/**
 * The rating overview of a product's rating plaza: the share of each star level (layerProgress,
 * 5 stars first), how many rated and commented, in the given colours.
 */
@Composable
fun ProductRatingSummary(
    modifier: Modifier,
    layerProgress: List<Float>?,
    ratingNum: Int?,
    commentCount: Int?,
    themePrimary: Color,
    bgCard: Color,
    textPrimary: Color,
    textSecond: Color,
) {
    Column(
        modifier.fillMaxWidth().background(bgCard, RoundedCornerShape(8.dp)).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Text("${ratingNum ?: 0} 人评分 · ${commentCount ?: 0} 条评论", color = textPrimary, fontSize = 14.sp)
        layerProgress.orEmpty().forEachIndexed { i, progress ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("${5 - i}星", color = textSecond, fontSize = 10.sp, modifier = Modifier.padding(end = 6.dp))
                LinearProgressIndicator(progress = progress.coerceIn(0f, 1f), color = themePrimary, modifier = Modifier.weight(1f))
            }
        }
    }
}
