package com.braritro.market.view.product.rating

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.NodeRating
import com.braritro.market.model.Product
import com.braritro.market.view.feedv8.ratingv14.RadarItem
import com.braritro.market.view.feedv8.ratingv14.RatingItem
import com.braritro.market.view.feedv8.ratingv14.RatingRadarChart
import com.braritro.market.view.goodsRanking.localThemeColors
import com.braritro.market.view.product.TypefaceUtils
import kotlin.math.roundToInt

private fun openRatingUserProfile(context: Context, item: NodeRating) {
  UserActionHelper.openUserProfile(context, item.userInfo?.uid)
}

private fun onScoreChange(value: Float) = Unit

private fun onScoreChangeFinished(value: Float) = Unit

@Composable
private fun ProductCommentTypeSelector(model: ProductRatingDetailViewModel) {

  Row(
    modifier = Modifier
      .fillMaxWidth(),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.Top
  ) {
    val uiState by model.uiStateFlow.collectAsState()

    val product by model.productFlow.collectAsState()
    // The detailed-score filter is only offered when the product has rating items
    if (!product?.ratingItemInfoList.orEmpty().isNullOrEmpty()) {
      ProductRatingFilterChip(
        text = "只看详细打分",
        selected = uiState.onlyDetailRating,
        onClick = {
          model.uiState = uiState.copy(onlyDetailRating = !uiState.onlyDetailRating)
        }
      )

      Spacer(modifier = Modifier.width(6.dp))
    }

    ProductRatingFilterChip(
      text = "只看有评语",
      selected = uiState.commentType == 1,
      onClick = {
        model.uiState = uiState.copy(
          commentType = if (uiState.commentType == 1) null else 1
        )
      }
    )

    Spacer(modifier = Modifier.width(6.dp))

    ProductRatingFilterChip(
      text = "只看无评语",
      selected = uiState.commentType == 0,
      onClick = {
        model.uiState = uiState.copy(
          commentType = if (uiState.commentType == 0) null else 0
        )
      }
    )
  }
}

@Composable
private fun ProductRadarCard(
  modifier: Modifier,
  product: Product,
  model: ProductRatingDetailViewModel,
) {
  val themeColors = localThemeColors.current
  Column(
    modifier = modifier
      .fillMaxWidth()
      .clip(RoundedCornerShape(8.dp))
      .background(themeColors.cardBackground)
      .padding(12.dp),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    Text(
      text = if (model.isOwnerRating()) "机主详细评分" else "全部用户详细评分",
      modifier = Modifier.align(Alignment.Start),
      fontSize = 14.sp,
      fontWeight = FontWeight.W500,
      color = themeColors.titleColor
    )

    RatingRadarChart(
      items = product.ratingItemInfoList?.map { item ->
        val score =
          (if (model.isOwnerRating()) item.ownerAverageScore else item.averageScore)
        // starDesc is indexed by the rounded scale value minus one, so a rounded 4 reads index 3.
        // getOrNull turns a rounded 0 or a value past the list end into an empty label instead of
        // throwing.
        val ratingText =
          item.starDesc?.getOrNull(TypefaceUtils.toRatingScale(score).roundToInt() - 1) ?: ""
        RadarItem(
          item.name,
          ratingText.ifEmpty {
            // This fallback looks up the rounded value itself, without the minus-one shift. A
            // missing key also ends in an empty label.
            RatingItem.starDescriptions[TypefaceUtils.toRatingScale(score).roundToInt()] ?: ""
          },
          score
        )
      }.orEmpty()
    )

    // The count comes from model.product rather than the product parameter. It falls back to 0
    // when that is null.
    val ratingTotalCount = if (model.isOwnerRating()) {
      model.product?.v4RatingOwnerTotalCount ?: 0
    } else model.product?.v4RatingTotalCount ?: 0

    Spacer(modifier = Modifier.height(12.dp))
    Text(
      text = "${ratingTotalCount}${if (model.isOwnerRating()) "机主详细点评" else "名用户详细点评"}",
      fontSize = 12.sp,
      color = themeColors.subtitleColor
    )
  }
}

@Composable
private fun ProductRatingCard(model: ProductRatingDetailViewModel) {
  val themeColors = localThemeColors.current
  Column(
    modifier = Modifier
      .clip(RoundedCornerShape(8.dp))
      .background(themeColors.cardBackground)
      .padding(12.dp),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    Text(
      text = if (model.isOwnerRating()) "机主评分" else "全部用户评分",
      fontSize = 14.sp,
      fontWeight = FontWeight.W500,
      color = themeColors.titleColor
    )

    val productState = model.productFlow.collectAsState()
    val product by productState
    // Recomputed only when the product id changes
    val ratingSummary = remember(product?.id) {
      derivedStateOf { createRatingSummary(model, productState) }
    }
    Spacer(modifier = Modifier.height(14.dp))
    // The rating content is skipped entirely while no summary is available.
    currentRatingState(ratingSummary)?.let {
      ProductRatingContent(model, it)
    }

    Spacer(modifier = Modifier.height(2.dp))
  }
}
