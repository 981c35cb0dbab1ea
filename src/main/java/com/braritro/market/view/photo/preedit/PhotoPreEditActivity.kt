/*
 * Shows a Compose screen for reviewing picked photos before editing: a large pager preview, a
 * reorderable thumbnail strip with a cover label and a size warning, and buttons for doodle, text,
 * crop and the next step. All of it reads and writes PreEditViewModel state. imageUrls holds the
 * order, selectedIndex links the strip to the pager, and imageInfoStates maps each sourceUrl to
 * its thumbnail layout and crop flag. Tapping a thumbnail sets selectedIndex, which scrolls the
 * pager, and pager page changes go to CurrentPageCollector. While returnToPreview is true, the
 * strip and delete button are hidden and the preview fills the content area.
 */
package com.braritro.market.view.photo.preedit

import android.content.pm.ActivityInfo
import android.graphics.RectF
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.annotation.DrawableRes
import androidx.annotation.OptIn
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.foundation.pager.*
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.runtime.*
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.*
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.*
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelLazy
import androidx.media3.common.util.UnstableApi
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.model.ImageUrl
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.StatusBarUtils
import com.braritro.market.view.feedv8.FakeStatusBarActivity
import com.braritro.market.view.goodsRanking.ThemeLocals
import com.braritro.market.view.photo.picker.PhotoPickerUtils
import com.braritro.market.view.photo.preedit.PreEditViewModel.ImagePathInfo
import com.braritro.market.view.photo.preview.PreviewConfig
import com.braritro.market.view.photo.preview.RichPhotoData
import com.braritro.market.view.photo.preview.imagePreviewItem
import com.braritro.market.view.photo.preview.rememberListVideoToolKit
import com.braritro.market.view.photo.preview.scrimColor
import com.braritro.market.view.photo.preview.StableIndexCollector
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import kotlin.math.max
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.rememberReorderableLazyListState

/**
 * Restores the pre-edit ViewModel from the launching intent and hosts its Compose screen edge to
 * edge.
 */
class PhotoPreEditActivity : FakeStatusBarActivity() {

    /**
     * Uses the activity's own store and default factory, so the ViewModel outlives configuration
     * changes.
     */
    private val preEditViewModel: PreEditViewModel by ViewModelLazy(
        viewModelClass = PreEditViewModel::class,
        storeProducer = { this.viewModelStore },
        factoryProducer = { this.defaultViewModelProviderFactory },
        extrasProducer = { this.defaultViewModelCreationExtras }
    )

    override fun initStatusBar() {
        StatusBarUtils.applyStatusBar(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Status bar and window setup happen before super.onCreate.
        setTransparentStatusBar(true)
        initWindow()
        super.onCreate(savedInstanceState)
        // Restored before setContent, so the first composition already reads the intent's state.
        preEditViewModel.restoreFromIntent(intent)
        setContent {
            ThemeLocals.Provide {
                PreEditScreen(
                    viewModel = preEditViewModel
                )
            }
        }
        // HDR color mode is set only when the "hdr_mode_check" switch is on and the device runs
        // UPSIDE_DOWN_CAKE or newer.
        if (ThemeManager.getInstance().isEnabled("hdr_mode_check") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            activity.window.colorMode = ActivityInfo.COLOR_MODE_HDR
        }
        // Content draws behind the system bars; the composables add statusBarsPadding and
        // navigationBarsPadding themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }

    override fun onPostInit() {

    }

    companion object

}

@Composable
private fun BottomImages(model: PreEditViewModel) {
    val imageUrlState = model.imageUrls.collectAsState()
    val hapticFeedback = LocalHapticFeedback.current
    val state = rememberLazyListState()
    // Moves the dragged item in imageUrls. For example, [A, B, C] dragged from 0 to 2 gives
    // removeAt(0) = A, leaving [B, C], and add(2, A) gives [B, C, A].
    val reorderableLazyRowState = rememberReorderableLazyListState(state) { from, to ->
        model.imageUrls.update {
            it.toMutableList().apply { add(to.index, removeAt(from.index)) }
        }
        hapticFeedback.performHapticFeedback(HapticFeedbackType.SegmentFrequentTick)
    }
    val density = LocalDensity.current

    Spacer(modifier = Modifier.height(8.dp))
    val loading = model.loading.collectAsState()
    val imageSize = model.imageSize.collectAsState()
    val previewSize = model.previewSize.collectAsState()
    model.selectedIndex.collectAsState()

    // The same map instance is kept across recompositions; because it is a SnapshotStateMap, reads
    // of it still track entry changes.
    val mapStates = remember { model.imageInfoStates }

    // imageSize is a pixel pair used as the label width (first) and x offset (second); while it is
    // null both become 0.
    Box(
        modifier = Modifier
            .padding(top = 2.dp)
            .width(with(density) { (imageSize.value?.first ?: 0).toDp() })
            .offset(with(density) { (imageSize.value?.second ?: 0).toDp() }, 0.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = if (loading.value || imageSize.value == null) "" else "封面",
            modifier = Modifier.align(Alignment.Center),
            color = Color.White,
            fontSize = 12.sp
        )
    }
    LazyRow(
        modifier = Modifier
            .fillMaxWidth(),
        state = state,
        horizontalArrangement = Arrangement.Center
    ) {
        val imageUrls = readImageUrls(imageUrlState)
        // Items are keyed by sourceUrl, so each sourceUrl must be unique in the list, and
        // ReorderableItem uses the same key.
        itemsIndexed(
            imageUrls, key = { index, imageUrl ->
                imageKey(index, imageUrl)
            }
        ) { index, imageUrl ->
            ReorderableItem(
                reorderableLazyRowState,
                key = imageUrl.sourceUrl
            ) {
                // A url that has no info entry yet takes a slot but draws nothing.
                val info = mapStates[imageUrl.sourceUrl]
                if (info != null) {
                    Box(
                        modifier = Modifier.longPressDraggableHandle(
                            onDragStarted = {
                                hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                            }
                        )
                    ) {
                        BottomImagesItem(model, index, info)
                    }
                }
            }
        }
        // The add button appears only while fewer than 9 images are present, which caps picking at
        // 9.
        if (imageUrlState.value.size < 9)
            item(key = "PickPhoto") {
                PickPhotoUI(Modifier, model)
            }
    }
    // The warning is empty while loading or when previewSize is null; one message is used when
    // previewSize equals imageSize, the other when they differ.
    val warning = if (loading.value || previewSize.value == null) "" else {
        if (previewSize.value == imageSize.value) "封面与后面图片尺寸不符，建议裁剪调整" else "标红图片与封面尺寸不符，建议裁剪调整"
    }
    // Holds the last measured warning height in pixels, starting at 0, so an empty warning leaves
    // a spacer of that height instead of collapsing the layout.
    val showCoverText = remember { mutableIntStateOf(0) }
    if (warning.isEmpty()) {
        Box(
            Modifier
                .height(with(LocalDensity.current) { showCoverText.intValue.toDp() })
        )
    } else {
        Column(
            modifier = Modifier.onSizeChanged {
                showCoverText.intValue = it.height
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // previewSize is read as width and x offset, like imageSize above; it is non-null here
            // because the warning is non-empty only when previewSize is non-null.
            TriangleHint(
                previewSize.value!!.first, previewSize.value!!.second,
                warning
            )
        }
    }
    // Rebuilt when the url list changes; derivedStateOf also recomputes when the map entries it
    // read change.
    val infoState = remember(imageUrlState.value) {
        derivedStateOf {
            imagePathInfos(
                imageUrlState.value,
                mapStates
            )
        }
    }
    // Reading the value here makes infos a key of the effect below, so collection restarts
    // whenever the info list changes.
    val infos = readPathInfos(infoState)
    LaunchedEffect(state, infos) {
        // Every layout or scroll change of the strip is passed to VisibleItemsCollector together
        // with the model and infoState.
        snapshotFlow { state.layoutInfo }
            .collect(
                VisibleItemsCollector(
                    model,
                    infoState
                )
            )
    }
}

/**
 * Keeps imageUrls order but skips urls with no map entry. For example, three urls with only two
 * mapped give two infos, so positions here can differ from positions in imageUrls.
 */
private fun imagePathInfos(
    images: List<ImageUrl>,
    mapStates: SnapshotStateMap<String, ImagePathInfo>
): List<ImagePathInfo> {
    val imageInfos = mutableListOf<ImagePathInfo>()
    images.forEach {
        mapStates[it.sourceUrl]?.let {
            imageInfos.add(it)
        }
    }
    return imageInfos
}

/**
 * The index is ignored, so an item keeps its key when reordering changes its position.
 */
private fun imageKey(index: Int, imageUrl: ImageUrl): Any {
    return imageUrl.sourceUrl
}

/**
 * Draws one thumbnail cell: a 3dp white border when its position equals selectedIndex and a 1dp
 * translucent border otherwise, with a red bar underneath when the image needs cropping.
 */
@kotlin.OptIn(ExperimentalGlideComposeApi::class)
@Composable
internal fun BottomImagesItem(
    model: PreEditViewModel,
    index: Int,
    info: ImagePathInfo,
) {
    val selectedIndex = model.selectedIndex.collectAsState()
    val selectedState = selectedIndex.value == index
    val borderWidth = if (selectedState) 3.dp else 1.dp
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            modifier = Modifier
                .clickable {
                    // Selection is by position in imageUrls, not by url.
                    selectImage(model, index = index)
                }
                .padding(horizontal = 6.dp)
                .height(ImagePathInfo.defaultSize + 2.dp)
                .width(info.viewWidth + 2.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            val borderColor = if (selectedState) Color.White else Color.White.copy(alpha = 0.6f)
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(info.viewHeight.coerceAtMost(ImagePathInfo.defaultSize) + 2.dp)
                    .offset(info.viewOffsetX, info.viewOffsetY)
                    .border(borderWidth, borderColor, RoundedCornerShape(4.dp))
                    .padding(1.dp),
                contentAlignment = Alignment.TopStart
            ) {
                GlideImage(
                    model = info.imagePath,
                    contentDescription = "",
                    modifier = Modifier
                        .size(info.viewWidth, info.viewHeight)
                        .align(Alignment.TopCenter)
                        .clip(RoundedCornerShape(2.dp)),
                    contentScale = ContentScale.Fit
                )
            }
        }
        // A transparent bar keeps the same 3dp height, so cells line up whether or not they need
        // cropping.
        val color = if (info.needsCrop) Color(0xFFF44336) else Color.Transparent
        Box(
            modifier = Modifier
                .padding(top = 4.dp)
                .width(info.viewWidth + 2.dp)
                .height(3.dp)
                .background(color = color, RoundedCornerShape(50))
        )
    }
}

private fun selectImage(model: PreEditViewModel, index: Int) {
    model.selectedIndex.update { index }
}

@Composable
private fun BottomNextStepItem(model: PreEditViewModel) {
    val context = LocalContext.current
    Box(
        modifier = Modifier
            .size(72.dp)
            .clickable {
                model.onDoneClicked(context)
            },
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .width(56.dp)
                .height(28.dp)
                .clip(RoundedCornerShape(6.dp))
                .background(ThemeLocals.LocalThemeColors.current.primaryColor),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = if (model.config.action == "action_edit_return_to_submit") "完成" else "下一步",
                color = Color.White,
                fontSize = 14.sp
            )
        }
    }
}

@Composable
private fun BottomPreEdit(model: PreEditViewModel) {
    Row(
        modifier = Modifier
            .padding(top = 12.dp)
            .background(color = scrimColor)
            .padding(bottom = 12.dp)
            .fillMaxWidth()
            .navigationBarsPadding(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceAround
    ) {
        val context = LocalContext.current
        BottomPreEditItem(
            modifier = Modifier.clickable {
                model.onDoddleClicked(context)
            },
            iconId = R.drawable.ic_photo_crop,
            text = "涂鸦"
        )
        BottomPreEditItem(
            modifier = Modifier.clickable {
                model.onAddTextClicked(context)
            },
            iconId = R.drawable.ic_photo_text,
            text = "添加文字"
        )
        BottomPreEditItem(
            modifier = Modifier.clickable {
                model.onCropClicked(context)
            },
            iconId = R.drawable.ic_photo_rotate,
            text = "裁剪旋转"
        )
        BottomNextStepItem(model)
    }
}

@Composable
private fun BottomPreEditItem(
    modifier: Modifier,
    @DrawableRes iconId: Int,
    text: String
) {
    // The fixed 72dp size comes before the caller's modifier, so the clickable area is the whole
    // 72dp cell.
    Column(
        modifier = Modifier
            .size(72.dp)
            .then(modifier),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = iconId),
            contentDescription = text,
            modifier = Modifier
                .size(24.dp),
            colorFilter = ColorFilter.tint(Color.White),
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = text,
            color = Color.White,
        )
    }
}

/**
 * Full-size pager preview kept in step with selectedIndex in both directions. Video playback
 * follows the page that has settled exactly in place.
 */
@OptIn(UnstableApi::class)
@ExperimentalGlideComposeApi
@Composable
private fun LargePhotoDisplay(modifier: Modifier, model: PreEditViewModel) {
    val currentIndex = model.selectedIndex.collectAsState()
    // The map comes from PhotoPickerUtils for this config and is looked up once.
    val mapStates = remember { PhotoPickerUtils.getStateMap(model.config) }
    val imageUrls = model.imageUrls.collectAsState()
    val activity = LocalContext.current
    val videoToolKit = rememberListVideoToolKit()
    LaunchedEffect(currentIndex.value) {
        videoToolKit.onPageSelected(currentIndex.value)
    }
    // The player is reset whenever the number of images changes, for example after removing or
    // adding one.
    LaunchedEffect(imageUrls.value.size) {
        videoToolKit.player.reset()
    }
    Box(
        modifier = modifier
            .fillMaxSize(),
    ) {
        // The page count lambda reads imageUrls, so the pager follows the list size; initialPage
        // only applies when the state is first created.
        val pagerState = rememberPagerState(
            initialPage = currentIndex.value
        ) { imageUrls.value.size }

        // 当前页索引变化时，更新selectedIndex
        LaunchedEffect(pagerState) {
            snapshotFlow { pagerState.targetPage to pagerState.currentPage }
                .collect(
                    CurrentPageCollector(model, currentIndex)
                )
        }
        // 当前页停稳时的索引
        val stableCurrentIndex = remember { mutableStateOf(currentIndex.value) }
        // 当当前页和指定索引不同时，滚动到指定索引位置
        LaunchedEffect(currentIndex.value) {
            // Skips scrolling when the pager is already heading to the selected page, as after a
            // user swipe.
            if (pagerState.targetPage != currentIndex.value) {
                pagerState.requestScrollToPage(currentIndex.value)
            }
        }
        HorizontalPager(
            state = pagerState,
            modifier = modifier
                .fillMaxSize(),
            key = { index ->
                imageUrls.value[index].sourceUrl
            }
        ) { index ->
            val source = imageUrls.value[index].sourceUrl
            // map中还没有数据时使用默认数据
            val data = mapStates[source] ?: RichPhotoData(source)
            // Looked up again only when the list changes; source comes from the same list, so a
            // match is normally found.
            val imageUrl = remember(imageUrls.value) {
                imageUrls.value.firstOrNull { it.sourceUrl == source }
            }
            // Per-page flag passed to imagePreviewItem and written through PagePreviewEffect with
            // this page's index and the stable index.
            val playedWhenPageVisible = remember {
                mutableStateOf(false)
            }
            imagePreviewItem(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorResource(id = R.color.white_overlay)),
                photo = data,
                videoToolKit = videoToolKit,
                playedWhenPageVisible = playedWhenPageVisible.value,
                showButtons = true,
                imageUrl = imageUrl,
                onLiveEnableChanged = {
                    model.setLiveEnable(
                        source,
                        liveSoundEnable = it
                    )
                },
                onLiveChanged = {
                    model.setLiveEnable(
                        source,
                        liveEnable = it
                    )
                }
            )
            // Restarts each time the stable index changes, including changes to -1 during a swipe.
            LaunchedEffect(
                stableCurrentIndex.value,
                block = PagePreviewEffect(index, playedWhenPageVisible, stableCurrentIndex)
            )
        }
        // 当前是否稳定
        LaunchedEffect(pagerState) {
            // Emits -1 while scrolling or while the current page is not exactly aligned (offset
            // not 0), and otherwise the current page. For example, a pager settled on page 2 gives
            // 2, and mid-swipe gives -1.
            snapshotFlow {
                if (pagerState.isScrollInProgress) {
                    -1
                } else {
                    pagerState.layoutInfo.visiblePagesInfo.firstOrNull { it.index == pagerState.currentPage }
                        ?.takeIf { it.offset == 0 }
                        ?.index
                        ?: -1
                }
            }.collect(StableIndexCollector(stableCurrentIndex))
        }
    }
    val scope = rememberCoroutineScope()
    // The job runs in the remembered scope, not in the effect's own scope, so a later index change
    // does not cancel an earlier SelectedPhotoSync; they end only when this composable leaves.
    LaunchedEffect(currentIndex.value) {
        scope.launch(
            block = SelectedPhotoSync(
                currentIndex = currentIndex,
                imageUrls = imageUrls,
                activity = activity,
                model = model
            )
        )
    }

}

@Composable
private fun PickPhotoUI(modifier: Modifier, model: PreEditViewModel) {
    val context = LocalContext.current
    Box(
        modifier = modifier
            .padding(horizontal = 6.dp)
            .padding(top = (ImagePathInfo.defaultSize + 2.dp - 32.dp) / 2)
            .size(32.dp)
            .offset(0.dp, 5.dp)
            .clip(RoundedCornerShape(2.dp))
            .background(Color.White)
            .clickable {
                val activity = ContextUtils.findActivity(context)
                // The context must resolve to an Activity; a missing EXTRA_CONFIG falls back to a
                // default PreviewConfig.
                val config = activity!!.intent.getParcelableExtra<PreviewConfig>("EXTRA_CONFIG")
                model.navigateToEdit(context, config ?: PreviewConfig())
            },
        contentAlignment = Alignment.TopStart
    ) {
        Icon(
            Icons.Filled.Add,
            contentDescription = "",
            modifier = Modifier
                .size(24.dp)
                .align(Alignment.Center),
            tint = Color.Black
        )
    }
}

@Composable
private fun PreEditAppBar(model: PreEditViewModel, isTouching: Boolean) {
    val activity = LocalContext.current
    Row(
        modifier = Modifier
            .background(color = scrimColor)
            .statusBarsPadding()
            .height(52.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Box(
            Modifier
                .fillMaxHeight()
                .width(52.dp)
                .clickable {
                    // Back simply finishes the activity; nothing is saved here.
                    ContextUtils.findActivity(activity)?.finish()
                },
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = Icons.Filled.ArrowBack,
                contentDescription = null,
                tint = Color.White
            )
        }
        Spacer(modifier = Modifier.weight(1f))
        // The delete button is hidden while in touching (returnToPreview) mode.
        if (!isTouching) {
            // 移除按钮
            Box(
                Modifier
                    .fillMaxHeight()
                    .width(52.dp)
                    .clickable {
                        model.onRemoveClicked(activity)
                    },
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Outlined.Delete,
                    contentDescription = null,
                    tint = Color.White
                )
            }
        }
    }
}

@kotlin.OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun PreEditContent(model: PreEditViewModel) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.white_overlay)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val isTouching = model.returnToPreview.collectAsState()
        PreEditAppBar(model, isTouching.value)
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.TopStart,
        ) {
            if (isTouching.value) {
                LargePhotoDisplay(Modifier.fillMaxSize(), model)
            } else {
                BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
                    // Width divided by height gives a Float ratio. Screens taller than 3:4 get a
                    // maxWidth × maxWidth·4/3 preview, for example 360×800dp gives 0.45 < 0.75 and
                    // so 360×480dp, while 400×500dp gives 0.8 and fills the space.
                    val size = if (maxWidth / maxHeight < 3f / 4f) {
                        Modifier.size(maxWidth, maxWidth / 3 * 4)
                    } else {
                        Modifier.size(maxWidth, maxHeight)
                    }
                    LargePhotoDisplay(size.align(Alignment.TopCenter), model)
                }

            }
        }
        // The thumbnail strip is dropped in touching mode, so the preview gets its height.
        if (!isTouching.value) {
            BottomImages(model)
        }
        BottomPreEdit(model)
    }
}

/**
 * Draws a small arrow over the image's horizontal range, then places a warning bubble centered if
 * that covers the image, otherwise starting at the image and kept inside the width.
 */
@Composable
private fun TriangleHint(imageWidth: Int, offsetX: Int, text: String) {
    val density = LocalDensity.current
    val color = Color(0xFFF44336).copy(alpha = 0.5f)
    // No key and no state read, so the path is built once with the density of the first
    // composition.
    val path = remember {
        derivedStateOf {
            trianglePath(density)
        }
    }
    Box(
        Modifier
            .padding(top = 8.dp)
            .width(with(density) { imageWidth.toDp() })
            .offset(with(density) { offsetX.toDp() }, 0.dp), contentAlignment = Alignment.TopStart
    ) {
        // The path points down and the 180° rotation turns it to point up, toward the thumbnails.
        Canvas(
            modifier = Modifier
                .rotate(180f)
                .size(10.dp, 5.dp)
                .align(Alignment.Center)
        ) {
            drawPath(path.value, color)
        }
    }
    // With 0dp padding, paddingInPx is 0 and the clamping below uses the full width.
    val padding = 0.dp
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = padding),
        contentAlignment = Alignment.TopStart
    ) {
        val paddingInPx = with(density) { padding.toPx() }
        Text(
            modifier = Modifier
                .layout { measurable, constraints ->
                    val placeable = measurable.measure(
                        constraints = constraints
                    )
                    // The layout takes the full max width, so the bubble can be placed anywhere
                    // along it.
                    layout(
                        constraints.maxWidth,
                        max(placeable.height, constraints.minHeight)
                    ) {
                        // Example: maxWidth 1000 and bubble 400 give 300..700. An image at
                        // 350..450 fits, so the bubble is centered. An image at 50..150 places the
                        // bubble at 50. An image at 900..1000 gives 900..1300, which overflows and
                        // shifts back by 300 to 600.
                        val parentBoxX = (constraints.maxWidth - placeable.measuredWidth) / 2
                        val parentBoxEndX = parentBoxX + placeable.measuredWidth
                        val newX = offsetX
                        val endNewX = offsetX + imageWidth
                        // 居中时能覆盖图片范围就居中，否则从图片位置开始并限制在边界内
                        if (parentBoxX + paddingInPx <= newX
                            && endNewX <= parentBoxEndX - paddingInPx
                        ) {
                            placeable.placeRelative(parentBoxX, 0)
                        } else {
                            val newRect =
                                RectF(
                                    (newX - paddingInPx),
                                    0f,
                                    placeable.measuredWidth + (newX - paddingInPx),
                                    0f
                                )
                            if (newRect.left < paddingInPx) {
                                newRect.offset(paddingInPx - newRect.left, 0f)
                            } else if (newRect.right > constraints.maxWidth - paddingInPx) {
                                newRect.offset(
                                    -(newRect.right - constraints.maxWidth + paddingInPx),
                                    0f
                                )
                            }
                            placeable.placeRelative(newRect.left.toInt(), 0)
                        }
                    }
                }
                .background(color, RoundedCornerShape(6.dp))
                .padding(horizontal = 10.dp, vertical = 8.dp),
            text = text,
            color = Color.White,
            fontSize = 12.sp
        )
    }
}

/**
 * Builds a triangle 10dp wide and 6dp tall with a flat top edge and its point at bottom center.
 */
private fun trianglePath(density: Density): Path {
    val triangleWidth = with(density) { 10.dp.toPx() }
    val triangleHeight = with(density) { 6.dp.toPx() }
    val polygonLinePath = Path()
    polygonLinePath.moveTo(0f, 0f)
    polygonLinePath.lineTo(triangleWidth, 0f)
    polygonLinePath.lineTo(triangleWidth / 2, triangleHeight)
    polygonLinePath.close()
    return polygonLinePath
}

/**
 * These helpers only read or write .value; a read made during composition subscribes the calling
 * scope to that state.
 */
fun readPathInfos(infoState: State<List<ImagePathInfo>>): List<ImagePathInfo> {
    return infoState.value
}

fun readImageUrls(imageUrlState: State<List<ImageUrl>>): List<ImageUrl> {
    return imageUrlState.value
}

fun readCurrentIndex(currentIndex: State<Int>): Int {
    return currentIndex.value
}

fun readMutableIndex(stableCurrentIndex: MutableState<Int>): Int {
    return stableCurrentIndex.value
}

fun writeMutableIndex(stableCurrentIndex: MutableState<Int>, value: Int) {
    stableCurrentIndex.value = value
}

fun writeMutableFlag(flag: MutableState<Boolean>, value: Boolean) {
    flag.value = value
}
