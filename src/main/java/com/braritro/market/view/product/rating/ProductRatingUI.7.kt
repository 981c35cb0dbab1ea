package com.braritro.market.view.product.rating

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.model.Product
import com.braritro.market.model.RatingChartPeriods
import com.braritro.market.view.compose.ComposeDialogs
import com.braritro.market.view.compose.setPositiveButton
import com.braritro.market.view.goodsRanking.ThemeLocals

/**
 * Stacks the rating, recent, radar, chart and type-selector cards with 12dp gaps, padded clear of
 * the navigation bar.
 */
@Composable
fun ProductRatingItem(viewModel: ProductRatingDetailViewModel) {
    val colors = ThemeLocals.localThemeColors.current
    val product by viewModel.productFlow.collectAsState()

    Box(
        modifier = Modifier
            .padding(top = 12.dp)
            .padding(horizontal = 12.dp)
            .navigationBarsPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ProductRatingCard(viewModel)
            // The rating card always shows; every other section waits until a product is loaded.
            if (product != null) {
                val recentModifier = Modifier.padding(top = 12.dp)
                productRecentRatingCard(recentModifier, product!!, viewModel)
                // The radar is skipped when the list is null as well as when it is empty.
                if (product!!.ratingItemInfoList?.isNotEmpty() == true) {
                    ProductRadarCard(Modifier.padding(top = 12.dp), product!!, viewModel)
                }
                // Shadows the delegated state with a non-null snapshot, so the share lambda
                // captures a fixed product, and the remember keys rebuild it when the product
                // changes.
                val product = requireNotNull(product)
                val context = LocalContext.current
                val chartData by viewModel.chartState.collectAsState()
                // Kept as a State so the share action reads the latest periods when clicked
                val periods = viewModel.periodsFlow.collectAsState()
                val isOwnerRating = viewModel.isOwnerRating
                ProductRatingChartCard(
                    isOwnerRating = isOwnerRating,
                    chartData = chartData,
                    modifier = Modifier
                        .padding(top = 12.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .fillMaxWidth()
                        .height(277.dp),
                    contentPadding = PaddingValues(12.dp),
                    onInfoClick = remember(context, viewModel) {
                        {
                            showTrendInfoDialog(context, viewModel)
                        }
                    },
                    onShareClick = remember(periods, context, product, viewModel) {
                        {
                            shareRatingTrend(context, product, viewModel, periods.value)
                        }
                    }
                )
                ProductRatingTypeSelector(
                    Modifier.padding(top = 12.dp),
                    viewModel
                )

                val pageData by viewModel.pageDataFlow.collectAsState()
                // An empty hint shows no placeholder box.
                if (pageData.noDataHint.isNotEmpty()) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(colors.cardBackground)
                            .heightIn(min = 120.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = pageData.noDataHint,
                            color = colors.textPrimary,
                            fontSize = 14.sp
                        )
                    }
                }

                // With node ratings, a flat 8dp strip keeps the card's bottom square; without
                // them, a 12dp strip with rounded bottom corners closes the card.
                if (pageData.hasNodeRating) {
                    Box(
                        modifier = Modifier
                            .height(8.dp)
                            .fillMaxWidth()
                            .background(colors.cardBackground)
                    )
                } else {
                    Spacer(
                        modifier = Modifier
                            .height(12.dp)
                            .fillMaxWidth()
                            .clip(
                                RoundedCornerShape(
                                    topStart = 0.dp, topEnd = 0.dp,
                                    bottomEnd = 8.dp, bottomStart = 8.dp
                                )
                            )
                            .background(colors.cardBackground)
                    )
                }
            }
        }
    }
}

private fun showTrendInfoDialog(context: Context, viewModel: ProductRatingDetailViewModel) {
    // The owner or all-user wording is picked from isOwnerRating when the dialog opens, not when
    // the lambda is created.
    ComposeDialogs.showAlertDialog(context) {
        if (viewModel.isOwnerRating) {
            title("机主评分趋势说明")
            message("1.机主评分是在指定时段（日、周、月）下该产品所得机主点评的平均分；机主点评人数是在指定时段（日、周、月）下该产品机主点评人数的总数\n2.趋势图中仅显示 2025 年 9 月及后续数据\n3.当前日、周、月数据为实时更新")
        } else {
            title("全部用户评分趋势说明")
            message("1.全部用户评分是在指定时段（日、周、月）下该产品所得全部用户点评的平均分；全部用户点评人数是在指定时段（日、周、月）下该产品全部用户点评人数的总数\n2.趋势图中仅显示 2025 年 9 月及后续数据\n3.当前日、周、月数据为实时更新")
        }
        setPositiveButton("确定") { }
    }
}

private fun shareRatingTrend(context: Context, product: Product, viewModel: ProductRatingDetailViewModel, periods: RatingChartPeriods?) {
    // Sharing does nothing until periods have loaded.
    if (periods != null) {
        ActionManagerCompat.shareRatingChart(
            context,
            product.id ?: "",
            (product.title ?: "") + "评分趋势",
            viewModel.isOwnerRating,
            "product",
            periods
        )
    }
}
