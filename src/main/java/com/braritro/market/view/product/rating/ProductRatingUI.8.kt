package com.braritro.market.view.product.rating

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.braritro.market.view.goodsRanking.ThemeLocals

// ─── 主入口 ─────────────────────────────────────────────────────────────────────

@SuppressLint("UnrememberedMutableInteractionSource", "MutableCollectionMutableState")
@Composable
fun ProductRatingScreen(
    productId: String,
    productTitle: String,
    onBack: () -> Unit,
    onNavigateToUserRating: (entityId: String, title: String, tag: String, minScore: Int?, maxScore: Int?) -> Unit,
    onNavigateToSubRating: (entityId: String, title: String, deviceId: String) -> Unit,
) {
    // This throws if the context is not inside an Activity, or if its application is not an
    // AppHolder.
    val app = LocalContext.current.findActivity()!!.application as AppHolder
    // The factory lambda runs only when no instance exists yet, so recomposition reuses the same
    // view model and its state.
    val viewModel: ProductRatingDetailViewModel = viewModel { ProductRatingDetailViewModel(app) }

    // This reloads whenever productId or productTitle changes. It does not reload on plain
    // recomposition.
    LaunchedEffect(productId, productTitle) {
        viewModel.load(productId, productTitle)
    }

    val context = LocalContext.current

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ThemeLocals.localColors().current.screenBackground()),
    ) {
        ProductRatingTopBar(
            viewModel = viewModel,
            onBack = onBack,
            onSearch = { query ->
                viewModel.searchQuery.value = query
                viewModel.searchForKeyword(context)
            },
            onCancelSearch = { viewModel.cancelSearch() },
        )

        ProductRatingTypeSelector(Modifier, viewModel)

        // 错误提示
        viewModel.error?.let { error ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = error,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W500,
                    color = ThemeLocals.localColors().current.textPrimary(),
                )
            }
        }

        // The loading text appears only before any detail data exists. While a reload runs with
        // earlier data present, neither flag is true, so nothing is drawn below the selector.
        val showLoading = viewModel.isLoading && viewModel.detailData == null
        val showContent = !viewModel.isLoading && viewModel.detailData != null

        if (showContent) {
            val detailData = viewModel.detailData
            val activity = detailData?.data?.items?.activity
            val totalList = detailData?.data?.items?.total

            // The banner is skipped when there is no activity or its list is empty.
            if (activity != null && activity.list.isNotEmpty()) {
                ProductPromoBanner(Modifier, activity, ThemeLocals.localColors().current.textPrimary(), ThemeLocals.localColors().current.textSecondary())
            }

            // 评分概览
            val layerProgress = detailData?.data?.items?.layerProgress
            val ratingNum = detailData?.data?.items?.ratingNum
            val commentCount = detailData?.data?.entityCommentNum?.toInt()
            ProductRatingSummary(
                Modifier,
                layerProgress = layerProgress,
                ratingNum = ratingNum,
                commentCount = commentCount,
                themePrimary = ThemeLocals.localColors().current.primary(),
                bgCard = ThemeLocals.localColors().current.cardBackground(),
                textPrimary = ThemeLocals.localColors().current.textPrimary(),
                textSecond = ThemeLocals.localColors().current.textSecondary(),
            )

            // 子评分入口 (UserRatingList 视图：显示多个 ratingItemsCN 分组标签)
            if (!viewModel.isSearchMode) {
                val ratingItemsCN = detailData?.data?.ratingItemsCN
                // Sub-rating tabs appear only outside search mode and only when ratingItemsCN has
                // entries.
                if (!ratingItemsCN.isNullOrEmpty()) {
                    ProductSubRatingTabs(Modifier, ratingItemsCN, viewModel.selectedSubRatingTag.value, ThemeLocals.localColors().current.textPrimary(), ThemeLocals.localColors().current.textSecondary()) { viewModel.selectedSubRatingTag.value = it }
                }
            }

            if (viewModel.showHotTab || viewModel.showLatestTab) {
                ProductHotLatestTabs(Modifier, viewModel)
            }

            // 标签筛选
            val tagList = when (viewModel.selectedRatingType.value) {
                RatingType.USER -> {
                    val currentResultList = viewModel.getCurrentResultList()
                    val currentResultData = viewModel.getCurrentResultData()
                    when (viewModel.selectedSubRatingTag.value) {
                        "总体" -> {
                            // For "总体", the current result data wins. The last loaded page is only
                            // a fallback when that data or its totalList is null.
                            currentResultData?.totalList ?: currentResultList.lastOrNull()?.items?.totalList
                        }

                        else -> {
                            currentResultData?.tagList
                                ?: currentResultList.lastOrNull { it.tag == viewModel.selectedSubRatingTag.value }?.items?.tagList
                        }
                    }
                }

                RatingType.OWNER -> {
                    viewModel.getCurrentResultData()?.tagList
                        ?: if (viewModel.selectedOwnerDeviceId.value != "0") {
                            viewModel.getCurrentResultList().lastOrNull()?.items?.tagList
                        } else {
                            null
                        }
                }
            }

            if (!tagList.isNullOrEmpty()) {
                // Tapping the selected tag again clears the filter by setting it to null.
                ProductTagFilter(Modifier, tagList = tagList, selectedTag = viewModel.selectedTag.value, themePrimary = ThemeLocals.localColors().current.primary(), bgCard = ThemeLocals.localColors().current.cardBackground(), textPrimary = ThemeLocals.localColors().current.textPrimary(), textSecond = ThemeLocals.localColors().current.textSecondary()) { viewModel.selectedTag.value = if (viewModel.selectedTag.value == it) null else it }
            }

            // 评论列表
            val commentItems = when (viewModel.selectedRatingType.value) {
                RatingType.USER -> {
                    val currentResultList = viewModel.getCurrentResultList()
                    when (viewModel.selectedSubRatingTag.value) {
                        "总体" -> {
                            val currentResultData = viewModel.getCurrentResultData()
                            currentResultData?.list ?: currentResultList.lastOrNull()?.items?.list
                        }
                        else -> {
                            // Unlike the tag filter above, a sub-rating other than "总体" takes its
                            // comments only from the last page whose tag matches, never from
                            // getCurrentResultData.
                            currentResultList.lastOrNull { it.tag == viewModel.selectedSubRatingTag.value }?.items?.list
                        }
                    }
                }
                RatingType.OWNER -> {
                    // An empty owner list from getCurrentResultData counts as missing and falls
                    // through. This branch always yields a list, never null, while the USER branch
                    // can yield null.
                    viewModel.getCurrentResultData()?.list?.takeIf { it.isNotEmpty() }
                        ?: if (viewModel.selectedOwnerDeviceId.value != "0") {
                            viewModel.getCurrentResultList().lastOrNull()?.items?.list ?: emptyList()
                        } else emptyList()
                }
            }

            // Both a null list and an empty list show the empty-state text.
            if (commentItems.isNullOrEmpty()) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 48.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = "暂无评论",
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W500,
                        color = ThemeLocals.localColors().current.textSecondary(),
                    )
                }
            } else {
                ProductCommentList(
                    commentItems = commentItems,
                    isLoadingMore = viewModel.isLoadingMore,
                    hasMore = viewModel.hasMore(),
                    onNavigate = { id, title, tag, minScore, maxScore ->
                        onNavigateToUserRating(id, title, tag ?: "", minScore, maxScore)
                    },
                    onLoadMore = { viewModel.loadMore() },
                )
            }
        } else if (showLoading && !viewModel.isLoadingMore) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(48.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = "加载中...",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W500,
                    color = ThemeLocals.localColors().current.textSecondary(),
                )
            }
        }
    }
}

// ─── 子 Composable ──────────────────────────────────────────────────────────────

// 评分类型选择卡片：标题随机主/全部用户模式切换，下方为两组选择项
@Composable
private fun ProductRatingTypeSelector(modifier: Modifier, model: ProductRatingDetailViewModel) {
    val colors = ThemeLocals.localColors().current
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp))
            .background(colors.cardBackground())
            .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 0.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = if (model.isOwnerRating()) "机主打分" else "全部用户打分",
            modifier = Modifier.align(Alignment.Start),
            color = colors.textPrimary(),
            fontSize = 14.sp,
            fontWeight = FontWeight.W500,
        )
        ProductRatingTypeTabs(model)
        Spacer(Modifier.height(12.dp))
        ProductRatingSubTypeTabs(model)
    }
}
