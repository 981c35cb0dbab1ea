/*
 * Renders a feed entry into a fixed-width Compose layout and saves a capture of that layout as a
 * JPEG file. onCreate builds the layout at 1080 px with the density pinned to 3, layering top and
 * bottom artwork and a tiled image around a card that FeedToImageUI assembles from header, message
 * and bottom sections. Each network image goes through ImageWithListener, which reports its URL to
 * the FeedToImageViewModel obtained in composition. The activity waits on that view model's loaded
 * flow, then captures the view, writes it to the cache directory, opens the file and finishes. The
 * loading dialog is dismissed on both the success and the failure path.
 */
package com.braritro.market.view.feed

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.isGone
import androidx.core.view.updateLayoutParams
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.FeedToImageBinding
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.Feed
import com.braritro.market.model.FeedReply
import com.braritro.market.util.BitmapUtils
import com.braritro.market.util.StatusBarUtils
import com.braritro.market.view.base.BaseActivity
import com.braritro.market.view.compose.ComposeDialogs
import com.braritro.market.view.webview.share.LongImageUtils
import com.braritro.market.widget.ToastUtils2
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import android.graphics.drawable.Drawable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.braritro.market.extend.EntityExt
import com.braritro.market.manager.ImageManager
import com.braritro.market.manager.ratio
import com.braritro.market.util.text.InlineContentFactory
import com.braritro.market.util.DateUtils2
import com.braritro.market.util.text.AnnotatedTextFactory
import com.braritro.market.util.text.LinkText
import com.braritro.market.view.feedv8.ArticleModel
import com.braritro.market.view.feedv8.ArticleImage
import com.braritro.market.view.feedv8.ArticleText
import com.braritro.market.view.feedv8.ratingv14.RatingFonts
import com.braritro.market.view.goodsRanking.CoolapkImage
import com.braritro.market.view.goodsRanking.ThemeLocals
import qrcode.QrCodeGenerator

/**
 * Hosts the layout only so it can be captured. The visible result is the image opened afterwards,
 * not this screen.
 */
class FeedToImageActivity : BaseActivity() {

    private lateinit var binding: FeedToImageBinding

    /**
     * Set once in onCreate from the intent and read by the composition through
     * this@FeedToImageActivity, so it must be assigned before setContent runs.
     */
    private lateinit var entity: Feed

    /**
     * Activity-scoped view model whose loaded flow drives the single capture. ImageWithListener
     * reports image URLs to the instance it obtains in composition.
     */
    private val viewModel by viewModels<FeedToImageViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the window is already transparent when the base activity
        // sets itself up. beforeFinish pairs with it by calling restoreStatusBar.
        StatusBarUtils.setupTransparent(this)
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView<FeedToImageBinding>(this, R.layout.feed_to_image, null)

        // The intent must carry "extra_entity"; if it is missing, the !! throws a
        // NullPointerException and the screen never builds. The hot reply is optional and may be
        // null.
        entity = intent.getParcelableExtra("extra_entity")!!
        val hotReply = intent.getParcelableExtra<FeedReply>("extra_hot_reply")

        // The width is in raw pixels. With the density pinned to 3.0 below, 1080 px gives a 360 dp
        // layout width on every device, so the captured image always has the same width.
        binding.contentView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            width = 1080
        }
        binding.contentView.setContent {
            // Everything inside uses the pinned density, so dp and sp values become fixed pixel
            // sizes. For example, 12.dp is 36 px and 14.sp is 42 px.
            FixedDensityCoolapkTheme {
                Box(
                    contentAlignment = Alignment.TopStart,
                    modifier = Modifier
                        .background(Color(0xFFF7F8FD))
                ) {
                    // The top and bottom artwork are each square because aspectRatio is 1 and the
                    // width fills the box. At 1080 px wide, each one is 1080 px tall, anchored to
                    // opposite edges.
                    Image(
                        painter = painterResource(id = R.drawable.top_bg3),
                        contentDescription = "",
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .fillMaxWidth()
                            .aspectRatio(1f)
                    )
                    Image(
                        painter = painterResource(id = R.drawable.bottom_bg3),
                        contentDescription = "",
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .fillMaxWidth()
                            .aspectRatio(1f)
                    )

                    // Converted to an ImageBitmap once and kept across recompositions, so the draw
                    // pass below does not decode the drawable on every frame.
                    val painterImageBitmap = remember {
                        val drawable = resources.getDrawable(R.drawable.background3)
                        drawable.toBitmap().asImageBitmap()
                    }

                    // The 96 dp vertical padding (288 px at density 3) leaves room over the top
                    // and bottom artwork. The tiling below covers only this padded box, not the
                    // outer one.
                    Box(
                        contentAlignment = Alignment.TopStart,
                        modifier = Modifier
                            .padding(vertical = 96.dp)
                            .drawWithCache {
                                onDrawWithContent {
                                    // The content is drawn first, so the tiles drawn after it land
                                    // on top of the card.
                                    this.drawContent()
                                    // Tile the background image, three square tiles per row
                                    val width = (size.width / 3).toInt()
                                    // The tile side is the same in both directions. Each tile is
                                    // stretched from the full source bitmap into an imageWidth by
                                    // imageWidth square.
                                    val imageWidth = width
                                    // The number of rows is the height divided by the tile side,
                                    // rounded up. For example, a width of 1080 gives a
                                    // tile side of 360, and a height of 1000 gives ceil(2.78) = 3
                                    // rows, so 9 tiles.
                                    val repeatCount = 3 * Math.ceil(size.height.toDouble() / imageWidth).toInt()
                                    // Tile i goes to column i % 3 and row i / 3. For example, with
                                    // a 360 px side, i = 4 lands at (360, 360) and i = 8 at (720,
                                    // 720).
                                    for (i in 0 until repeatCount) {
                                        val x = (i % 3) * imageWidth
                                        val y = (i / 3) * imageWidth
                                        drawImage(
                                            image = painterImageBitmap,
                                            srcOffset = IntOffset.Zero,
                                            srcSize = IntSize(painterImageBitmap.width, painterImageBitmap.height),
                                            dstOffset = IntOffset(x, y),
                                            dstSize = IntSize(imageWidth, imageWidth)
                                        )
                                    }
                                }
                            }
                    ) {
                        // The 18 dp bottom padding keeps the card's lower edge away from the end
                        // of the tiled box.
                        FeedToImageUI(
                            modifier = Modifier.padding(bottom = 18.dp),
                            feed = this@FeedToImageActivity.entity,
                            feedReply = hotReply
                        )
                    }
                }
            }
        }
        // INVISIBLE, unlike GONE, keeps the views measured and laid out. The composition still
        // runs and loads its images while the user sees only the dialog.
        binding.scrollView.visibility = View.INVISIBLE
        binding.btnSubmit.backgroundTintList =
            ColorStateList.valueOf(ThemeManager.getInstance().primaryColor)
        // The submit button is tinted with the theme colour but hidden for this flow.
        binding.btnSubmit.isGone = true

        // The dialog stays up until the flow below reaches one of its two branches. Both branches
        // dismiss it.
        val loadingDialog =
            ComposeDialogs.showLoadingDialog(activity, "正在生成图片...")

        // debounce(500) waits until the flag has been stable for 500 ms, so a burst of image
        // callbacks settles first. filter keeps only true, and take(1) ensures the capture runs
        // once. Collection is tied to lifecycleScope, so it stops when the activity is destroyed.
        viewModel.getAllLoaded()
            .debounce(500)
            .filter { it }
            .take(1)
            .onEach {
                // Runs on the lifecycle scope's main dispatcher, so the view is captured on the UI
                // thread. Only the file write moves to IO.
                val bitmap = waitLoadingImageAndSaveToBitmap()
                if (bitmap != null) {
                    // On success the dialog is dismissed and the activity finished before the
                    // saved file is opened. The activity is still a valid context for openImage at
                    // that point.
                    loadingDialog.dismiss()
                    activity.finish()
                    UserActionHelper.openImage(activity, bitmap.absolutePath)
                } else {
                    // A null file covers both a failed capture and an empty or missing output
                    // file. The user gets a toast, and the screen closes the same way as on
                    // success.
                    ToastUtils2.showToast(ThemeManager.getContext(), "生成图片时发生错误")
                    loadingDialog.dismiss()
                    activity.finish()
                }
            }
            .launchIn(lifecycleScope)

        setLoadingVisible(false)
    }

    override fun beforeFinish() {
        StatusBarUtils.restoreStatusBar(activity)
    }

    /**
     * Captures contentView as one bitmap and writes it to a cache file named after the current
     * millisecond timestamp. It returns the file only when the file exists and is non-empty, and
     * null otherwise.
     */
    suspend fun waitLoadingImageAndSaveToBitmap(): File? {
        val view = binding.contentView
        // RGB_565 has no alpha channel and uses two bytes per pixel, which halves the memory of a
        // tall capture compared with ARGB_8888. If the capture returns null, this function returns
        // null before any file is touched.
        val bitmap = LongImageUtils.captureLongViewAsBitmap(view, Bitmap.Config.RGB_565) ?: return null
        val path = BitmapUtils.getCachePath(activity, System.currentTimeMillis().toString())
        val file = File(path)
        // Any file already at the path is removed, so the final length check only sees bytes
        // written by this call.
        if (file.exists()) file.delete()
        // Compression and disk I/O run on the IO dispatcher. use closes the stream even if
        // compress throws.
        withContext(Dispatchers.IO) {
            FileOutputStream(file).use {
                // JPEG at quality 70. The format ignores alpha, which matches the RGB_565 capture.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, it)
                it.flush()
            }
        }
        // The bitmap is recycled only after withContext returns, so it is never freed while still
        // being compressed.
        bitmap.recycle()
        return if (file.exists() && file.length() != 0L) file else null
    }

    companion object

}


/**
 * Wraps content in the app's theme locals and then overrides LocalDensity. Every dp and sp inside
 * therefore maps to pixels at a fixed factor of 3, and the system font scale has no effect.
 */
@Composable
fun FixedDensityCoolapkTheme(content: @Composable () -> Unit) {
    ThemeLocals.Provide {
        // 固定屏幕密度
        CompositionLocalProvider(
            LocalDensity provides Density(density = 3.0f, fontScale = 1.0f),
        ) {
            content()
        }
    }
}

/**
 * Builds the card from three sections in order. The 12 dp horizontal padding is applied before the
 * background, so the rounded card is 336 dp wide inside the 360 dp layout.
 */
@Composable
fun FeedToImageUI(modifier: Modifier, feed: Feed, feedReply: FeedReply?) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp)
            .background(colorResource(id = R.color.theme_primary_color), RoundedCornerShape(12.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The header receives no padding because the cover image must span the card's full width.
        // The header pads its own rows, and the other two sections get 12 dp from here.
        FeedHeaderUI(feed)
        FeedMessageUI(Modifier.padding(horizontal = 12.dp), feed)
        FeedBottomUI(Modifier.padding(horizontal = 12.dp), feed, feedReply)
    }
}

/**
 * Builds the header: a cover and title for HTML articles (isHtmlArticle == 1), the author row, and
 * a rating badge for feedType "rating".
 */
@Composable
private fun FeedHeaderUI(feed: Feed) {
    // 图片顶部
    if (feed.isHtmlArticle == 1) {
        // A null cover is treated as empty, and an empty cover draws nothing. When no size is
        // known for the URL, the fixed fallback ratio is used instead.
        val messageCover = feed.messageCover ?: ""
        if (messageCover.isNotEmpty()) {
            val imageSize = ImageManager.instance().getImageSize(messageCover)
            // The ".m.jpg" suffix is always appended to the cover URL. The message images below
            // add it only conditionally.
            ImageWithListener(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(imageSize?.ratio() ?: 0.4090909f),
                url = messageCover + ".m.jpg"
            )
        }
    }
    // 标题
    if (feed.isHtmlArticle == 1) {
        // The title is shown only when it is non-null and non-empty. The 16 dp spacer belongs to
        // it, so no gap is left when it is absent.
        if ((feed.messageTitle ?: "").isNotEmpty()) {
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = feed.messageTitle ?: "",
                modifier = Modifier.padding(horizontal = 12.dp),
                color = colorResource(id = R.color.theme_content_primary_color),
                fontSize = 20.sp,
                style = TextStyle.Default.copy(fontWeight = FontWeight.Bold, lineHeight = 30.sp),
            )
        }
    }
    // 头像、用户名、图标、来源和时间
    Spacer(modifier = Modifier.height(16.dp))
    // The avatar row is always shown. A missing user info yields an empty URL and an empty name
    // rather than omitting the row.
    Row(
        modifier = Modifier
            .padding(horizontal = 12.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // 头像
        ImageWithListener(
            Modifier
                .size(32.dp)
                .clip(RoundedCornerShape(50)),
            feed.userInfo?.userAvatar ?: ""
        )
        Column(
            modifier = Modifier.padding(start = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = feed.userInfo?.userName ?: "",
                color = colorResource(id = R.color.theme_content_primary_color),
                fontSize = 14.sp,
            )
            Spacer(modifier = Modifier.height(4.dp))
            // FlowRow lets the device label wrap below the time when the two do not fit on one
            // line.
            FlowRow(
                verticalArrangement = Arrangement.Center,
            ) {
                Text(
                    text = DateUtils2.getCreateTimeDescriptionWithShortYear(feed.dateline),
                    color = colorResource(id = R.color.theme_content_secondary_color),
                    fontSize = 12.sp
                )
                // The phone icon and device title appear only for a non-empty device title,
                // together with their 4 dp leading spacer.
                val deviceTitle = feed.deviceTitle ?: ""
                if (deviceTitle.isNotEmpty()) {
                    Spacer(modifier = Modifier.width(4.dp))
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_evaluate_phone),
                            contentDescription = "",
                            modifier = Modifier.size(12.dp),
                            colorFilter = ColorFilter.tint(colorResource(id = R.color.theme_content_secondary_color))
                        )
                        Text(
                            text = feed.deviceTitle ?: "",
                            color = colorResource(id = R.color.theme_content_secondary_color),
                            fontSize = 12.sp
                        )
                    }
                }
            }
        }
    }
    // 评分内容
    if (feed.feedType == "rating") {
        // The badge box is 368 dp wide and shifted 4 dp left, which is wider than the 336 dp card
        // it sits in.
        Box(modifier = Modifier
            .width(368.dp)
            .offset((-4).dp), contentAlignment = Alignment.TopStart) {
            // The current theme colours are copied with four fields replaced by the card's
            // resource colours, so the badge matches this card. The other theme fields are left as
            // they are.
            val themeColors = ThemeLocals.LocalThemeColors.current
            CompositionLocalProvider(
                ThemeLocals.LocalThemeColors provides themeColors.copy(
                    primaryColor = colorResource(id = R.color.theme_primary_color),
                    textPrimary = colorResource(id = R.color.theme_content_primary_color),
                    textSecondary = colorResource(id = R.color.theme_text_secondary_color),
                    background = colorResource(id = R.color.theme_windowBackgroundColor),
                )
            ) {
                RatingFonts.FeedRatingBadge(feed)
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
    }
}

/**
 * Builds the body. HTML articles are parsed into text and image blocks. Other feeds show rating
 * pairs or the message text, followed by the message images.
 */
@Composable
private fun FeedMessageUI(modifier: Modifier, feed: Feed) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (feed.isHtmlArticle == 1) {
            // A null raw output is parsed as an empty string. Block types other than Text and
            // Image fall through to the else branch and render nothing.
            ArticleModel.parse(feed.messageRawOutput ?: "").forEach {
                when (it.type) {
                    ArticleModel.Type.Text -> {
                        val text = it as ArticleText
                        Spacer(Modifier.height(8.dp))
                        // onClick is empty because the capture is a still image and links are
                        // never tapped.
                        LinkText(
                            text = text.text,
                            linkColor = colorResource(id = R.color.theme_accent_color),
                            style = TextStyle.Default.copy(
                                color = colorResource(id = R.color.theme_content_primary_color),
                                fontSize = 14.sp,
                                lineHeight = 24.sp
                            ),
                            isArticle = true,
                            onClick = {}
                        )
                        Spacer(Modifier.height(8.dp))
                    }
                    ArticleModel.Type.Image -> {
                        val image = it as ArticleImage
                        Column(
                            modifier = Modifier.padding(top = 8.dp, bottom = 16.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Each block looks up its image size. When the size is unknown, the
                            // ratio falls back to 1, giving a square slot.
                            val imageSize = ImageManager.instance().getImageSize(image.url)
                            val imageRatio: Float = imageSize?.ratio() ?: 1.0f
                            ImageWithListener(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .aspectRatio(imageRatio),
                                url = if (imageRatio >= 0.4090909f)
                                    "${image.url}.m.jpg" else image.url
                            )
                            // The caption is centred under the image and shown only when its
                            // description is non-empty.
                            if (image.description.isNotEmpty()) {
                                Text(
                                    text = image.description,
                                    modifier = Modifier
                                        .align(Alignment.CenterHorizontally)
                                        .padding(top = 8.dp),
                                    color = colorResource(id = R.color.theme_content_secondary_color),
                                    fontSize = 14.sp,
                                )
                            }
                        }
                    }
                    else -> Unit
                }
            }
        } else {
            if (feed.feedType == "rating") {
                // Each pair draws a label tag from first, followed by the text from second, with 5
                // dp and 12 dp gaps.
                EntityExt.getRatingPairs(feed).forEach {
                    Text(
                        text = it.first,
                        modifier = Modifier
                            .background(
                                colorResource(id = R.color.theme_accent_color),
                                RoundedCornerShape(4.dp, 0.dp, 8.dp, 2.dp)
                            )
                            .padding(horizontal = 7.dp, vertical = 4.dp),
                        color = Color.White,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.height(5.dp))
                    LinkText(
                        text = it.second,
                        linkColor = colorResource(id = R.color.theme_accent_color),
                        style = TextStyle.Default.copy(
                            color = colorResource(id = R.color.theme_content_primary_color),
                            fontSize = 14.sp,
                            lineHeight = 24.sp
                        ),
                        onClick = {}
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                }
            } else {
                Spacer(Modifier.height(8.dp))
                // A null message renders as empty, and the text is cut to three lines.
                LinkText(
                    text = feed.message ?: "",
                    linkColor = colorResource(id = R.color.theme_accent_color),
                    style = TextStyle.Default.copy(
                        color = colorResource(id = R.color.theme_content_primary_color),
                        fontSize = 14.sp,
                        lineHeight = 24.sp
                    ),
                    maxLines = 3,
                    onClick = {}
                )
                Spacer(Modifier.height(12.dp))
            }
            // This step runs for both the rating and plain branches. It uses the same ratio
            // fallback and URL-suffix rule as the article images above, and the trailing 12 dp
            // spacer is added only when at least one image exists.
            val messageImages = EntityExt.getMessageImages(feed)
            if (messageImages.isNotEmpty()) {
                for (url in messageImages) {
                    val imageSize = ImageManager.instance().getImageSize(url)
                    val imageRatio: Float = imageSize?.ratio() ?: 1.0f
                    ImageWithListener(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(imageRatio),
                        url = if (imageRatio >= 0.4090909f) "${url}.m.jpg" else url
                    )
                }
                Spacer(modifier = Modifier.height(12.dp))
            }
        }
    }
}

/**
 * Builds the footer: an optional target link, an optional hot reply, the like, reply and share
 * counts, a divider, and a QR code with prompt text.
 */
@Composable
private fun FeedBottomUI(
    modifier: Modifier,
    feed: Feed,
    feedReply: FeedReply? = null
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The chip appears only when targetRow is non-null. Its logo uses CoolapkImage rather than
        // ImageWithListener, so this image is never reported to the view model.
        if (feed.targetRow != null) {
            Spacer(Modifier.height(12.dp))
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(4.dp))
                    .background(colorResource(id = R.color.theme_windowBackgroundColor)),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                CoolapkImage(
                    modifier = Modifier.size(20.dp),
                    url = feed.targetRow?.recommendLogo ?: "",
                    animate = false
                )
                Spacer(Modifier.width(6.dp))
                Text(
                    text = feed.targetRow?.title ?: "",
                    color = colorResource(id = R.color.theme_text_secondary_color),
                    fontSize = 12.sp,
                )
                Spacer(Modifier.width(6.dp))
            }
        }
        if (feedReply != null) {
            Spacer(Modifier.height(12.dp))
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .background(colorResource(id = R.color.theme_windowBackgroundColor)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The like-count tag sits in the reply box's top-left corner, with only its
                // bottom-end corner rounded. It is at least 44 dp wide, so short counts keep the
                // same width.
                Box(
                    modifier = Modifier
                        .align(Alignment.Start)
                        .background(
                            colorResource(id = R.color.theme_accent_color),
                            RoundedCornerShape(bottomEnd = 6.dp)
                        )
                        .padding(horizontal = 6.dp, vertical = 2.dp)
                        .widthIn(min = 44.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "${feedReply.likeNum}赞",
                        color = Color.White,
                        fontSize = 10.sp,
                    )
                }
                // A null reply message becomes empty. The factory output is reused both for the
                // inline map and as the appended reply text.
                val message = feedReply.message ?: ""
                val annotatedString: AnnotatedString =
                    AnnotatedTextFactory.createAnnotatedString(
                        message,
                        colorResource(id = R.color.theme_content_tertiary_color)
                    )
                // Collects the annotations whose tag contains "inlineContent" (case-sensitive),
                // keeps each item once, and maps each as an id to an 18 by 18 sp placeholder
                // centred on the text line. Text then swaps those ids for placeholderContent.
                val inlineTextContentMap = annotatedString.getStringAnnotations(0, annotatedString.length)
                    .asSequence()
                    .filter { it.tag.contains("inlineContent", false) }
                    .map { it.item }
                    .toSet()
                    .associate { id: String ->
                        id to InlineTextContent(
                            placeholder = Placeholder(
                                width = 18.sp,
                                height = 18.sp,
                                placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                            )
                        ) {
                            InlineContentFactory.placeholderContent()(it)
                        }
                    }
                // The user name is styled in the tertiary colour and joined to the reply text by a
                // full-width colon. Everything is capped at three lines.
                Text(
                    text = buildAnnotatedString {
                        // 昵称
                        withStyle(style = SpanStyle(color = colorResource(id = R.color.theme_content_tertiary_color))) {
                            append(feedReply.userName)
                        }
                        append("：")
                        append(annotatedString)
                    },
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 10.dp),
                    color = colorResource(id = R.color.theme_content_primary_color),
                    fontSize = 14.sp,
                    maxLines = 3,
                    inlineContent = inlineTextContentMap
                )
            }
        }
        // The three counters share one tint. The share figure is the sum of forwardNum and
        // shareNum; for example, 2 forwards and 5 shares show 7.
        Spacer(Modifier.height(18.dp))
        // 点赞、评论、分享
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Image(
                painter = painterResource(R.drawable.ic_feedfav),
                contentDescription = "",
                modifier = Modifier.size(16.dp),
                colorFilter = ColorFilter.tint(colorResource(id = R.color.theme_text_secondary_color))
            )
            Spacer(Modifier.width(4.dp))
            Text(
                text = feed.likeNum.toString(),
                color = colorResource(id = R.color.theme_text_secondary_color),
                fontSize = 14.sp
            )
            Spacer(modifier = Modifier.width(20.dp))
            Image(
                painter = painterResource(R.drawable.ic_feedreply),
                contentDescription = "",
                modifier = Modifier.size(16.dp),
                colorFilter = ColorFilter.tint(colorResource(id = R.color.theme_text_secondary_color))
            )
            Spacer(Modifier.width(4.dp))
            Text(
                text = feed.replyNum.toString(),
                color = colorResource(id = R.color.theme_text_secondary_color),
                fontSize = 14.sp,
            )
            Spacer(Modifier.width(20.dp))
            Image(
                painter = painterResource(R.drawable.ic_feedshare),
                contentDescription = "",
                modifier = Modifier.size(16.dp),
                colorFilter = ColorFilter.tint(colorResource(id = R.color.theme_text_secondary_color))
            )
            Spacer(Modifier.width(4.dp))
            Text(
                text = (feed.forwardNum + feed.shareNum).toString(),
                color = colorResource(id = R.color.theme_text_secondary_color),
                fontSize = 14.sp
            )
        }
        Spacer(modifier = Modifier.height(12.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(colorResource(id = R.color.theme_division_line_color))
        )
        Spacer(modifier = Modifier.height(12.dp))
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The QR bitmap is generated once per feed and rebuilt only when the feed key changes.
            // The !! requires createBitmap to return a bitmap.
            val qrCodeBitmap = remember(feed) {
                QrCodeGenerator.getInstance().createBitmap(EntityExt.createQrCodeUrl(feed))
            }
            Image(
                painter = BitmapPainter(qrCodeBitmap!!.asImageBitmap()),
                contentDescription = "",
                modifier = Modifier.size(52.dp)
            )
            Spacer(modifier = Modifier.width(12.dp))
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "扫码查看此动态详情",
                    color = colorResource(id = R.color.theme_text_secondary_color),
                    fontSize = 14.sp,
                )
                // The comment prompt appears only when replyNum is above zero, so a feed with no
                // replies shows just the scan prompt.
                if (feed.replyNum > 0) {
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = "该动态有 ${feed.replyNum} 条评论等你查看",
                        color = colorResource(id = R.color.theme_text_secondary_color),
                        fontSize = 12.sp,
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(18.dp))
    }
}

/**
 * Loads an image with Glide and reports its URL to the FeedToImageViewModel from the nearest
 * ViewModelStoreOwner. The activity's capture waits on that view model's flow.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun ImageWithListener(modifier: Modifier, url: String) {
    val viewModel: FeedToImageViewModel = viewModel()
    // The listener is rebuilt only when the URL changes. Failure and success report the URL in the
    // same way, so a broken image still counts as loaded and cannot stall the capture.
    val listener = remember(url) {
        object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                viewModel.addLoadedUrl(url)
                viewModel.addTotalUrl(url)
                // Returning false lets Glide continue its normal handling, so the target still
                // receives the result or the error.
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                viewModel.addLoadedUrl(url)
                viewModel.addTotalUrl(url)
                return false
            }
        }
    }
    // dontAnimate keeps images from being captured mid-transition, and addListener attaches the
    // reporting listener to each request.
    GlideImage(
        model = url,
        contentDescription = "",
        modifier = modifier,
        requestBuilderTransform = {
            it.dontAnimate().addListener(listener)
        }
    )
    // 进入组合时同样记录该地址
    LaunchedEffect(url) {
        // On entering composition, only addLoadedUrl is called. addTotalUrl runs only from the
        // Glide callbacks above.
        viewModel.addLoadedUrl(url)
    }
}
