/*
 * Shows a full-screen photo preview: a pager of large photos inside a swipe-to-dismiss container
 * with a shared-element transition, plus top and bottom bars that slide in and out with the view
 * model's check state. All parts read the view model's currentIndex, photoPaths, selectedImages
 * and checkState flows, and several parts write back to them. A pager swipe, a thumbnail tap or a
 * removal changes currentIndex, and the pager, top-bar toggle and thumbnail highlight follow it.
 * Swipe states drive the bars: dragging hides them and marks the model dirty, restoring shows them
 * again, and dismissal closes without animation. Back, the back arrow and the confirm button all
 * end through finishAndSetResult.
 */
package com.braritro.market.view.photo.preview

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.annotation.OptIn
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.common.util.UnstableApi
import coil.compose.AsyncImage
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.braritro.market.R
import com.braritro.market.extend.isNullOrEmpty
import com.braritro.market.manager.ImageManager
import com.braritro.market.model.ImageUrl
import com.braritro.market.util.ImageSizeUtils.getImageSize
import com.braritro.market.view.goodsRanking.LocalThemeColors
import com.braritro.market.view.goodsRanking.NetworkImage
import com.braritro.market.view.goodsRanking.ThemeColors
import com.braritro.market.view.photo.SwipeDismissState
import com.braritro.market.view.photo.SwipeDismissViewModel
import com.braritro.market.view.photo.picker.PhotoPickerUtils
import com.braritro.market.view.photo.widget.SwipeDismissContainer
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.rememberReorderableLazyListState
import java.io.File

/**
 * The caller's modifier is applied first, so placement it carries wraps the primary-coloured
 * rounded background of this fixed 56x28 dp button.
 */
@Composable
private fun ConfirmButton(
    modifier: Modifier,
    colors: ThemeColors,
    onClick: () -> Unit,
) {
    Box(
        modifier = modifier
            .background(colors.primaryColor, shape = RoundedCornerShape(6.dp))
            .clickable { onClick() }
            .width(56.dp)
            .height(28.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = "确定", color = Color.White, fontSize = 12.sp)
    }
}

/**
 * The button has no click handling of its own; the caller supplies clickable and padding through
 * the modifier.
 */
@Composable
private fun EditButton(
    modifier: Modifier,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        Text(text = "编辑", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.W500)
    }
}

/**
 * Keeps the pager and the view model's currentIndex in sync in both directions. It also tracks
 * which page has fully settled, so that only that page is put into editing mode. Playback and
 * photo preparation follow each index change.
 */
@OptIn(markerClass = [UnstableApi::class])
@ExperimentalGlideComposeApi
@Composable
private fun LargePhotoDisplay(
    modifier: Modifier,
    viewModel: PhotoPreviewViewModel,
) {
    val currentIndex by viewModel.currentIndex().collectAsState()
    val photoPaths by viewModel.photoPaths().collectAsState()
    // Built once for the life of this composable, because remember has no keys; later changes to
    // the config do not rebuild the map.
    val photoStates = remember { PhotoPickerUtils.getStateMap(viewModel.config()) }
    val selectedImages by viewModel.selectedImages().collectAsState()
    val context = LocalContext.current
    val videoToolkit = rememberVideoToolkit()
    val isChecked by viewModel.checkState().collectAsState()
    // Runs for every index change, whether it came from a swipe, a thumbnail tap or a removal.
    LaunchedEffect(currentIndex) {
        videoToolkit.play(currentIndex)
    }
    // Resets playback whenever the list grows or shrinks, because the same index may now refer to
    // a different item.
    LaunchedEffect(photoPaths.size) {
        videoToolkit.getController().reset()
    }
    Box(modifier = modifier.fillMaxSize()) {
        val innerContext = LocalContext.current
        // initialPage is used only when the pager state is first created. The pageCount lambda
        // reads photoPaths on each call, so the pager follows later list changes.
        val pageState = rememberPagerState(
            initialPage = currentIndex,
            pageCount = { photoPaths.size },
        )
        // Pushes the pager position into the view model only once the target page equals the
        // current page, that is after the pager has settled. Writes that match the current index
        // are skipped, which keeps this from echoing the effect below.
        LaunchedEffect(pageState) {
            snapshotFlow { pageState.targetPage to pageState.currentPage }.collect { (targetPage, currentPage) ->
                if (targetPage == currentPage && currentPage != currentIndex) {
                    viewModel.setCurrentIndex(currentPage)
                }
            }
        }
        // Page that has settled with no scroll offset
        var currentStableIndex by remember { mutableStateOf(currentIndex) }
        // Moves the pager without animation when the index changes from outside. It is skipped
        // when the pager is already heading to that page, so a swipe that set the index does not
        // jump the pager again.
        LaunchedEffect(currentIndex) {
            if (pageState.targetPage != currentIndex) {
                pageState.requestScrollToPage(currentIndex)
            }
        }
        HorizontalPager(
            state = pageState,
            modifier = modifier.fillMaxSize(),
            userScrollEnabled = true,
            reverseLayout = false,
            key = { index -> photoPaths[index] },
        ) { page ->
            statusBarHeight()
            val path = photoPaths[page]
            // Paths missing from the state map get a fresh RichPhotoData.
            val richData = photoStates[path] ?: RichPhotoData(path)
            // Null when this page's path is not among the selected images. The match is made by
            // sourceUrl.
            val imageUrl = remember(selectedImages) {
                selectedImages.firstOrNull { image ->
                    image.sourceUrl == path
                }
            }
            // Each page keeps its own flag; the effect at the end of the page sets it.
            var isEditing by remember { mutableStateOf(false) }
            val statusBarTop = with(LocalDensity.current) { WindowInsets.statusBars.getTop(this).toDp() }
            val navigationBarBottom = with(LocalDensity.current) {
                WindowInsets.navigationBars.getBottom(this).toDp()
            }
            // 52 dp covers the action bar alone. 136 dp adds the thumbnail row: 60 dp of height
            // plus 12 dp of vertical padding on each side, giving 52 + 60 + 24.
            val bottomBarHeight = if (selectedImages.isEmpty()) 52.dp else 136.dp
            imagePreviewItem(
                modifier = Modifier.fillMaxSize(),
                data = richData,
                toolkit = videoToolkit,
                isEditing = isEditing,
                isChecked = isChecked,
                item = imageUrl,
                onScaleChanged = { scale ->
                    viewModel.updateLiveOptions(index = page, liveSoundEnable = scale)
                },
                onFlagChanged = { flag ->
                    viewModel.updateLiveOptions(index = page, liveEnable = flag)
                },
                onEditStart = viewModel::flipCheckState,
                topContentHeight = 52.dp + statusBarTop,
                bottomContentHeight = bottomBarHeight + navigationBarBottom,
                crop = true,
            )
            // Every composed page reacts when the settled page changes. For example, settling on
            // page 3 sets page 3 to true and neighbours 2 and 4 to false.
            LaunchedEffect(currentStableIndex) {
                isEditing = currentStableIndex == page
            }
        }
        // Emits -1 while a scroll is in progress, or while the current page still has a nonzero
        // offset. Because only non-negative values are stored, currentStableIndex keeps the last
        // settled page throughout a drag.
        LaunchedEffect(pageState) {
            snapshotFlow {
                if (pageState.isScrollInProgress) {
                    -1
                } else {
                    pageState.layoutInfo.visiblePagesInfo.firstOrNull { page ->
                        page.index == pageState.currentPage
                    }?.takeIf { it.offset == 0 }?.index ?: -1
                }
            }.collect { page ->
                if (page >= 0) {
                    currentStableIndex = page
                }
            }
        }
    }
    // This scope belongs to the composition, not to the effect.
    val coroutineScope = rememberCoroutineScope()
    LaunchedEffect(currentIndex) {
        // Because the launch is in the outer scope, a preparation already started keeps running
        // when the index changes again. getOrNull skips indices that fell out of range after a
        // removal.
        coroutineScope.launch {
            photoPaths.getOrNull(currentIndex)?.let { path ->
                viewModel.preparePhoto(context, path)
            }
        }
    }
}

/**
 * A 16 dp badge with only its bottom-start corner rounded, meant to sit at a thumbnail's top-end
 * corner.
 */
@Composable
private fun PhotoDeleteButton(
    modifier: Modifier,
    onClick: () -> Unit,
) {
    Box(
        modifier = modifier
            .size(16.dp)
            .background(
                Color.Black.copy(alpha = 0.26f),
                shape = RoundedCornerShape(0.dp, 0.dp, 0.dp, 6.dp),
            )
            .clickable { onClick() }
            .padding(2.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Image(
            painter = painterResource(id = R.drawable.preview_delete_image),
            contentDescription = "删除",
            contentScale = ContentScale.Fit,
        )
    }
}

/**
 * The back arrow and system back both finish with a false result and pass a callback that
 * dismisses the swipe container. The circle on the right toggles selection of the current photo.
 */
@Composable
private fun PhotoTopBar(
    modifier: Modifier,
    viewModel: PhotoPreviewViewModel,
    swipeDismissViewModel: SwipeDismissViewModel,
) {
    val context = LocalContext.current
    val themeColors = LocalThemeColors.current
    val photoPaths by viewModel.photoPaths().collectAsState()
    val selectedImages by viewModel.selectedImages().collectAsState()
    val currentIndex by viewModel.currentIndex().collectAsState()
    val dismissSwipe = { swipeDismissViewModel.dismiss() }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(52.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Active only while the top bar is composed. When the bars are hidden, the handler in
        // PhotoPreviewScreen takes over.
        BackHandler { viewModel.finishAndSetResult(context, false, dismissSwipe) }
        Image(
            painter = painterResource(id = R.drawable.image_preview_ic_nav_back),
            contentDescription = "",
            modifier = Modifier
                .width(56.dp)
                .height(52.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) { viewModel.finishAndSetResult(context, false, dismissSwipe) }
                .padding(12.dp),
            colorFilter = ColorFilter.tint(Color.White),
        )
        Spacer(modifier = Modifier.weight(1f))
        // Recomputed when the index or the selection changes. photoPaths[currentIndex] indexes
        // directly, so currentIndex must be within photoPaths.
        val isSelected by remember(currentIndex, selectedImages) {
            derivedStateOf {
                val path = photoPaths[currentIndex]
                selectedImages.indexOfFirst { image ->
                    image.sourceUrl == path
                } >= 0
            }
        }
        val coroutineScope = rememberCoroutineScope()
        Box(
            modifier = Modifier
                .size(36.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) {
                    // toggleSelected runs as a coroutine and receives the index current at the
                    // time of the tap.
                    coroutineScope.launch {
                        viewModel.toggleSelected(context, currentIndex)
                    }
                }
                .padding(8.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // A selected photo shows the check drawable tinted white on a filled primary-colour
            // circle. Otherwise an empty white ring is drawn.
            when (isSelected) {
                true -> {
                    Image(
                        painter = painterResource(id = R.drawable.ic_item_photo_preview_selected),
                        contentDescription = "已选中",
                        modifier = Modifier
                            .fillMaxSize()
                            .background(color = themeColors.primaryColor, shape = RoundedCornerShape(50)),
                        contentScale = ContentScale.FillBounds,
                        colorFilter = ColorFilter.tint(color = Color.White),
                    )
                }

                else -> {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .border(2.dp, Color.White, RoundedCornerShape(50)),
                    )
                }
            }
        }
        Spacer(modifier = Modifier.width(6.dp))
    }
}

@Composable
private fun PhotoActionBar(
    modifier: Modifier,
    viewModel: PhotoPreviewViewModel,
    swipeDismissViewModel: SwipeDismissViewModel,
) {
    val context = LocalContext.current
    val themeColors = LocalThemeColors.current
    val dismissSwipe = { swipeDismissViewModel.dismiss() }
    Row(
        modifier = modifier.height(52.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Opens the editor for the current photo; the padding widens the touch area around the
        // label.
        EditButton(
            modifier = Modifier
                .clickable { viewModel.editCurrent(context) }
                .padding(horizontal = 12.dp, vertical = 12.dp),
        )
        Spacer(modifier = Modifier.weight(1f))
        // The confirm button finishes with a true result, unlike back, which passes false.
        ConfirmButton(Modifier, themeColors) { viewModel.finishAndSetResult(context, true, dismissSwipe) }
        Spacer(modifier = Modifier.width(12.dp))
    }
}

@Composable
private fun PhotoPreviewBottom(
    modifier: Modifier,
    viewModel: PhotoPreviewViewModel,
    swipeDismissViewModel: SwipeDismissViewModel,
) {
    // The thumbnail row sits above the action bar and animates away when nothing is selected.
    Column(modifier = modifier) {
        PhotoThumbnailList(modifier = Modifier.fillMaxWidth(), viewModel = viewModel)
        PhotoActionBar(
            modifier = Modifier.fillMaxWidth(),
            viewModel = viewModel,
            swipeDismissViewModel = swipeDismissViewModel,
        )
    }
}

/**
 * Shows the selected images as a draggable row. Moving an item rewrites the order in the view
 * model's flow, and the row scrolls so the thumbnail of the current page is highlighted and
 * centred.
 */
@Composable
private fun PhotoThumbnailList(
    modifier: Modifier,
    viewModel: PhotoPreviewViewModel,
) {
    val selectedImages by viewModel.selectedImages().collectAsState()
    val hapticFeedback = LocalHapticFeedback.current
    val listState = rememberLazyListState()
    // Moves one element in the list. For example, [A,B,C,D] moved from 0 to 2: removeAt(0) returns
    // A and leaves [B,C,D], and add(2, A) gives [B,C,A,D]. A tick haptic follows each move.
    val reorderableState = rememberReorderableLazyListState(listState) { from, to ->
        viewModel.selectedImages().update { images ->
            images.toMutableList().apply {
                add(to.index, removeAt(from.index))
            }
        }
        hapticFeedback.performHapticFeedback(HapticFeedbackType.SegmentFrequentTick)
    }
    val photoPaths by viewModel.photoPaths().collectAsState()
    val currentIndex by viewModel.currentIndex().collectAsState()
    // Keyed only on currentIndex, but derivedStateOf also re-reads selectedImages and photoPaths
    // through their states. The result is -1 when the current page is not selected.
    val currentThumbnailIndex by remember(currentIndex) {
        derivedStateOf {
            selectedImages.indexOfFirst { image ->
                image.sourceUrl == photoPaths[currentIndex]
            }
        }
    }
    val density = LocalDensity.current
    // Runs only for a selected current photo, whenever its thumbnail position changes.
    LaunchedEffect(currentThumbnailIndex) {
        if (currentThumbnailIndex >= 0) {
            val itemSize = 60.dp
            val viewportWidth = listState.layoutInfo.viewportSize.width
            val itemSizePx = with(density) { itemSize.toPx() }
            val padding = with(density) { 6.dp.toPx() }.toInt()
            // Keep the current thumbnail centered in the row
            val offset = (viewportWidth / 2 - itemSizePx / 2).toInt()
            listState.animateScrollToItem(
                index = currentThumbnailIndex,
                scrollOffset = -offset + padding,
            )
        }
    }
    AnimatedVisibility(visible = selectedImages.isNotEmpty()) {
        LazyRow(
            modifier = modifier
                .padding(vertical = 12.dp)
                .height(60.dp),
            state = listState,
            contentPadding = PaddingValues(start = 12.dp),
        ) {
            // Keys by sourceUrl, the same key given to ReorderableItem; the reorder state relies
            // on the two matching.
            itemsIndexed(
                selectedImages,
                key = { _, item -> item.sourceUrl },
            ) { index, item ->
                ReorderableItem(reorderableState, key = item.sourceUrl) {
                    // A long press starts the drag and triggers a long-press haptic.
                    PhotoThumbnailItem(
                        modifier = Modifier.longPressDraggableHandle(
                            onDragStarted = {
                                hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                            },
                        ),
                        url = item,
                        isHighlight = currentThumbnailIndex == index,
                        index = index,
                        viewModel = viewModel,
                    )
                }
            }
        }
    }
}

/**
 * Shows one 60 dp thumbnail. It gets a primary-colour border when highlighted, moves the pager to
 * this image when tapped, and has a delete badge in its top-end corner.
 */
@Composable
internal fun PhotoThumbnailItem(
    modifier: Modifier,
    url: ImageUrl,
    isHighlight: Boolean,
    index: Int,
    viewModel: PhotoPreviewViewModel,
) {
    val themeColors = LocalThemeColors.current
    Box(
        modifier = modifier
            .size(60.dp)
            .then(
                when (isHighlight) {
                    true -> {
                        Modifier.border(width = 2.dp, color = themeColors.primaryColor)
                    }

                    else -> {
                        Modifier
                    }
                },
            )
            .clickable {
                viewModel.moveToItem(url)
            },
        contentAlignment = Alignment.TopStart,
    ) {
        // Prefers compressedUrl and falls back to sourceUrl when compressedUrl is null or empty.
        NetworkImage(
            Modifier.size(60.dp),
            (url.compressedUrl ?: "").ifEmpty { url.sourceUrl },
            themeColors.isDark,
        )
        // Removes by the list position captured at composition.
        PhotoDeleteButton(
            modifier = Modifier.align(Alignment.TopEnd),
            onClick = {
                viewModel.removeImageAt(index)
            },
        )
    }
}

/**
 * Hosts the pager inside the swipe-to-dismiss container. It supplies the shared-element image
 * drawn during the transition, feeds the container the current photo's source rectangle, and maps
 * swipe states onto bar visibility and closing.
 */
@kotlin.OptIn(ExperimentalGlideComposeApi::class)
@Composable
internal fun PhotoPreviewScreen(
    viewModel: PhotoPreviewViewModel,
    onCloseWithoutAnimation: () -> Unit,
) {
    // Scoped to the nearest ViewModelStoreOwner, and the same instance is handed to both bars.
    val swipeDismissViewModel = androidx.lifecycle.viewmodel.compose.viewModel<SwipeDismissViewModel>()
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        val context = LocalContext.current
        val backgroundState by swipeDismissViewModel.containerData.collectAsState()
        val swipeState by swipeDismissViewModel.dismissState.collectAsState()
        val currentIndex by viewModel.currentIndex().collectAsState()
        val photoPaths by viewModel.photoPaths().collectAsState()
        // Background alpha follows the container's data, so it fades as the photo is dragged away.
        SwipeDismissContainer(
            modifier = Modifier.background(
                colorResource(id = R.color.theme_window_background).copy(alpha = backgroundState.bgAlpha)
            ),
            swipeDismissViewModel = swipeDismissViewModel,
            shareElementContent = { imageModifier, progress ->
                Box(
                    modifier = imageModifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    // Falls back to an empty URL when currentIndex is outside photoPaths.
                    val url = photoPaths.getOrNull(currentIndex) ?: ""
                    // Captured once from the bounds. It is null when the bounds have no width or
                    // height, for example after they were zeroed below.
                    val defaultRatio = remember {
                        val bounds = swipeDismissViewModel.bounds
                        when {
                            bounds.width() > 0 && bounds.height() > 0 -> bounds.width().toFloat() / bounds.height()
                            else -> null
                        }
                    }
                    // Paths starting with "/" are read from the local file; anything else is
                    // looked up in ImageManager. The ratio stays 1 when the size is unknown or the
                    // height is zero; a 4000x3000 image gives 1.333. It is computed once.
                    val renderingRatio = remember {
                        var aspectRatio = 1f
                        when {
                            url.startsWith("/") -> {
                                val result = getImageSize(Uri.fromFile(File(url)), context)
                                if (result.second != 0) {
                                    aspectRatio = result.first.toFloat() / result.second.toFloat()
                                }
                            }

                            else -> {
                                val imageSize = ImageManager.getInstance().getImageSize(url)
                                if ((imageSize != null) && (imageSize.getHeight() > 0)) {
                                    aspectRatio = imageSize.getWidth().toFloat() / imageSize.getHeight().toFloat()
                                }
                            }
                        }
                        aspectRatio
                    }
                    val windowInfo = LocalWindowInfo.current
                    // Computed once from the window size; a 1080x2400 window gives 0.45.
                    val screenRatio = remember {
                        windowInfo.containerSize.width.toFloat() / windowInfo.containerSize.height
                    }
                    // The small tolerance makes an image whose ratio equals the screen's count as
                    // landscape.
                    val isLandscapeImage = (renderingRatio - screenRatio) > -0.0001f
                    // Both cases interpolate from the source rectangle's ratio to the image's
                    // ratio by progress. For example, default 1.0, rendering 0.5 and progress 0.4
                    // give 1.0 - 0.5 * 0.4 = 0.8.
                    val targetAspectRatio = when {
                        !isLandscapeImage -> {
                            if (defaultRatio == null) {
                                renderingRatio
                            } else {
                                defaultRatio + (renderingRatio - defaultRatio) * progress
                            }
                        }

                        else -> {
                            if (defaultRatio == null) {
                                renderingRatio
                            } else {
                                defaultRatio + (renderingRatio - defaultRatio) * progress
                            }
                        }
                    }
                    when {
                        // Draws two layers: one fills the width at the interpolated ratio, and a
                        // full-size cropped copy on top fades in as progress rises.
                        isWideImage(renderingRatio, screenRatio) -> {
                            AsyncImage(
                                model = url,
                                contentDescription = "图片",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .aspectRatio(targetAspectRatio),
                                contentScale = ContentScale.Crop,
                            )
                            AsyncImage(
                                model = url,
                                contentDescription = "图片",
                                modifier = Modifier
                                    .fillMaxSize()
                                    .alpha(progress),
                                alignment = Alignment.TopStart,
                                contentScale = ContentScale.Crop,
                            )
                        }

                        else -> {
                            // When the screen ratio is at least the target ratio,
                            // matchHeightConstraintsFirst sizes the image from the height.
                            AsyncImage(
                                model = url,
                                contentDescription = "图片",
                                modifier = Modifier
                                    .fillMaxSize()
                                    .clipToBounds()
                                    .aspectRatio(targetAspectRatio, screenRatio - targetAspectRatio > -0.0001f),
                                contentScale = ContentScale.Crop,
                            )
                        }
                    }
                }
            },
            content = { LargePhotoDisplay(Modifier, viewModel) },
            onDragToDismiss = { viewModel.finishAndSetResult(context, false) {} },
        )
        // Only in the Default state, copies the shared rectangle stored for the current path into
        // the container's bounds. A missing or empty rectangle zeroes the bounds.
        LaunchedEffect(currentIndex, photoPaths, swipeState) {
            when (swipeState) {
                SwipeDismissState.Default -> {
                    val path = photoPaths.getOrNull(currentIndex)
                    val rect = viewModel.shareRects()[path ?: ""]
                    when {
                        !rect.isNullOrEmpty() -> {
                            swipeDismissViewModel.bounds.set(rect!!)
                        }

                        else -> {
                            swipeDismissViewModel.bounds.set(0, 0, 0, 0)
                        }
                    }
                }

                else -> {}
            }
        }
        // Dragging hides the bars only if they were showing and records that in the dirty flag.
        // Restoring shows them again only when dirty, so bars hidden before the drag stay hidden.
        LaunchedEffect(swipeState) {
            when (swipeState) {
                SwipeDismissState.Dragging -> {
                    when (viewModel.checkState().value) {
                        true -> {
                            viewModel.checkState().value = false
                            viewModel.setDirty(true)
                        }

                        else -> {}
                    }
                }

                SwipeDismissState.Dismissed -> onCloseWithoutAnimation()
                SwipeDismissState.RestoringDefaults -> {
                    when (viewModel.isDirty()) {
                        true -> {
                            viewModel.checkState().value = true
                            viewModel.setDirty(false)
                        }

                        else -> {}
                    }
                }

                else -> {}
            }
        }
        Column {
            // The bars follow checkState, which pages flip when editing starts.
            val showBars by viewModel.checkState().collectAsState()
            // While the bars are hidden, system back still finishes with a false result and
            // dismisses the swipe container, as the top bar's handler does.
            BackHandler(enabled = !showBars) {
                viewModel.finishAndSetResult(context, false) { swipeDismissViewModel.dismiss() }
            }
            // The top bar slides in from above and out upwards, by its own height.
            AnimatedVisibility(
                visible = showBars,
                enter = slideInVertically { height -> -height },
                exit = slideOutVertically { height -> -height },
            ) {
                // The empty clickable lets the bar take taps itself instead of passing them to the
                // photo underneath.
                PhotoTopBar(
                    modifier = Modifier
                        .background(scrimColor)
                        .clickable { }
                        .statusBarsPadding(),
                    viewModel = viewModel,
                    swipeDismissViewModel = swipeDismissViewModel,
                )
            }
            Spacer(modifier = Modifier.weight(1f))
            // The bottom part slides in from below, by its own height.
            AnimatedVisibility(
                visible = showBars,
                enter = slideInVertically { height -> height },
                exit = slideOutVertically { height -> height },
            ) {
                PhotoPreviewBottom(
                    modifier = Modifier
                        .background(scrimColor)
                        .clickable { }
                        .navigationBarsPadding(),
                    viewModel = viewModel,
                    swipeDismissViewModel = swipeDismissViewModel,
                )
            }
        }
    }
}

/**
 * Returns the status bar's top inset converted to dp with the current density.
 */
@Composable
private fun statusBarHeight(): Dp {
    return with(LocalDensity.current) { WindowInsets.statusBars.getTop(this).toDp() }
}
