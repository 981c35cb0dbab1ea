/*
 * Compose screens for a full-screen photo picker, all driven by one PhotoPickerViewModel.
 * PhotoPickerScreen hands the intent to the view model once, collects its flows, and stacks
 * several layers in a Box: the photo grid (or a loading or error view), a directory drop-down, a
 * top bar and, in multi-select, a bottom bar. Grid cells look up their RichPhotoData in a map from
 * PhotoPickerUtils, keyed by photo key. Each cell derives its selection number from the selected
 * list and reports its window bounds to the view model, keyed by path. The drop-down follows the
 * view model's directoryExpanded flag, which the top bar title toggles. Both bars take 52dp plus
 * the system bar insets, and the grid padding and menu constraints reserve the same space.
 */
package com.braritro.market.view.photo

import android.content.Intent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toAndroidRect
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import coil.request.ImageRequest
import coil.size.Scale
import com.braritro.market.R
import com.braritro.market.model.ImageUrl
import com.braritro.market.util.ContextUtils
import com.braritro.market.view.goodsRanking.LocalThemeColors
import com.braritro.market.view.photo.picker.PhotoPickerUtils
import com.braritro.market.view.photo.preview.RichPhotoData
import com.braritro.market.view.photo.preview.hdrSign
import com.braritro.market.view.photo.preview.scrimColor
import com.braritro.market.widget.coloredShadow
import com.braritro.market.media.PhotoDirectory
import com.braritro.market.media.PhotoItem
import kotlinx.coroutines.launch

/**
 * Builds the screen as layers in one Box, with later children drawn above earlier ones: the photo
 * area, the directory menu, the top bar and, in multi-select, the bottom bar. onConfirm goes to
 * the grid as its onPreview callback and also to the bottom bar. onPickExternal goes to the top
 * bar.
 */
@Composable
fun PhotoPickerScreen(
    intent: Intent,
    onConfirm: () -> Unit,
    onPickExternal: () -> Unit,
    viewModel: PhotoPickerViewModel = viewModel()
) {
    val context = LocalContext.current
    val theme = LocalThemeColors.current

    // Keyed on Unit, so handleIntent runs once, when the screen first enters composition; a
    // different intent passed on a later recomposition is not handled again.
    LaunchedEffect(Unit) {
        viewModel.handleIntent(context, intent)
    }

    // Each flow is collected as Compose state, so a new emission recomposes only the code that
    // reads that value.
    val ui by viewModel.uiState().collectAsState()
    val directories by viewModel.directories().collectAsState()
    val current by viewModel.currentDirectory().collectAsState()
    val photos by viewModel.photoItems().collectAsState()
    val selected by viewModel.selectedImages().collectAsState()
    val expanded by viewModel.directoryExpanded().collectAsState()
    val scope = rememberCoroutineScope()

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.TopStart
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // Loading takes precedence over an error, and the grid shows only when neither is set;
            // the error view gets an empty retry lambda.
            when {
                ui.isLoading -> LoadingIndicator()
                ui.errorMessage != null -> ErrorMessage(ui.errorMessage ?: "") {}

                else -> PhotoGrid(photos, selected, { onConfirm() }, viewModel)
            }
        }

        // Choosing a directory calls selectDirectory and then reloadPhotos, in that order. A tap
        // on the dimmed backdrop calls only reloadPhotos.
        DirectorySelector(
            model = viewModel,
            expanded = expanded,
            directories = directories,
            currentDirectory = current,
            onDirectorySelected = { directory ->
                viewModel.selectDirectory(directory)
                viewModel.reloadPhotos()
            },
            onRefreshPhotos = { viewModel.reloadPhotos() }
        )

        // The empty click handler with no indication lets the bar take taps over its own area, so
        // they do not reach grid cells drawn beneath it. statusBarsPadding comes before height, so
        // the bar is 52dp tall below the status bar inset.
        PhotoPickerTopBar(
            Modifier
                .fillMaxWidth()
                .background(scrimColor)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) { }
                .statusBarsPadding()
                .height(52.dp),
            viewModel,
            onPickExternal
        )

        // Single-select mode shows no bottom bar, which is why DirectorySelector reserves bottom
        // space only when singleSelect is false.
        if (!viewModel.config().singleSelect()) {
            // Uses the same tap-absorbing, inset-then-height arrangement as the top bar, aligned
            // to the bottom edge above the navigation bar inset.
            PhotoPickerBottomBar(
                Modifier
                    .fillMaxWidth()
                    .background(scrimColor)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) { }
                    .align(Alignment.BottomCenter)
                    .navigationBarsPadding()
                    .height(52.dp),
                viewModel,
                { onConfirm() }
            )
        }
    }
}

/**
 * Three controls. The leading arrow finishes the hosting activity found through ContextUtils, and
 * does nothing if none is found. The trailing MoreVert button calls onBack, which the screen wires
 * to onPickExternal. The centred title toggles the directory menu.
 */
@Composable
private fun PhotoPickerTopBar(
    modifier: Modifier,
    model: PhotoPickerViewModel,
    onBack: () -> Unit
) {
    val currentDirectory by model.currentDirectory().collectAsState()
    val expanded by model.directoryExpanded().collectAsState()
    // Animates the arrow between 0 and 180 degrees, so it flips while the menu is open.
    val rotation by animateFloatAsState(
        targetValue = if (expanded) 180f else 0f
    )

    val context = LocalContext.current

    Box(modifier, contentAlignment = Alignment.TopStart) {
        IconButton(onClick = {
            ContextUtils.findActivity(context)?.finish()
        }, modifier = Modifier.width(56.dp)) {
            Icon(
                Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = null,
                tint = Color.White
            )
        }

        IconButton(onClick = { onBack() }, modifier = Modifier
            .width(56.dp)
            .align(Alignment.CenterEnd)) {
            Icon(
                Icons.Default.MoreVert,
                contentDescription = null,
                tint = Color.White
            )
        }

        // The row is centred and fills the bar's height, so the whole title strip is the tap
        // target. If no directory is current, the title is empty but the arrow still shows.
        Row(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxHeight()
                .padding(horizontal = 8.dp)
                .clickable {
                    model.toggleDirectoryExpanded()
                },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = currentDirectory?.name() ?: "",
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )

            Icon(
                Icons.Default.KeyboardArrowDown,
                contentDescription = "选择目录",
                modifier = Modifier.rotate(rotation),
                tint = Color.White
            )
        }
    }
}

/**
 * Bottom bar for multi-select: a left text button calls confirmSelection, a right pill calls
 * onConfirm, and a centred count sits over both.
 */
@Composable
private fun PhotoPickerBottomBar(
    modifier: Modifier,
    model: PhotoPickerViewModel,
    onConfirm: () -> Unit
) {
    val theme = LocalThemeColors.current
    // Read, so that the bar is drawn again with the intent's config (its count) once loading ends.
    model.uiState().collectAsState().value
    val context = LocalContext.current
    val selected by model.selectedImages().collectAsState()

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Disabled and drawn at half opacity while nothing is selected. When enabled, it
            // passes onConfirm on to confirmSelection together with the context instead of calling
            // it directly.
            Box(
                modifier = Modifier
                    .padding(12.dp)
                    .clickable(enabled = selected.isNotEmpty()) {
                        model.confirmSelection(context, onConfirm = onConfirm)
                    },
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    "预览", color = if (selected.isNotEmpty()) {
                        Color.White
                    } else Color.White.copy(alpha = 0.5f),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
            }

            Spacer(Modifier.weight(1f))

            // Modifier order matters here: the outer 12dp padding lies outside the clip and
            // background, while the 16dp horizontal padding sits inside the coloured pill around
            // the text. The pill stays clickable even when the selection is empty.
            Box(
                Modifier
                    .padding(12.dp)
                    .height(28.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(theme.primary())
                    .clickable { onConfirm() }
                    .padding(horizontal = 16.dp),
                contentAlignment = Alignment.Center
            ) {
                // An empty configured text falls back to the built-in label.
                Text(
                    text = model.config().confirmText().ifEmpty { "确定" },
                    color = Color.White,
                    fontSize = 12.sp
                )
            }
        }

        // Shows the selected count over the configured maximum, so 3 chosen with maxCount 9 reads
        // 3/9. It is centred across the whole bar, independent of the Row's layout.
        Text(
            "已选择 (${selected.size}/${model.config().maxCount()})",
            modifier = Modifier.align(Alignment.Center),
            color = Color.White,
            fontSize = 16.sp
        )
    }
}

/**
 * Grid of photo cells for the current directory. The column count comes from the window width, and
 * each cell's data comes from a map obtained once from the config. A cell's selection number is
 * its one-based position in selected.
 */
@Composable
private fun PhotoGrid(
    photos: List<PhotoItem>,
    selected: List<ImageUrl>,
    onPreview: () -> Unit,
    model: PhotoPickerViewModel
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    // containerSize is in pixels and is turned into dp with the current density; for example, 1080
    // px at density 2.625 is about 411 dp.
    val maxWidthDp = with(density) { LocalWindowInfo.current.containerSize.width.toDp() }

    // Below 380 dp gives 3 columns, up to 550 dp gives 4, up to 840 dp gives 5, and anything wider
    // gives 6; the 411 dp example lands on 4.
    val columns = when {
        maxWidthDp < 380.dp -> 3
        maxWidthDp <= 550.dp -> 4
        maxWidthDp <= 840.dp -> 5
        else -> 6
    }
    val currentDirectory by model.currentDirectory().collectAsState()
    val scope = rememberCoroutineScope()
    val gridState = rememberLazyGridState()

    // Runs again whenever the current directory changes, jumping the grid back to its first item;
    // a null directory leaves the scroll position as it is.
    LaunchedEffect(currentDirectory) {
        if (currentDirectory != null) {
            gridState.scrollToItem(0, 0)
        }
    }

    // remember has no key, so the map is obtained once and kept while the grid stays in
    // composition.
    val stateMap = remember { PhotoPickerUtils.getStateMap(model.config()) }

    // Inset sizes are read in pixels and converted to dp so they can be added to the bars' 52dp.
    val statusBarHeight = with(density) {
        WindowInsets.statusBars.getTop(this).toDp()
    }

    val navigationBarHeight = with(density) {
        WindowInsets.navigationBars.getBottom(this).toDp()
    }

    // Top and bottom content padding equal the bars' heights plus insets, so the first and last
    // rows can scroll clear of both bars. The bottom space is reserved even in single-select mode,
    // where no bottom bar is drawn.
    LazyVerticalGrid(
        GridCells.Fixed(columns),
        Modifier
            .fillMaxSize()
            .background(colorResource(R.color.black_99)),
        gridState,
        contentPadding = PaddingValues(
            start = 2.dp,
            top = 52.dp + statusBarHeight,
            end = 2.dp,
            bottom = navigationBarHeight + 52.dp
        ),
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        // Cells are keyed by the photos' own keys, so a cell keeps its remembered state when the
        // list changes order. Keys must be unique within the list.
        itemsIndexed(
            photos,
            key = { _, it -> it.key() },
        ) { index, photo ->
            val data = stateMap[photo.key()] ?: return@itemsIndexed
            // Matching uses isSameAs against the rich data; imageUrl stays null when the photo is
            // not selected.
            val imageUrl = selected.firstOrNull {
                it.isSameAs(data)
            }

            // With selected [a, b, c] and a match on b, indexOf gives 1 and the number is 2. Since
            // the list holds no nulls, an unmatched photo gets indexOf(null) = -1 and the number
            // 0.
            val number = selected.indexOf(imageUrl) + 1
            // A tap on the cell passes its index within photos to selectPhoto, together with
            // onPreview.
            PhotoGridItem(data, index, number, imageUrl, { model.selectPhoto(context, index, onPreview) }, model)
        }
    }
}

/**
 * One square cell. It asks PhotoPickerUtils to fill data for its path and reports its window
 * bounds to the view model. It draws the thumbnail with dimming when selected, plus optional live
 * or HDR badges. In multi-select it also draws a numbered corner badge.
 */
@Composable
internal fun PhotoGridItem(
    richPhotoData: RichPhotoData,
    index: Int,
    selectedNumber: Int,
    url: ImageUrl?,
    onPreview: () -> Unit,
    viewModel: PhotoPickerViewModel
) {
    val context = LocalContext.current
    // Keyed on path, so the fill call runs once per path while the cell is composed, and again if
    // the cell is reused for another path.
    LaunchedEffect(richPhotoData.path()) {
        PhotoPickerUtils.fillRichPhotoDataToMap(
            context,
            richPhotoData.path(),
            viewModel.config(),
            false
        )
    }

    // aspectRatio(1f) makes the cell as tall as its column is wide.
    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .onGloballyPositioned { coordinates ->
                val rect = coordinates.boundsInWindow()
                // Called after every layout pass that places this cell, including while scrolling,
                // so the recorded rect follows the cell. toInt truncates the float bounds to whole
                // pixels.
                viewModel.recordItemBounds(
                    richPhotoData.path(),
                    android.graphics.Rect(
                        rect.left.toInt(),
                        rect.top.toInt(),
                        rect.right.toInt(),
                        rect.bottom.toInt()
                    )
                )
            }
            .clickable { onPreview() }
    ) {
        // When the cell leaves composition, Rect.Zero is recorded for its path, so the on-screen
        // bounds of a photo no longer shown do not linger.
        DisposableEffect(Unit) {
            onDispose {
                viewModel.recordItemBounds(richPhotoData.path(), Rect.Zero.toAndroidRect())
            }
        }

        // The request is rebuilt only when the path changes, and the same placeholder drawable
        // shows while loading and on failure. Scale.FILL with Crop fills the square and trims the
        // longer side.
        val request = remember(richPhotoData.path()) {
            ImageRequest.Builder(context)
                .data(richPhotoData.path())
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .crossfade(true)
                .scale(Scale.FILL)
                .build()
        }

        AsyncImage(
            model = request,
            contentDescription = "图片",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        // Selected cells get a 30% black wash over the image.
        if (url != null) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = Color.Black.copy(0.3f))
            )
        }

        // Badges appear only when isLive is true. Inside that branch a live video shows a live
        // icon; otherwise the HDR flag decides whether hdrSign is drawn.
        if (richPhotoData.isLive()) {
            if (url == null) {
                // 显示未选中状态的标识
                if (richPhotoData.isLiveVideo()) {
                    // Unselected cells only display the live state held in the rich data; they
                    // offer no toggle.
                    val icon = if (richPhotoData.isLiveOn()) {
                        R.drawable.ic_compose_live_on
                    } else {
                        R.drawable.ic_compose_live_off
                    }

                    Icon(
                        painter = painterResource(id = icon),
                        contentDescription = "Live Photo",
                        modifier = Modifier
                            .padding(horizontal = 3.dp, vertical = 1.dp)
                            .size(28.dp),
                        tint = Color.White
                    )
                } else if (richPhotoData.isHdr) {
                    hdrSign(Modifier.padding(5.dp))
                }
            } else {
                // 显示选中状态的标识
                if (richPhotoData.isLiveVideo()) {
                    // A selected live video shows a toggle whose state comes from the selection
                    // entry, where any livePhotoEnable above 0 counts as on. A tap sends the
                    // opposite state for this path.
                    val enabled = url.livePhotoEnable > 0
                    val icon = if (enabled) R.drawable.ic_live_toggle_on else R.drawable.ic_live_toggle_off
                    Image(
                        painter = painterResource(id = icon),
                        contentDescription = "LivePhoto 切换",
                        modifier = Modifier
                            .padding(5.dp)
                            .wrapContentWidth()
                            .height(20.dp)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                            ) {
                                viewModel.setLivePhotoEnabled(context, richPhotoData.path(), !enabled)
                            }
                    )
                } else if (richPhotoData.isHdr) {
                    hdrSign(Modifier.padding(5.dp))
                }
            }
        }

        // The scope is tied to this cell, so a launched preview call is cancelled if the cell
        // leaves composition.
        val scope = rememberCoroutineScope()
        if (!viewModel.config().singleSelect()) {
            // clickable comes before padding and size, so the tap area is 30dp square: the 20dp
            // badge plus 5dp on each side.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) {
                        scope.launch {
                            viewModel.previewPhoto(context, richPhotoData)
                        }
                    }
                    .padding(5.dp)
                    .size(20.dp)
                    .then(
                        if (url != null) {
                            // A selected badge is a filled 20dp circle in the theme colour, since
                            // the 10dp corner radius is half its size, and shows the number. An
                            // unselected badge is a white ring with a light shadow and no text.
                            Modifier.background(
                                LocalThemeColors.current.primary(),
                                RoundedCornerShape(10.dp)
                            )
                        } else {
                            Modifier
                                .border(2.dp, Color.White, RoundedCornerShape(10.dp))
                                .coloredShadow(Color.Black, 0.1f, 10.dp, 4.dp, 0.dp, 2.dp)
                        }
                    ),
                contentAlignment = Alignment.Center
            ) {
                if (url != null) {
                    Text(
                        text = "$selectedNumber",
                        color = Color.White,
                        fontSize = 14.sp
                    )
                }
            }
        }
    }
}

/**
 * Drop-down directory list over the grid, driven only by expanded; nothing here sets that flag. As
 * the animation runs from 0 to 1, the backdrop darkens, the strip behind the top bar fades in, and
 * the list slides down from under the bar.
 */
@Composable
private fun DirectorySelector(
    model: PhotoPickerViewModel,
    expanded: Boolean,
    directories: List<PhotoDirectory>,
    currentDirectory: PhotoDirectory?,
    onDirectorySelected: (PhotoDirectory) -> Unit,
    onRefreshPhotos: () -> Unit
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        val state = rememberLazyListState()
        // progress is read before the early return, so this composable keeps recomposing as the
        // animation moves. While progress sits at 0, nothing else is emitted and taps reach the
        // layers beneath.
        val progress by animateFloatAsState(if (expanded) 1f else 0f)
        if (progress == 0f) {
            return@Box
        }

        // Full-screen backdrop whose darkness follows progress; at progress 0.5 it is 25% black.
        // Tapping it calls onRefreshPhotos.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(color = Color.Black.copy(alpha = progress * 0.5f))
                .clickable(
                    remember { MutableInteractionSource() },
                    null
                ) {
                    onRefreshPhotos()
                }
        )

        // Has no content, so its size is just its padding: 52dp plus the status bar height. The
        // background comes before the padding, so it covers the whole strip behind the top bar.
        Box(
            Modifier
                .background(Color.Black.copy(0.87f * progress))
                .fillMaxWidth()
                .padding(top = 52.dp)
                .statusBarsPadding()
        )

        // The constraints leave out the top bar, and in multi-select also the bottom bar and
        // navigation inset, so maxHeight is the space between the bars.
        BoxWithConstraints(
            Modifier
                .then(
                    if (model.config().singleSelect()) {
                        Modifier.fillMaxWidth().statusBarsPadding().padding(top = 52.dp)
                    } else {
                        Modifier.fillMaxWidth().statusBarsPadding()
                            .padding(top = 52.dp).navigationBarsPadding().padding(bottom = 52.dp)
                    }
                )
        ) {
            // Measured list height in pixels; it is 0 until the list is first measured.
            var menuHeight by remember { mutableStateOf(0) }

            // Caps the list at 70% of the space between the bars, so 600 dp available allows at
            // most 420 dp, and fades it with progress.
            Column(
                modifier = Modifier
                    .wrapContentHeight()
                    .alpha(progress)
                    .heightIn(max = this.maxHeight * 0.7f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The empty click handler gives the list its own tap handling, so taps between
                // rows are not passed to the backdrop underneath.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .offset {
                            // Moves the list up by the part of its height not yet revealed: a 900
                            // px list at progress 0.25 is offset by -675 px, and at 1 by 0. Before
                            // the first measure, menuHeight is 0 and there is no shift.
                            IntOffset(0, (menuHeight * (progress - 1)).toInt())
                        }
                        .wrapContentSize()
                        .background(Color.Black.copy(0.87f))
                        .onSizeChanged { menuHeight = it.height }
                        .clickable { },
                    state = state
                ) {
                    // A row is marked when it equals the current directory by ==.
                    items(directories) { directory ->
                        DirectoryItem(
                            directory = directory,
                            isSelected = directory == currentDirectory,
                            onClick = { onDirectorySelected(directory) }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Centred spinner filling the photo area while loading.
 */
@Composable
private fun LoadingIndicator() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

/**
 * Centres the message in white text, with a 16dp gap below it.
 */
@Composable
private fun ErrorMessage(message: String, onRetry: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = message, color = Color.White, fontSize = 16.sp, textAlign = TextAlign.Center)
        Spacer(Modifier.height(16.dp))
    }
}

/**
 * One menu row showing the cover thumbnail, the name and the photo count, plus a check mark in the
 * theme colour when the row is selected.
 */
@Composable
internal fun DirectoryItem(directory: PhotoDirectory, isSelected: Boolean, onClick: () -> Unit) {
    val theme = LocalThemeColors.current

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                onClick()
            }
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        AsyncImage(
            model = directory.cover(),
            contentDescription = "",
            modifier = Modifier
                .size(52.dp)
                .clip(RoundedCornerShape(8.dp)),
            contentScale = ContentScale.Crop
        )
        Spacer(modifier = Modifier.width(10.dp))
        Text(
            text = directory.name(),
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
        // The count is the size of photos() for this directory, so 12 photos shows as (12) in
        // full-width brackets.
        Text(
            text = "（${directory.photos().size}）",
            color = Color.White.copy(0.7f),
            fontSize = 14.sp
        )
        Spacer(Modifier.weight(1f))
        if (isSelected) {
            Icon(
                Icons.Default.Check,
                contentDescription = "已选中",
                modifier = Modifier.size(24.dp),
                tint = theme.primary()
            )
        }
    }
}
