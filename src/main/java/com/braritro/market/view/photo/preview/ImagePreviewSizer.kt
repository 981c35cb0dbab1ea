package com.braritro.market.view.photo.preview

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.min
import androidx.compose.ui.unit.max
import com.braritro.market.manager.ImageManager
import com.braritro.market.model.ImageUrl
import com.braritro.market.util.ImageSizeUtils
import com.github.panpf.zoomimage.CoilZoomState
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Where a picture lies in a preview page: its size fitted in the page, its width over height and
 * how far down it starts. isVideo: its size is known, so its live video and marks can be laid
 * over it.
 */
class ImagePreviewInfo(
    private val size: DpSize,
    private val aspectRatio: Float,
    private val topOffset: Dp,
    private val isVideo: Boolean,
) {
    fun size() = size
    fun aspectRatio() = aspectRatio
    fun topOffset() = topOffset
    fun isVideo() = isVideo
}

object ImagePreviewSizer {
    private val sizes = HashMap<String, Pair<Int, Int>>()

    /**
     * The picture at url (a file or content uri, or a web address with its size in its name)
     * fitted in maxWidth x maxHeight and centred; its width kept within minSize and maxSize when
     * they are given.
     */
    fun calculate(url: String, maxWidth: Dp, maxHeight: Dp, minSize: Dp, maxSize: Dp, context: Context): ImagePreviewInfo {
        val (width, height) = sizes.getOrPut(url) {
            if (url.startsWith("http")) ImageManager.getInstance().getImageSize(url)?.let { it.width to it.height } ?: (0 to 0)
            else ImageSizeUtils.getImageSize(Uri.parse(url), context)
        }
        if (width <= 0 || height <= 0) return ImagePreviewInfo(DpSize(maxWidth, maxHeight), 1f, Dp.Hairline, false)
        val ratio = width.toFloat() / height
        var fitWidth = if (ratio >= maxWidth / maxHeight) maxWidth else maxHeight * ratio
        if (maxSize > Dp.Hairline) fitWidth = min(fitWidth, maxSize)
        if (minSize > Dp.Hairline) fitWidth = max(fitWidth, minSize)
        val fitHeight = fitWidth / ratio
        return ImagePreviewInfo(DpSize(fitWidth, fitHeight), ratio, max((maxHeight - fitHeight) / 2, Dp.Hairline), true)
    }
}

/**
 * Whether the picture is long beside the screen (width over height under two thirds of the
 * screen's): the preview shows it from its top, cropped to the screen's width.
 */
fun isWideImage(ratio: Float, screenRatio: Float) = 1000f / screenRatio * 1.5f < 1000f / ratio

/** The picture preview page of PhotoPreviewActivity; dismiss closes it without an animation. */
@Composable
fun showPhotoPreviewScreen(viewModel: PhotoPreviewViewModel, dismiss: () -> Unit) =
    PhotoPreviewScreen(viewModel, onCloseWithoutAnimation = dismiss)

/**
 * A page of the picture preview: the picture, its live video playing while the page is settled
 * (isEditing) and its live photo switches while the bars show (isChecked). onScaleChanged gets the
 * sound switch, onFlagChanged the live photo switch, onEditStart a double tap. The page's bars
 * (topContentHeight, bottomContentHeight) are drawn over the picture; long pictures are cropped
 * from their top (crop) as every page does.
 */
@Composable
fun imagePreviewItem(
    modifier: Modifier,
    data: RichPhotoData,
    toolkit: VideoToolkit,
    isEditing: Boolean,
    isChecked: Boolean,
    item: ImageUrl?,
    onScaleChanged: (Boolean) -> Unit,
    onFlagChanged: (Boolean) -> Unit,
    onEditStart: () -> Unit,
    topContentHeight: Dp,
    bottomContentHeight: Dp,
    crop: Boolean,
) = ImagePreviewItem(
    modifier, data, toolkit, autoPlay = isEditing, showLivePhoto = isChecked, url = item,
    onSoundClick = onScaleChanged, onLivePhotoClick = onFlagChanged, onPreviewClick = onEditStart,
    isCurrentPage = isEditing,
)

/**
 * A page of the pre-edit pager: the picture, its live video once the page has been settled on
 * (playedWhenPageVisible) and its live photo switches (showButtons): onLiveEnableChanged gets the
 * sound switch, onLiveChanged the live photo switch.
 */
@Composable
fun imagePreviewItem(
    modifier: Modifier,
    photo: RichPhotoData,
    videoToolKit: VideoToolkit,
    playedWhenPageVisible: Boolean,
    showButtons: Boolean,
    imageUrl: ImageUrl?,
    onLiveEnableChanged: (Boolean) -> Unit,
    onLiveChanged: (Boolean) -> Unit,
) = ImagePreviewItem(
    modifier, photo, videoToolKit, autoPlay = playedWhenPageVisible, showLivePhoto = showButtons, url = imageUrl,
    onSoundClick = onLiveEnableChanged, onLivePhotoClick = onLiveChanged, isCurrentPage = playedWhenPageVisible,
)

/** A picked picture's thumbnail in the preview's strip (isSelected: the one shown). */
@Composable
fun PhotoThumbnail(modifier: Modifier, item: ImageUrl, isSelected: Boolean, index: Int, viewModel: PhotoPreviewViewModel) =
    PhotoThumbnailItem(modifier, item, isSelected, index, viewModel)

/** Tells onChange whether the picture is zoomed or moved (its zoom preview active), as that changes. */
suspend fun CoilZoomState.setOnActiveChangeListener(onChange: (Boolean) -> Unit) =
    snapshotFlow { zoomable.scale != 1f || zoomable.offset != Offset.Zero }.distinctUntilChanged().collect(onChange)
