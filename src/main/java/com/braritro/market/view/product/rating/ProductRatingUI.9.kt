package com.braritro.market.view.product.rating

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.model.Product
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.ScoreFormatter
import com.braritro.market.view.compose.AlertDialogBuilder
import com.braritro.market.view.compose.AlertDialogHelper
import com.braritro.market.view.compose.ComposeDialogs
import com.braritro.market.view.feedv8.ratingv14.RatingBar
import com.braritro.market.view.feedv8.ratingv14.RatingFonts
import com.braritro.market.view.goodsRanking.ThemeColorsLocal
import com.braritro.market.view.product.TypefaceUtils
import com.tencent.liteav.demo.videorecord.R

@Composable
private fun ProductRecentRatingCard(modifier: Modifier, product: Product, model: ProductRatingDetailViewModel) {
    val colors = ThemeColorsLocal.current
    
    // isOwnerRating picks between the owner fields and the all-user fields. The title, score,
    // count and percentage must all switch on it together, or the card mixes the two sets.
    val title = if (model.isOwnerRating) "最近30天机主评分" else "最近30天全部用户评分"
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(colors.cardBackground)
            .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 0.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Row(
            modifier = Modifier.height(20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = title,
                color = colors.primaryText,
                fontSize = 14.sp,
                fontWeight = FontWeight.W500
            )
            Spacer(modifier = Modifier.width(4.dp))
            // LocalContext must be read here during composition, because the clickable lambda runs
            // outside composition and cannot access composition locals.
            val context = LocalContext.current
            Box(
                modifier = Modifier.clickable {
                    showRecentRatingHelp(context)
                },
                contentAlignment = Alignment.TopStart,
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_question),
                    contentDescription = "",
                    colorFilter = ColorFilter.tint(colors.iconTint)
                )
            }
        }

        // The 20dp top padding pushes this row below the 20dp-high header row, since Box children
        // are stacked rather than laid out in sequence.
        Row(
            modifier = Modifier
                .padding(start = 12.dp, top = 20.dp)
                .height(68.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val score = if (model.isOwnerRating) product.recent30dayOwnerStarAverageScore else product.recent30dayStarAverageScore
            // A null score is shown as "0.0" instead of going through ScoreFormatter, so an
            // unrated product still shows a number.
            val average = score?.let { ScoreFormatter.format(it) } ?: "0.0"
            Text(
                text = average,
                color = colors.primaryText,
                fontSize = 36.sp,
                fontWeight = FontWeight.W700,
                fontFamily = RatingFonts.scoreFont()
            )
            Column(
                modifier = Modifier.padding(start = 6.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // This uses the same null-to-zero fallback as the label above, so a missing score
                // shows empty stars that match "0.0".
                val rating = TypefaceUtils.toStarValue(score ?: 0f)
                Spacer(modifier = Modifier.height(2.dp))
                // The bar is read-only, so both change callbacks are intentionally no-ops.
                RatingBar(
                    ratingValue = rating,
                    starCount = 5,
                    starSize = 12.dp,
                    starSpacing = 3.dp,
                    readOnly = true,
                    starEmptyResId = SheetAction.starEmpty,
                    starFilledResId = SheetAction.starFilled,
                    onRatingValueChange = { _ -> },
                    onRatingValueFinish = { _ -> }
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = if (model.isOwnerRating) "${product.recent30dayOwnerStarTotalCount}机主评分" else "${product.recent30dayStarTotalCount}名用户评分",
                    color = colors.secondaryText,
                    fontSize = 10.sp
                )
            }
        }
        
        val contentStyle = TextStyle(
            color = Color(0xFFF57C00),
            fontFamily = FontFamily(TypefaceUtils.typeface(LocalContext.current)),
        )
        val progress = if (model.isOwnerRating) product.recent30dayOwnerStarGoodsPercent else product.recent30dayStarGoodsPercent
        // A null percentage is drawn as 0. The card is a Box, so this overlays the right edge of
        // the card while the header and score rows sit at the top left.
        LargeCircularProgress(
            modifier = Modifier
                .height(64.dp)
                .padding(end = 24.dp)
                .align(Alignment.CenterEnd),
            value = progress?.toFloat() ?: 0f,
            text = "30天好评率",
            style = contentStyle,
        )
    }
}

private fun showRecentRatingHelp(context: Context) {
    // The help dialog is shown only when the context resolves to an AppCompatActivity; for any
    // other host the tap does nothing.
    val activity = ContextUtils.findActivity(context) as? AppCompatActivity ?: return
    ComposeDialogs.showAlertDialog(activity) { buildRatingHelpDialog() }
}

private fun AlertDialogBuilder.AlertDialogScope.buildRatingHelpDialog() {
    title("什么是最近评分和最近好评率？")
    message("最近评分是最近30天该产品所得分数的平均分；最近好评率是最近30天该产品评分中四星五星评分占所有评分的比例")
    AlertDialogHelper.positiveButton(this, "确定") {}
}
