/*
 * Shows a saved picture full-screen over a transparent, blurred window, with a bottom sheet of
 * save and share actions. SharePicActivity reads the file path from its intent and hands it to
 * ImageContent. ImageContent animates a scrim, a blur, an image fade and a sheet slide between
 * hidden and shown over 300 ms, and finishes the activity once the hide animation has run.
 * BottomSheet measures the image's pixel count once per path and wires each ActionPanel button to
 * a top-level action; the WeChat, Moments, QQ and Weibo actions go through shareWithSizeCheck,
 * which asks the user before sending very large images. The feed action never calls onDismiss,
 * while the others call it after acting or from a dialog button.
 */
package com.braritro.market.view.webview

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.annotation.DrawableRes
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.extend.setFullscreen
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.manager.WechatSDKManager
import com.braritro.market.model.ImageUrl
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.PhotoUtils
import com.braritro.market.util.FileUriUtil
import com.braritro.market.util.UrlUtils
import com.braritro.market.view.compose.ComposeDialogs
import com.braritro.market.view.compose.CoolapkDialogActionType
import com.braritro.market.view.feedv8.FakeStatusBarActivity
import com.braritro.market.view.feedv8.FeedConfigFactory
import com.braritro.market.view.goodsRanking.LocalThemeColors
import com.braritro.market.widget.ToastUtils2
import com.github.panpf.zoomimage.CoilZoomAsyncImage
import com.github.panpf.zoomimage.zoom.ContainerWhitespace
import com.github.panpf.zoomimage.compose.zoom.ScrollBarSpec
import com.github.panpf.zoomimage.rememberCoilZoomState
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SharePicActivity : FakeStatusBarActivity() {

    companion object

    /**
     * Read lazily on first access, which happens inside setContent. A missing extra becomes an
     * empty path.
     */
    private val filePath: String? by lazy { intent.getStringExtra("key_file_path") }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Turned on before super.onCreate runs.
        setFakeStatusBarEnabled(true)
        super.onCreate(savedInstanceState)
        window.apply {
            setFullscreen()
            // The transparent background lets the animated scrim and, from API 31, the background
            // blur show whatever lies behind.
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        }
        setContent {
            ImageContent(this, filePath ?: "")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}

/**
 * Lays out the action sheet body and forwards each button press to the matching callback without
 * doing any work itself.
 */
@Composable
private fun ActionPanel(
    saveImage: () -> Unit,
    shareFeed: () -> Unit,
    shareWeChat: () -> Unit,
    shareMoments: () -> Unit,
    shareQQ: () -> Unit,
    shareWeibo: () -> Unit,
    saveAlbum: () -> Unit,
    onCancel: () -> Unit,
) {
    // Two stacked parts: a horizontally scrollable row of seven action buttons, and a full-width
    // cancel bar below it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(LocalThemeColors.current.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row (
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState())
                .padding(start = 16.dp,
                    top = 24.dp, end = 16.dp, bottom = 24.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            BottomSheetButton(R.drawable.ic_md_vector_save_img, "保存图片", saveImage)
            Spacer(Modifier.width(18.dp))
            BottomSheetButton(R.drawable.ic_launcher_white, "示例动态", shareFeed)
            Spacer(Modifier.width(18.dp))
            BottomSheetButton(R.drawable.ic_md_vechat, "微信", shareWeChat)
            Spacer(Modifier.width(18.dp))
            BottomSheetButton(R.drawable.ic_md_circle_of_friends, "朋友圈", shareMoments)
            Spacer(Modifier.width(18.dp))
            BottomSheetButton(R.drawable.ic_md_qq, "QQ", shareQQ)
            Spacer(Modifier.width(18.dp))
            BottomSheetButton(R.drawable.ic_md_micro_blog, "微博", shareWeibo)
            Spacer(Modifier.width(18.dp))
            // The button labelled "更多" (More) saves to the album instead of opening another
            // chooser.
            BottomSheetButton(R.drawable.ic_md_more_but, "更多", saveAlbum)
        }
        val source = remember { MutableInteractionSource() }
        // indication = null removes the press ripple. Because clickable comes before padding and
        // navigationBarsPadding, the padded area and the navigation-bar inset are tappable too.
        Box(
            Modifier
                .fillMaxWidth()
                .background(LocalThemeColors.current.surface)
                .clickable(interactionSource = source, indication = null) {
                    onCancel()
                }
                .padding(top = 15.dp, bottom = 15.dp)
                .navigationBarsPadding()
        ) {
            Text(
                text = "取消",
                modifier = Modifier.align(Alignment.Center),
                color = LocalThemeColors.current.textColor,
                fontSize = 16.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * A rounded sheet with 8 dp elevation holding ActionPanel. Each callback gets this composition's
 * context, the path and, for the share actions, the measured pixel count.
 */
@Composable
private fun BottomSheet(
    path: String,
    onDismiss: () -> Unit,
) {
    // Back presses go to onDismiss, so they play the exit animation instead of closing the screen
    // at once.
    BackHandler {
        onDismiss()
    }
    val context = LocalContext.current
    // Only the header is decoded (inJustDecodeBounds), so no pixels are loaded. The result is
    // width × height and is recomputed only when path changes; for example, a 4000 × 3000 image
    // gives 12,000,000.
    val maxPixel = remember(path) {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        val outWidth = options.outWidth
        val outHeight = options.outHeight
        // The fallback of 1,166,400 is below the share threshold, so an unreadable file skips the
        // size dialog and is shared directly.
        if (outWidth > 0 && outHeight > 0) {
            outWidth.toDouble() * outHeight
        } else {
            // bounds could not be read, assume a medium-sized image
            1080.0 * 1080
        }
    }
    val shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = shape,
        elevation = 8.dp,
    ) {
        ActionPanel(
            saveImage = {
                saveAndDismiss(context, path, onDismiss)
            },
            shareFeed = {
                shareToFeed(context, path)
            },
            shareWeChat = {
                shareToWeChat(context, path, maxPixel, onDismiss)
            },
            shareMoments = {
                shareToMoments(context, path, maxPixel, onDismiss)
            },
            shareQQ = {
                shareToQQ(context, path, maxPixel, onDismiss)
            },
            shareWeibo = {
                shareToWeibo(context, path, maxPixel, onDismiss)
            },
            saveAlbum = {
                saveToAlbum(context, path, onDismiss)
            },
            onCancel = { onDismiss() }
        )
    }
}

private fun saveAndDismiss(context: Context, path: String, onDismiss: () -> Unit) {
    PhotoUtils.savePicture(context, File(path))
    onDismiss()
}

/**
 * Opens the feed editor with the file as its single image. Unlike the other actions, it leaves the
 * sheet open.
 */
private fun shareToFeed(context: Context, path: String) {
    val config = FeedConfigFactory.configBuilder(context)
        .build()
    val data = FeedConfigFactory.multiPartBuilder()
        .imageUriList(
            mutableListOf(
                ImageUrl.create(
                    UrlUtils.wrap(path),
                    null,
                    "feed"
                )
            )
        )
        .build()
    UserActionHelper.openFeedEditor(ContextUtils.getActivity(context), config, data)
}

private fun shareToWeChat(
    context: Context,
    path: String,
    maxPixel: Double,
    onDismiss: () -> Unit,
) {
    shareWithSizeCheck(
        context,
        "微信",
        path,
        maxPixel,
        onDismiss
    ) {
        sendToWeChatSession(context, path)
    }
}

private fun sendToWeChatSession(context: Context, path: String) {
    sendImageToWeChat(context, path, SendMessageToWX.Req.WXSceneSession)
}

private fun shareToMoments(
    context: Context,
    path: String,
    maxPixel: Double,
    onDismiss: () -> Unit,
) {
    shareWithSizeCheck(
        context,
        "朋友圈",
        path,
        maxPixel,
        onDismiss
    ) {
        sendToMoments(context, path)
    }
}

private fun sendToMoments(context: Context, path: String) {
    sendImageToWeChat(context, path, SendMessageToWX.Req.WXSceneTimeline)
}

private fun shareToQQ(
    context: Context,
    path: String,
    maxPixel: Double,
    onDismiss: () -> Unit,
) {
    shareWithSizeCheck(
        context,
        "QQ",
        path,
        maxPixel,
        onDismiss
    ) {
        sendToQQ(context, path)
    }
}

/**
 * Shares to QQ through the Tencent SDK, passing the local file path as imageLocalUrl. The
 * file-provider authority is the app's package name plus ".fileprovider".
 */
private fun sendToQQ(context: Context, path: String) {
    FileUriUtil.getUri(context, File(path))
    val data = Bundle()
    data.putInt("req_type", 5)
    data.putString("title", "分享图片")
    data.putString("summary", "分享图片")
    data.putString("targetUrl", "")
    data.putString("appName", "示例")
    data.putString("imageLocalUrl", path)
    val tencent = Tencent.createInstance(
        "YOUR_QQ_APP_ID",
        ThemeManager.appContext(),
        ThemeManager.appContext().packageName + ".fileprovider"
    )
    tencent.shareToQQ(
        ContextUtils.getActivity(context),
        data,
        object : IUiListener {
            override fun onComplete(response: Any?) {
            }

            // Only errors give feedback: a toast with the SDK message, or an empty string.
            // Completion, cancel and warnings are ignored.
            override fun onError(error: UiError?) {
                ToastUtils2.showToast(context, error?.errorMessage ?: "")
            }

            override fun onCancel() {
            }

            override fun onWarning(code: Int) {
            }
        }
    )
}

private fun shareToWeibo(
    context: Context,
    path: String,
    maxPixel: Double,
    onDismiss: () -> Unit,
) {
    shareWithSizeCheck(
        context,
        "微博",
        path,
        maxPixel,
        onDismiss
    ) {
        sendToWeibo(context, path)
    }
}

private fun sendToWeibo(context: Context, path: String) {
    // Targets the Weibo composer activity directly and grants it read access to the content URI.
    // If that app is missing, startActivity throws and the error is shown instead.
    val intent = Intent(Intent.ACTION_SEND)
    intent.setType("image/*")
    intent.setComponent(
        ComponentName(
            "com.sina.weibo",
            "com.sina.weibo.composerinde.ComposerDispatchActivity"
        )
    )
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    intent.putExtra(Intent.EXTRA_STREAM, FileUriUtil.getUri(context, File(path)))
    try {
        context.startActivity(intent)
    } catch (e: Exception) {
        ToastUtils2.showError(context, e)
    }
}

private fun saveToAlbum(context: Context, path: String, onDismiss: () -> Unit) {
    UserActionHelper.saveToAlbum(context, File(path))
    onDismiss()
}

/**
 * A 48 dp icon button with its label below, separated by 8 dp. The label also serves as the icon's
 * content description.
 */
@Composable
private fun BottomSheetButton(
    @DrawableRes iconRes: Int,
    label: String,
    onClick: () -> Unit
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        IconButton(
            onClick = onClick,
            modifier = Modifier.size(48.dp)
        ) {
            Image(
                painter = painterResource(iconRes),
                contentDescription = label
            )
        }
        Spacer(Modifier.height(8.dp))
        Text(
            text = label,
            color = LocalThemeColors.current.textColor,
            fontSize = 12.sp,
        )
    }
}

@Composable
private fun ImageContent(
    context: Context,
    path: String
) {
    // visible starts false, and the LaunchedEffect below flips it after the first composition. As
    // a result, each animation runs from its hidden value to its shown value over 300 ms.
    var visible by remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    val activity = ContextUtils.getActivity(context)
    val scrimAlpha by animateFloatAsState(
        targetValue = if (visible) 0.3f else 0f,
        animationSpec = tween(300),
        label = "scrimAlpha"
    )
    val contentAlpha by animateFloatAsState(
        targetValue = if (visible) 1f else 0f,
        animationSpec = tween(300),
        label = "contentAlpha"
    )
    // A value of 1 pushes the sheet down by its full measured height, and 0 puts it in place. For
    // example, with a 600 px sheet, 0.5 shifts it down by 300 px.
    val bottomSheetOffset by animateFloatAsState(
        targetValue = if (visible) 0f else 1f,
        animationSpec = tween(300),
        label = "bottomSheetOffset"
    )
    val blurRadius by animateIntAsState(
        targetValue = if (visible) 32 else 0,
        animationSpec = tween(300),
        label = "blurRadius"
    )
    // Keyed on the animated value, so the effect reruns for each new radius and the window blur
    // follows the animation. Below API 31 (S), no blur is applied.
    LaunchedEffect(blurRadius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            activity?.window?.setBackgroundBlurRadius(blurRadius)
        }
    }
    LaunchedEffect(Unit) {
        visible = true
    }
    // Stays 0 until onSizeChanged reports the sheet's height.
    var bottomSheetHeight by remember { mutableIntStateOf(0) }

    // play the hide animation, then close the activity without a transition
    fun requestExit() {
        visible = false
        coroutineScope.launch {
            // The 300 ms delay matches every tween duration above, so all four animations reach
            // their hidden values before the activity finishes.
            delay(300)
            activity?.finish()
            activity?.overridePendingTransition(0, 0)
        }
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = scrimAlpha)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            val state = rememberCoilZoomState()
            val density = LocalDensity.current
            // Gives 120 dp of whitespace above and 60 dp below the image inside the zoom
            // container.
            val paddingTop = with(density) { 120.dp.toPx() }
            val paddingBottom = with(density) { 60.dp.toPx() }
            state.zoomable.containerWhitespace = ContainerWhitespace(0f, paddingTop, 0f, paddingBottom)
            // This scope shadows the outer one and is used only for the onSuccess work.
            val coroutineScope = rememberCoroutineScope()
            val alignment = remember { mutableStateOf<Alignment>(Alignment.TopStart) }
            CoilZoomAsyncImage(
                model = path,
                contentDescription = "image",
                modifier = Modifier
                    .padding(horizontal = 30.dp)
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .graphicsLayer(alpha = contentAlpha),
                onSuccess = {
                    coroutineScope.launch {
                        // Compares width-to-height ratios. When the image is relatively wider than
                        // the container, it keeps TopStart alignment and is scrolled by 120 dp,
                        // the top whitespace; for example, a 2000 × 1000 image (2.0) in a 1000 ×
                        // 1500 container (about 0.67). A relatively taller image is centred
                        // instead.
                        val imageRatio = state.zoomable.contentSize.width.toFloat() / state.zoomable.contentSize.height

                        val containerRatio = state.zoomable.containerSize.width.toFloat() / state.zoomable.containerSize.height

                        if (containerRatio < imageRatio) {
                            val scrollAmount = Offset(0f, with(density) { 120.dp.toPx() })
                            state.zoomable.scrollBy(scrollAmount)
                        } else {
                            alignment.value = Alignment.Center
                        }
                    }
                },
                alignment = alignment.value,
                contentScale = ContentScale.FillWidth,
                zoomState = state,
                scrollBar = ScrollBarSpec(size = 0.dp)
            )
            LaunchedEffect (Unit) {
                // Runs once, after the first composition, to set the zoom state's disabled gesture
                // types.
                state.zoomable.disabledGestureTypes = 62
            }
        }
        Box(
            Modifier
                .wrapContentSize()
                .offset {
                    // Computed in the layout phase from the animated fraction and the last
                    // measured sheet height.
                    IntOffset(
                        0,
                        (bottomSheetOffset * bottomSheetHeight).toInt()
                    )
                }
                .onSizeChanged {
                    bottomSheetHeight = it.height
                }
        ) {
            BottomSheet(
                path = path,
                onDismiss = {
                    requestExit()
                },
            )
        }
    }
}

// large images may end up blurry on the target platform, so offer to save them instead
private fun shareWithSizeCheck(
    context: Context,
    targetPlatform: String,
    path: String,
    maxPixel: Double,
    onDismiss: () -> Unit,
    platformAction: () -> Unit
) {
    // 3240 × 2160 = 6,998,400 pixels. Because the test is >=, an image of exactly that size
    // already triggers the dialog, while a 1920 × 1080 image (2,073,600) is shared directly.
    val threshold = 3240 * 2160
    if (maxPixel >= threshold) {
        showOversizeDialog(targetPlatform, context, platformAction, onDismiss, path)
    } else {
        platformAction()
        onDismiss()
    }
}

private fun showOversizeDialog(
    targetPlatform: String,
    context: Context,
    platformAction: () -> Unit,
    onDismiss: () -> Unit,
    path: String
) {
    // The dialog warns that a large image may look blurred on the target platform and suggests
    // saving it and sharing it manually with the original-image upload ticked. "直接分享" shares
    // anyway and "保存图片" saves instead; both then dismiss.
    ComposeDialogs.showAlertDialog(context) {
        title("分享图片可能过大")
        val message =
            "过大的图片直接分享到$targetPlatform" + "可能会模糊，建议保存图片至相册，手动分享图片到$targetPlatform，并勾选上传【原图】，以保证最佳效果"
        message(message)
        negativeButton("直接分享") {
            platformAction()
            onDismiss()
        }
        positiveButton("保存图片") {
            PhotoUtils.savePicture(context, File(path))
            onDismiss()
        }
    }
}

private fun sendImageToWeChat(context: Context, path: String, scene: Int) {
    // WeChat receives the image as a content-URI string from FileUriUtil, not as the raw file
    // path.
    val uri = FileUriUtil.getUri(context, File(path))
    val imgObj = WXImageObject()
    imgObj.setImagePath(uri.toString())

    val msg = WXMediaMessage()
    msg.mediaObject = imgObj

    // The thumbnail is the full image scaled to exactly 150 × 150, without keeping the aspect
    // ratio, and encoded as PNG, where the quality argument has no effect. The full bitmap is
    // recycled as soon as the thumbnail exists.
    val bmp = BitmapFactory.decodeFile(path)
    val thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true)
    bmp.recycle()
    val baos = ByteArrayOutputStream()
    thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, baos)
    msg.thumbData = baos.toByteArray()

    val req = SendMessageToWX.Req()
    // The transaction id joins the path's hash and the current milliseconds as strings; for
    // example, hash -42 and time 1000 give "-421000".
    req.transaction = path.hashCode().toString() + System.currentTimeMillis()
    req.message = msg
    req.scene = scene

    // sendReq is called inside the block given to WechatSDKManager.doOnInited.
    WechatSDKManager.doOnInited {
        sendReq(req)
    }
}
