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

/**
 * Renders a feed, with an optional hot reply, into a fixed-width view, captures it as a JPEG in
 * the cache, then opens that image and closes itself.
 */
class FeedToImageActivity : BaseActivity() {

    private lateinit var binding: FeedToImageBinding

    private lateinit var entity: Feed

    private val viewModel by viewModels<FeedToImageViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtils.setupTransparent(this)
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView<FeedToImageBinding>(this, R.layout.feed_to_image, null)

        // The activity cannot run without the feed extra, and !! throws if it is absent.
        entity = intent.getParcelableExtra("extra_entity")!!
        val hotReply = intent.getParcelableExtra<FeedReply>("extra_hot_reply")

        binding.contentView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            // A fixed pixel width makes every capture the same width whatever the screen size.
            width = 1080
        }
        binding.contentView.setContent {
            showFixedDensityCoolapkTheme {
                Box(
                    contentAlignment = Alignment.TopStart,
                    modifier = Modifier
                        .background(Color(0xFFF7F8FD))
                ) {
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

                    // remember keeps the decoded tile bitmap across recompositions instead of
                    // decoding it on every draw.
                    val painterImageBitmap = remember {
                        val drawable = resources.getDrawable(R.drawable.background3)
                        drawable.toBitmap().asImageBitmap()
                    }

                    Box(
                        contentAlignment = Alignment.TopStart,
                        modifier = Modifier
                            .padding(vertical = 96.dp)
                            .drawWithCache {
                                onDrawWithContent {
                                    this.drawContent()
                                    // Tile the background image, three square tiles per row
                                    val width = (size.width / 3).toInt()
                                    val imageWidth = width
                                    // The number of rows is the height divided by the tile side,
                                    // rounded to nearest. For example, a width of 1080 gives a
                                    // tile side of 360, and a height of 1000 gives round(2.78) = 3
                                    // rows, so 9 tiles.
                                    val repeatCount = 3 * Math.round(size.height.toDouble() / imageWidth).toInt()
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
                        showFeedToImageUI(
                            modifier = Modifier.padding(bottom = 18.dp),
                            feed = this@FeedToImageActivity.entity,
                            hotReply = hotReply
                        )
                    }
                }
            }
        }
        // INVISIBLE rather than GONE keeps the content measured and laid out, so it can still be
        // captured.
        binding.scrollView.visibility = View.INVISIBLE
        binding.btnSubmit.backgroundTintList =
            ColorStateList.valueOf(ThemeManager.getInstance().primaryColor)
        binding.btnSubmit.isGone = true

        val loadingDialog =
            ComposeDialogs.showLoadingDialog(activity, "正在生成图片...")

        // The capture runs only after allLoaded has stayed unchanged for 500 ms and is true, and
        // take(1) makes it run only once.
        viewModel.allLoaded
            .debounce(500)
            .filter { it }
            .take(1)
            .onEach {
                val bitmap = waitLoadingImageAndSaveToBitmap()
                if (bitmap != null) {
                    loadingDialog.dismiss()
                    activity.finish()
                    UserActionHelper.openImage(activity, bitmap.absolutePath)
                } else {
                    ToastUtils2.showToast(ThemeManager.getContext(), "生成图片时发生错误")
                    loadingDialog.dismiss()
                    activity.finish()
                }
            }
            .launchIn(lifecycleScope)

        setLoadingVisible(false)
    }

    /**
     * Undoes the transparent status bar set up in onCreate.
     */
    override fun onExit() {
        StatusBarUtils.restoreStatusBar(activity)
    }

    /**
     * Returns null when the capture fails or the written file is missing or empty.
     */
    suspend fun waitLoadingImageAndSaveToBitmap(): File? {
        val view = binding.contentView
        // RGB_565 uses 2 bytes per pixel and has no alpha, which keeps a long capture smaller in
        // memory.
        val bitmap = LongImageUtils.captureLongView(view, Bitmap.Config.RGB_565) ?: return null
        // The millisecond timestamp gives each capture its own name, and any file already at that
        // path is deleted first.
        val path = BitmapUtils.getCachePath(activity, System.currentTimeMillis().toString())
        val file = File(path)
        if (file.exists()) file.delete()
        // Compressing and writing happen off the main thread, as JPEG at quality 70.
        withContext(Dispatchers.IO) {
            FileOutputStream(file).use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, it)
                it.flush()
            }
        }
        // The bitmap is recycled once written and must not be used after this.
        bitmap.recycle()
        return if (file.exists() && file.length() != 0L) file else null
    }

    companion object

}
