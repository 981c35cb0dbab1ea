package com.braritro.market.view.product.rating

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.extend.ProductRatingSummary
import com.braritro.market.util.ScoreFormatter
import com.braritro.market.view.feedv8.ratingv14.RatingActionComposables
import com.braritro.market.view.feedv8.ratingv14.RatingFonts
import com.braritro.market.view.feedv8.ratingv14.RatingBar
import com.braritro.market.view.goodsRanking.ThemeLocals
import com.braritro.market.view.product.TypefaceUtils

@Composable
private fun ProductRatingDetailSubItem(model: ProductRatingDetailViewModel, summary: ProductRatingSummary) {
    val themeColors = ThemeLocals.themeColorsLocal.current

    // The score column takes 0.4 of the width and the star rows take 0.6.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Left side: large score
        Column(
            modifier = Modifier
                .weight(0.4F)
                .heightIn(min = 70.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = ScoreFormatter.format(summary.score()),
                color = themeColors.primaryText(),
                fontSize = 36.sp,
                fontWeight = FontWeight.W700,
                fontFamily = RatingFonts.numberFont()
            )
            val rate = TypefaceUtils.starRating(summary.rating())
            Spacer(Modifier.height(2.dp))

            // Both rating callbacks are empty, so this bar only displays the score and ignores
            // touches.
            RatingBar(
                rating = rate,
                size = 5,
                starWidth = 12.dp,
                starMargin = 3.dp,
                startContent = { SheetAction.startContent() },
                endContent = { SheetAction.endContent() },
                onRatingPreview = {},
                onRatingCommit = {}
            )

            Spacer(Modifier.height(3.dp))
            // The caption switches between owner ratings and user ratings, with title() placed in
            // front.
            Text(
                text = if (model.isOwnerRating) {
                    "${summary.title()}机主评分"
                } else {
                    "${summary.title()}名用户评分"
                },
                color = themeColors.secondaryText(),
                fontSize = 10.sp,
            )
        }

        // Right side: one row per star level
        Column(
            modifier = Modifier.weight(0.6F),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Largest star count (at least 1), used to scale the rows
            val maxCount = remember(summary) {
                // When every count is zero, maxCount is 1 rather than 0. Example: counts 0, 2, 10,
                // 3, 1 give 10, so the 3-count row scales to 3/10. It is recomputed only when
                // summary changes.
                intArrayOf(
                    summary.count1(), summary.count2(),
                    summary.count3(), summary.count4(), summary.count5()
                ).max().coerceAtLeast(1)
            }
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Both widths come from fixed sample strings rather than the real labels and
                // counts, so all five rows share one label width and one count width and their
                // columns line up.
                val labelWidth = RatingActionComposables
                    .measureTextWidth("44星", style = TextStyle(fontSize = 10.sp))
                val countWidth = RatingActionComposables
                    .measureTextWidth("0000", style = TextStyle(fontSize = 10.sp))
                // Rows run from five stars down to one, so the top row is the highest rating.
                RatingRow(summary.count5(), maxCount, "5星", labelWidth, countWidth)
                RatingRow(summary.count4(), maxCount, "4星", labelWidth, countWidth)
                RatingRow(summary.count3(), maxCount, "3星", labelWidth, countWidth)
                RatingRow(summary.count2(), maxCount, "2星", labelWidth, countWidth)
                RatingRow(summary.count1(), maxCount, "1星", labelWidth, countWidth)
            }
        }
    }
}
