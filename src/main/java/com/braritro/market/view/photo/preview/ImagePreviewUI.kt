/*
 * Renders one page of a photo preview: a zoomable image that can sit over a live-photo video, with
 * overlay buttons to toggle the live photo, its sound and a replay menu. ImagePreviewItem measures
 * the available space and passes it to imagePreviewContent. That function sizes the image through
 * ImagePreviewSizer and decides whether a long image is cropped from the top. For video entries
 * that have a video URL and an enabled live photo, it gets a player from the VideoToolkit's
 * controller and composes BasicListVideo. Zoom activity, taps and press releases update shared
 * state that decides autoplay, pausing, hiding and image opacity, while LivePhotoControlButtons
 * either calls back directly or opens a popup menu placed from measured window bounds.
 */
package com.braritro.market.view.photo.preview

import android.content.Context
import androidx.annotation.OptIn
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.media3.common.util.UnstableApi
import com.braritro.market.R
import com.braritro.market.media3.WrapExoPlayer
import com.braritro.market.model.ImageUrl
import com.braritro.market.util.UrlUtils
import com.braritro.market.widget.ToastUtils2
import com.github.panpf.zoomimage.CoilZoomAsyncImage
import com.github.panpf.zoomimage.rememberCoilZoomState
import zoom.ZoomSpec

private val defaultZoomSpec = ZoomSpec(
    maxZoomScale = 2,
    params = ZoomSpec.ZoomSpecParams(minZoomScale = 1.5f),
)

/**
 * Small fixed-size badge, 24 by 16 dp, with a translucent rounded dark background; the caller's
 * modifier is applied before the size, so padding passed in sits outside the badge.
 */
@Composable
fun HDRSign(modifier: Modifier) {
    Box(
        modifier = modifier
            .width(24.dp)
            .height(16.dp)
            .background(Color.Black.copy(alpha = 0.26f), RoundedCornerShape(3.dp))
            .padding(horizontal = 3.dp),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painterResource(R.drawable.icon_hdr),
            contentDescription = "HDR",
            contentScale = ContentScale.FillWidth,
        )
    }
}

/**
 * Public entry for one preview page. BoxWithConstraints supplies maxWidth and maxHeight to
 * imagePreviewContent, which uses them both for sizing and for the read-mode ratio. minSize and
 * maxSize default to Hairline when the caller has no bounds.
 */
@OptIn(UnstableApi::class)
@Composable
fun ImagePreviewItem(
    modifier: Modifier,
    photoData: RichPhotoData,
    videoToolkit: VideoToolkit,
    autoPlay: Boolean,
    showLivePhoto: Boolean,
    url: ImageUrl?,
    onSoundClick: (Boolean) -> Unit,
    onLivePhotoClick: (Boolean) -> Unit,
    onPreviewClick: () -> Unit = {},
    minSize: Dp = Dp.Hairline,
    maxSize: Dp = Dp.Hairline,
    isCurrentPage: Boolean = false,
) {
    val context = LocalContext.current
    BoxWithConstraints(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        imagePreviewContent(
            photoData = photoData,
            minSize = minSize,
            maxSize = maxSize,
            context = context,
            autoPlay = autoPlay,
            showLivePhoto = showLivePhoto,
            videoToolkit = videoToolkit,
            url = url,
            isCurrentPage = isCurrentPage,
            onPreviewClick = onPreviewClick,
            onLivePhotoClick = onLivePhotoClick,
            onSoundClick = onSoundClick,
        )
    }
}

/**
 * Composes the image, the optional live-photo video and the overlay controls for one page. All
 * state lives here and is remembered per page, so each page keeps its own zoom, preview and
 * playback flags.
 */
@Composable
private fun BoxWithConstraintsScope.imagePreviewContent(
    photoData: RichPhotoData,
    minSize: Dp,
    maxSize: Dp,
    context: Context,
    autoPlay: Boolean,
    showLivePhoto: Boolean,
    videoToolkit: VideoToolkit,
    url: ImageUrl?,
    isCurrentPage: Boolean,
    onPreviewClick: () -> Unit,
    onLivePhotoClick: (Boolean) -> Unit,
    onSoundClick: (Boolean) -> Unit,
) {
    val urlWrap = UrlUtils.wrap(photoData.imageUrl())
    val imageInfo = ImagePreviewSizer.calculate(
        urlWrap, maxWidth, maxHeight, minSize, maxSize, context
    )
    // Matches both http and https addresses; a remote image blocks live-photo editing and hides
    // the sound button below.
    val isHttp = photoData.imageUrl().startsWith("http")
    val zoomState = rememberCoilZoomState()

    // maxWidth / maxHeight is a Dp-by-Dp division, so the container ratio is a plain Float and is
    // never null on this path.
    val isReadMode = shouldBeReadMode(
        aspectRatio = imageInfo.aspectRatio(),
        containerAspectRatio = maxWidth / maxHeight
    )

    // Set only through the zoom state's active-change listener. While it is true, autoplay is
    // suppressed, the video is made invisible and the live-photo overlay is hidden.
    var isPreviewActive by remember { mutableStateOf(false) }
    // Becomes true when BasicListVideo reports the video is showing. The image then fades out so
    // the video underneath is visible.
    var showControlButton by remember { mutableStateOf(false) }

    val actuallyAutoPlay = autoPlay && !isPreviewActive
    val shouldShowLivePhotoElements = showLivePhoto && !isPreviewActive

    val videoController = rememberLivePhotoVideoController(
        playerPool = videoToolkit.getPlayerController()
    )

    // A given ImageUrl overrides the photo's own flags; any value above zero counts as enabled, so
    // 0 or a negative value disables it.
    val hasLivePhoto = if (url != null) {
        url.livePhotoEnable > 0
    } else {
        photoData.hasLivePhoto()
    }

    val hasLivePhotoSound = if (url != null) {
        url.livePhotoSoundEnable > 0
    } else {
        photoData.hasLivePhotoSound()
    }

    // Video playback, zoom reset and the active listener are all set up only for entries that
    // ImagePreviewSizer reports as video.
    if (imageInfo.isVideo()) {
        // Once the video has been composed, this flag keeps it composed even after autoplay turns
        // off. Entering preview then only sets its alpha to 0 instead of tearing it down.
        val isVideoReady = remember { mutableStateOf(false) }

        if (photoData.videoUrl().isNotEmpty() && hasLivePhoto) {
            val player = remember { mutableStateOf<WrapExoPlayer?>(null) }
            // Nothing renders until the listener below has delivered a player. After that the
            // video needs either live autoplay or an earlier successful render.
            if (player.value != null && (actuallyAutoPlay || isVideoReady.value)) {
                BasicListVideo(
                    player.value!!,
                    photoData.videoUrl(),
                    Modifier
                        .width(imageInfo.size().width)
                        .alpha(alpha = if (isPreviewActive) 0f else 1f),
                    hasLivePhotoSound,
                    controller = videoController,
                    aspectRatio = imageInfo.size().width / imageInfo.size().height,
                    onVideoShowCallback = { showControlButton = it }
                )

                // Keyed on Unit, so it runs once, the first time this branch enters composition
                // with a player.
                LaunchedEffect(Unit) { isVideoReady.value = true }
            }

            // Restarts whenever the combined autoplay flag flips, for example false when zoom
            // preview becomes active and true again when it ends.
            LaunchedEffect(actuallyAutoPlay) {
                videoController.start(actuallyAutoPlay)
            }

            // Registers for a player from the shared controller under key 0. Each delivered
            // ExoPlayer is wrapped and stored, which recomposes the condition above. On leaving
            // composition the overlay flag is cleared and the wrapper released, so a recycled page
            // does not keep showing controls.
            DisposableEffect(Unit) {
                videoToolkit.getPlayerController().addPlayerListener(0) { innerPlayer ->
                    player.value = WrapExoPlayer(
                        exoPlayer = innerPlayer,
                        controlWrapper = videoToolkit.getPlayerController(),
                        playInListMode = 0
                    )
                }
                onDispose {
                    showControlButton = false
                    player.value?.release()
                }
            }
        }

        // Zoom is cleared only when this page stops being the current one, so a page swiped back
        // into view starts unzoomed.
        LaunchedEffect(isCurrentPage) {
            if (!isCurrentPage) {
                zoomState.zoomable.reset()
            }
        }

        // Re-registers the listener when the image URL changes, so the active flag always tracks
        // the zoom state for the image currently shown.
        LaunchedEffect(photoData.imageUrl()) {
            zoomState.setOnActiveChangeListener { active ->
                isPreviewActive = active
            }
        }
    }

    val hapticFeedback = LocalHapticFeedback.current
    // Set by onTap on the image and cleared by the gesture loop below. Only a release that follows
    // a tap flagged here can pause the video.
    val isTouchVideo = remember { mutableStateOf(false) }

    // Example: once the video reports it is visible and no preview is active, the target is 0, so
    // the image fades out over 600 ms. Entering preview returns it to 1.
    val alphaAnimValue = animateFloatAsState(
        targetValue = if (isPreviewActive || !showControlButton) 1f else 0f,
        animationSpec = tween(600),
    )

    val modifierImage = Modifier
        .fillMaxSize()
        .pointerInput(Unit) {
            // requireUnconsumed = false lets this loop see presses that the zoomable image has
            // already consumed. It runs for every gesture, but acts only when the tap flag is set.
            awaitEachGesture {
                awaitFirstDown(requireUnconsumed = false)
                waitForUpOrCancellation()
                // Releasing the press that started the live photo stops it again
                if (isTouchVideo.value) {
                    isTouchVideo.value = false
                    if (videoController.isPlaying) {
                        videoController.pause()
                        hapticFeedback.performHapticFeedback(HapticFeedbackType.GestureEnd)
                    }
                }
            }
        }
        .alpha(alpha = alphaAnimValue.value)

    // In read mode the image is cropped and pinned to the top edge. Otherwise it is fitted and
    // centred.
    CoilZoomAsyncImage(
        model = photoData.imageUrl(),
        contentDescription = "image",
        modifier = modifierImage,
        alignment = if (isReadMode) Alignment.TopCenter else Alignment.Center,
        contentScale = if (isReadMode) ContentScale.Crop else ContentScale.Fit,
        zoomState = zoomState,
        scrollBar = null,
        onTap = { offset ->
            isTouchVideo.value = true
            if (!videoController.isPlaying && actuallyAutoPlay && hasLivePhoto &&
                photoData.videoUrl().isNotEmpty()
            ) {
                // Playback restarts on tap only if nothing is playing, autoplay is in effect, the
                // live photo is enabled and a video URL exists.
                restartPlayback(videoController)
                hapticFeedback.performHapticFeedback(HapticFeedbackType.GestureThresholdActivate)
            }
        },
        onDoubleTap = { offset -> onPreviewClick() }
    )

    // Overlay controls appear only for video entries when the caller allows live-photo elements
    // and no zoom preview is active.
    if (imageInfo.isVideo() && shouldShowLivePhotoElements) {
        val imageHeightAnim = animateDpAsState(
            targetValue = imageInfo.size().height,
            label = "ImageHeight"
        )

        // Placed at the image's top offset and given its animated height, so the buttons follow
        // the visible image rather than the whole page.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = imageInfo.topOffset())
                .height(imageHeightAnim.value)
                .align(Alignment.TopStart),
            contentAlignment = Alignment.TopStart
        ) {
            if (photoData.videoUrl().isNotEmpty()) {
                LivePhotoControlButtons(
                    hasLivePhoto = hasLivePhoto,
                    livePhotoState = hasLivePhotoSound,
                    onLivePhotoClick = {
                        if (isHttp) {
                            // Remote images only show this message; neither playback nor the
                            // caller's state is changed.
                            ToastUtils2.show(context, "动态二次编辑功能暂不支持修改图片")
                        } else {
                            // The new state is the inverse of the current one. Turning it on
                            // restarts playback if idle and autoplay is in effect, and turning it
                            // off pauses a running video. The displayed state changes only once
                            // the caller passes back new url or photo data.
                            val enable = !hasLivePhoto
                            if (!hasLivePhoto && !videoController.isPlaying && actuallyAutoPlay) {
                                restartPlayback(videoController)
                            } else if (hasLivePhoto && videoController.isPlaying) {
                                videoController.pause()
                            }
                            onLivePhotoClick(enable)
                        }
                    },
                    onSoundClick = { onSoundClick(!hasLivePhotoSound) },
                    showSoundButton = !isHttp,
                    onRestartClick = { restartPlayback(videoController) }
                )
            } else if (photoData.isPlaceholder()) {
                // The badge is shown only for placeholder entries without a video URL.
                HDRSign(modifier = Modifier.padding(8.dp))
            }
        }
    }
}

/**
 * Live-photo toggle with an optional sound button. When forceOpenMenu is false, tapping the toggle
 * calls onLivePhotoClick directly. When it is true, tapping opens LivePhotoDropdownMenu, which is
 * placed from the two recorded layout coordinates.
 */
@Composable
fun LivePhotoControlButtons(
    hasLivePhoto: Boolean,
    livePhotoState: Boolean,
    onLivePhotoClick: () -> Unit,
    onSoundClick: () -> Unit,
    modifier: Modifier = Modifier,
    showSoundButton: Boolean = true,
    onRestartClick: (() -> Unit)? = null,
    forceOpenMenu: Boolean = false
) {
    // The two anchors are filled by onGloballyPositioned after layout. The menu stays hidden until
    // both are available.
    var showMenu by remember { mutableStateOf(false) }
    var menuAnchor by remember { mutableStateOf<LayoutCoordinates?>(null) }
    var rootAnchor by remember { mutableStateOf<LayoutCoordinates?>(null) }

    Box(
        modifier = modifier
            .fillMaxSize()
            .onGloballyPositioned { rootAnchor = it },
        contentAlignment = Alignment.TopStart
    ) {
        val soundInteraction = remember { MutableInteractionSource() }
        val isPressed by soundInteraction.collectIsPressedAsState()
        // Shrinks the toggle to 90% while it is pressed, as tracked by the interaction source
        // above.
        val scale by animateFloatAsState(if (isPressed) 0.9f else 1f)

        Box(
            modifier = Modifier
                .align(Alignment.TopStart)
                .scale(scale)
                .padding(8.dp)
                .onGloballyPositioned { menuAnchor = it },
            contentAlignment = Alignment.TopStart
        ) {
            // Branches are checked in order. Without forceOpenMenu, only hasLivePhoto chooses the
            // icon. With it, the open state of the menu also matters.
            Image(
                painter = painterResource(
                    if (!forceOpenMenu && hasLivePhoto) R.drawable.img_livephoto_unable_menu
                    else if (!forceOpenMenu && !hasLivePhoto) R.drawable.img_livephoto_unable_menu_on
                    else if (hasLivePhoto && showMenu) R.drawable.img_livephoto_enable_menu_on
                    else if (hasLivePhoto && !showMenu) R.drawable.img_livephoto_enable_menu
                    else if (!hasLivePhoto && showMenu) R.drawable.img_livephoto_unable_on
                    else R.drawable.img_livephoto_unable
                ),
                contentDescription = "LivePhoto",
                modifier = Modifier.clickable(
                    interactionSource = soundInteraction,
                    indication = null
                ) {
                    // With the menu mode on, the tap only opens the menu; the toggle callback then
                    // runs from the menu item.
                    if (forceOpenMenu) {
                        showMenu = true
                    } else {
                        onLivePhotoClick()
                    }
                }
            )
        }

        if (forceOpenMenu) {
            LivePhotoDropdownMenu(
                isMenuOpen = showMenu,
                onDismissRequest = { showMenu = false },
                hasLivePhoto = hasLivePhoto,
                onLivePhotoClick = {
                    showMenu = false
                    onLivePhotoClick()
                },
                onRestartClick = onRestartClick?.let {
                    {
                        showMenu = false
                        it()
                    }
                },
                menuAnchor = menuAnchor,
                rootAnchor = rootAnchor
            )
        }

        // The sound button sits at the bottom end of the container and appears only when the live
        // photo is enabled and the caller allows it.
        if (hasLivePhoto && showSoundButton) {
            val soundBtnInteraction = remember { MutableInteractionSource() }
            val isSoundBtnPressed by soundBtnInteraction.collectIsPressedAsState()
            val soundBtnScale by animateFloatAsState(if (isSoundBtnPressed) 0.9f else 1f)

            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .scale(soundBtnScale)
                    .padding(8.dp)
                    .size(32.dp)
                    .clickable(
                        interactionSource = soundBtnInteraction,
                        indication = null
                    ) { onSoundClick() }
                    .padding(4.dp),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(if (livePhotoState) R.drawable.icon_livephoto_sound else R.drawable.icon_livephoto_nosound),
                    contentDescription = "Sound",
                    modifier = Modifier.size(24.dp)
                )
            }
        }
    }
}

/**
 * Draws nothing until the menu is open and both layout coordinates are known. Its position is
 * computed from window bounds on each composition.
 */
@Composable
fun LivePhotoDropdownMenu(
    isMenuOpen: Boolean,
    onDismissRequest: () -> Unit,
    hasLivePhoto: Boolean,
    onLivePhotoClick: () -> Unit,
    onRestartClick: (() -> Unit)? = null,
    menuAnchor: LayoutCoordinates? = null,
    rootAnchor: LayoutCoordinates? = null
) {
    if (isMenuOpen && menuAnchor != null && rootAnchor != null) {
        val density = LocalDensity.current
        val btnSize = with(density) { 16.dp.roundToPx() }

        val anchorRelativeToRoot = menuAnchor.boundsInWindow()
        val rootRelativeToWindow = rootAnchor.boundsInWindow()

        // Both bounds are in window coordinates, so subtracting gives the button's position inside
        // the container. Example: an anchor bottom at 300 px and a container top at 200 px give
        // offsetY 100.
        val offsetX = (anchorRelativeToRoot.left - rootRelativeToWindow.left).toInt()
        val offsetY = (anchorRelativeToRoot.bottom - rootRelativeToWindow.top).toInt()

        // At density 3, 85 dp is 255 px and 16 dp is 48 px. In the example above, the popup's y
        // offset becomes 100 + 255 + 48 = 403 px.
        val menuHeightPx = with(density) { 85.dp.roundToPx() }

        val isDark = isSystemInDarkTheme()
        val bgColor = if (isDark) Color(0x8A000000) else Color(0xB3FFFFFF)
        val borderColor = if (isDark) Color(0x0DFFFFFF) else Color(0x0D000000)
        val textColor = if (isDark) Color.White else Color.Black

        // A focusable popup receives outside taps and back presses, which call onDismissRequest to
        // close the menu.
        Popup(
            alignment = Alignment.TopStart,
            offset = IntOffset(x = offsetX, y = offsetY + menuHeightPx + btnSize),
            onDismissRequest = onDismissRequest,
            properties = PopupProperties(focusable = true)
        ) {
            // Max intrinsic width makes the column as wide as its widest item, so the full-width
            // divider spans every row.
            Column(
                modifier = Modifier
                    .width(IntrinsicSize.Max)
                    .background(bgColor, RoundedCornerShape(16.dp))
                    .border(1.dp, borderColor, RoundedCornerShape(16.dp)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Icon and label show the action the tap will take, which is the opposite of the
                // current state.
                LivePhotoMenuItem(
                    icon = if (hasLivePhoto) R.drawable.img_livephoto_unable_menu_item else R.drawable.img_livephoto_enable_menu_item,
                    text = if (hasLivePhoto) "关闭实况" else "开启实况",
                    onClick = onLivePhotoClick,
                    tint = textColor
                )

                if (onRestartClick != null) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(borderColor)
                    )
                    LivePhotoMenuItem(
                        icon = R.drawable.img_livephoto_enable_menu_item2,
                        text = "重新播放",
                        onClick = onRestartClick,
                        tint = textColor
                    )
                }
            }
        }
    }
}

/**
 * One menu row. The icon is tinted with the text colour, and the label doubles as the icon's
 * content description.
 */
@Composable
fun LivePhotoMenuItem(icon: Int, text: String, onClick: () -> Unit, tint: Color = Color.White) {
    Row(
        modifier = Modifier
            .clickable { onClick() }
            .padding(12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(icon),
            contentDescription = text,
            modifier = Modifier.size(18.dp),
            colorFilter = ColorFilter.tint(tint)
        )
        Spacer(modifier = Modifier.width(3.dp))
        Text(text = text, color = tint, fontSize = 13.sp)
    }
}

/**
 * Returns true for images much taller, relative to their width, than the container. When no
 * container ratio is given, it falls back to the window size. Comparing the scaled reciprocals
 * reduces to aspectRatio < containerRatio / 1.5 for positive ratios. Example: container 0.46 gives
 * a threshold of about 3260, and an image ratio of 0.25 gives 4000, so read mode is on.
 */
@Composable
fun shouldBeReadMode(
    aspectRatio: Float,
    containerAspectRatio: Float?
): Boolean {
    val containerRatio = containerAspectRatio ?: run {
        val windowInfo = LocalWindowInfo.current
        windowInfo.containerSize.width.toFloat() / windowInfo.containerSize.height
    }

    val imageRatio = 1000f / aspectRatio
    val thresholdMultiplier = 1.5

    // Long images (much taller than the container) are shown top-aligned and cropped
    return (1000f / containerRatio * thresholdMultiplier) < imageRatio
}
