/*
 * Compose helpers for the goods ranking screens: Glide-backed image composables, an ellipsizing
 * Android text view wrapped for Compose, and two modifier extensions. Each image composable passes
 * a private function as Glide's requestBuilderTransform, so placeholder, error and animation
 * settings are applied to every request. The network variant also applies shared RequestOptions
 * read from ThemeLocals, while the local variant turns off memory and disk caching. EllipsizeText
 * builds its spannable text once per raw string and rebinds every view property on each update.
 */
package com.braritro.market.view.goodsRanking

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.HapticFeedbackConstants
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.util.BitmapUtils
import com.braritro.market.util.ContextUtils
import com.braritro.market.widget.view.CoolEllipsizeTextView
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun CoolapkImage(
    modifier: Modifier = Modifier,
    url: String? = null,
    placeholder: Int = 0,
    animate: Boolean = true,
    scale: ContentScale = ContentScale.Crop,
) {
    // Read from the composition local on each recomposition, so the nearest provider above this
    // composable decides the shared Glide options.
    val options = ThemeLocals.requestOptions.current
    GlideImage(
        model = url,
        "",
        modifier = modifier,
        contentScale = scale,
        requestBuilderTransform = { applyImageRequest(options, placeholder, animate, it) }
    )
}

private fun applyImageRequest(
    options: RequestOptions,
    placeholder: Int,
    animate: Boolean,
    builder: RequestBuilder<Drawable>
): RequestBuilder<Drawable> {
    // Order matters here: placeholder and error are set after apply(options), so they take
    // precedence over the same settings in the shared options.
    var b = builder
        .apply(options)
        .placeholder(placeholder)
        .error(placeholder)
    // Only a false animate adds dontAnimate; otherwise any transition carried by the options stays
    // in effect.
    if (!animate) b = b.dontAnimate()
    return b
}

/**
 * The edited result comes back only through onEdit, so the caller must store the new url for the
 * shown image to change.
 */
@Composable
fun CoolapkImageWithEditable(
    modifier: Modifier,
    url: String? = null,
    placeholder: Int = 0,
    onEdit: (String) -> Unit,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
        content = {
            CoolapkImage(
                modifier = Modifier.fillMaxSize(),
                url = url,
                placeholder = placeholder
            )
            val context = LocalContext.current
            if (url != null && url.startsWith("file") && !url.endsWith(".gif")) {
                Text(
                    text = "编辑",
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .background(
                            Color(0xFF757575),
                            RoundedCornerShape(
                                bottomStart = 8.dp
                            )
                        )
                        .padding(start = 2.dp, top = 2.dp, end = 2.dp, bottom = 2.dp)
                        .clickable {
                            // Both lookups return silently, so a context that does not resolve to
                            // an AppCompatActivity makes the tap do nothing.
                            val activity = ContextUtils.findActivity(context) ?: return@clickable
                            val appCompatActivity = activity as? AppCompatActivity ?: return@clickable
                            // The current time is appended to the url before the path is
                            // generated, so each tap asks for a path based on a different string,
                            // even for the same image.
                            val temp = BitmapUtils.generateTempPath(appCompatActivity, url + System.currentTimeMillis())
                            ActionManagerCompat.openFileChooser(
                                appCompatActivity,
                                Uri.parse(url),
                                temp
                            ) {
                                // onEdit receives a file Uri string for temp only on RESULT_OK;
                                // any other result code calls nothing.
                                if (it.resultCode == Activity.RESULT_OK) {
                                    onEdit(Uri.fromFile(File(temp)).toString())
                                }
                            }
                        },
                    color = Color.White,
                    fontSize = 12.sp
                )
            }
        }
    )
}

/**
 * Unlike CoolapkImage, this ignores the theme's shared RequestOptions and defaults to no
 * animation.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun CoolapkLocalImage(
    modifier: Modifier = Modifier,
    url: String? = null,
    placeholder: Int = 0,
    animate: Boolean = false,
    scale: ContentScale = ContentScale.Crop,
) {
    GlideImage(
        model = url, "", modifier = modifier, contentScale = scale,
        requestBuilderTransform = { buildLocalImageRequest(placeholder, animate, it) }
    )
}

private fun buildLocalImageRequest(
    placeholder: Int,
    animate: Boolean,
    request: RequestBuilder<Drawable>
): RequestBuilder<Drawable> {
    // With both memory and disk caching skipped, each load reads the file again rather than a
    // cached copy.
    var b = request
        .skipMemoryCache(true)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .placeholder(placeholder)
        .error(placeholder)
    if (!animate) b = b.dontAnimate()
    return b
}

@Composable
fun EllipsizeText(
    modifier: Modifier,
    rawText: String,
    textColor: Color? = null,
    fontSize: Float = 14f,
    lineHeightScale: Float = 1.2f,
    spanColor: Color? = null,
    maxLines: Int = Int.MAX_VALUE,
    gravity: Int = Gravity.TOP or Gravity.START,
    sequence: CharSequence? = "…"
) {
    // A null textColor falls back to the theme's text color, read at composition time.
    val resolvedTextColor = textColor ?: ThemeLocals.colors.current.textColor
    val resolvedSpanColor = spanColor ?: ThemeLocals.colors.current.highlightColor
    // Keyed only on rawText, so the builder is rebuilt only when the raw text changes. Each line
    // feed and carriage return becomes one space, so "a\r\nb" becomes "a  b" with two spaces.
    val builder = remember(rawText) {
        val text = rawText.replace(Regex("[\\n\\r]"), " ")
        SpannableStringBuilder(text)
    }
    Box(modifier = modifier, contentAlignment = Alignment.TopStart,
        content = {
            AndroidView(factory = ::createEllipsizeTextView,
                modifier = Modifier.fillMaxWidth(),
                update = {
                    bindEllipsizeTextView(
                        resolvedTextColor,
                        fontSize,
                        lineHeightScale,
                        gravity,
                        maxLines,
                        builder,
                        sequence,
                        it
                    )
                })
        })
}

private fun createEllipsizeTextView(context: Context): CoolEllipsizeTextView =
    CoolEllipsizeTextView(context, null)

/**
 * AndroidView runs this after creating the view and again when a value it reads changes. Every
 * property is reset each time, and the text is assigned last, after size, spacing, line limit and
 * ellipsis sequence are in place.
 */
private fun bindEllipsizeTextView(
    textColor: Color,
    fontSize: Float,
    lineHeightScale: Float,
    gravity: Int,
    maxLines: Int,
    builder: SpannableStringBuilder,
    sequence: CharSequence?,
    v: CoolEllipsizeTextView
) {
    v.setTextColor(textColor.toArgb())
    v.setTextSize(fontSize)
    v.setLineSpacing(0f, lineHeightScale)
    v.gravity = gravity
    v.maxLines = maxLines
    v.setEllipsizeText(sequence)
    v.text = builder
}

/**
 * 修饰符在预览模式下才会应用
 * */
@Composable
fun Modifier.inPreviewMode(block: Modifier.() -> Modifier): Modifier =
    if (LocalInspectionMode.current) then(block(Modifier)) else this

/**
 * 记录按下状态并持续输出，离开重置
 * */
@Composable
fun Modifier.onPersistLongPress(onPress: () -> Unit): Modifier {
    val view = LocalView.current
    val coroutineScope = rememberCoroutineScope()
    val handler = remember(coroutineScope, onPress, view) {
        PointerInputEventHandler {
            // On press, a job waits 600 ms and then calls onPress with haptic feedback every 50
            // ms. tryAwaitRelease suspends until the pointer is released or the gesture is
            // cancelled, and the job is cancelled in both cases. For example, holding for one
            // second gives repeated calls starting at about 600 ms, roughly eight in all, while a
            // press released within 600 ms reaches onPress only through onTap.
            detectTapGestures(onPress = {
                val job = coroutineScope.launch {
                    delay(600L)
                    while (true) {
                        onPress()
                        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                        delay(50L)
                    }
                }
                tryAwaitRelease()
                job.cancel()
            }, onTap = {
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                onPress()
            })
        }
    }
    return pointerInput(Unit, handler)
}

/** A picture from the network, dimmed a little in the dark theme. */
@Composable
fun NetworkImage(modifier: Modifier, url: String?, isDark: Boolean) {
    // The 0.85 alpha is added on top of the caller's modifier, and CoolapkImage's other defaults
    // (crop scaling, animation on) stay.
    CoolapkImage(modifier = if (isDark) modifier.alpha(0.85f) else modifier, url = url)
}

/** The compose content of the list rows of a ranking. */
object ContentHolder {
    /** The title over the goods recommended below a ranking's top list. */
    val titleContent: @Composable () -> Unit = {
        ThemeLocals.Provide { RankingRecommendGoodsTitle(Modifier) }
    }
}
