/*
 * Binds one picture row of an article editor: it scales the picture to the screen width, loads it,
 * and shows an editable caption, a Compose delete button and a tap-to-edit action. Caption edits
 * and deletions go through the view model's updateModel and updateImages, keyed by the row's
 * adapter position. Picture edits also replace the shared FeedMultiPart, so its image list stays
 * matched to the article rows. The init block sets listeners once per holder, while bindTo must
 * run for each item to resize, load and rebind the click and Compose content.
 */
package com.braritro.market.view.feedv8.article

import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.view.isVisible
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.braritro.market.R
import com.braritro.market.databinding.SubmitFeedArticleImagePartBinding
import com.braritro.market.extend.MutableValue
import com.braritro.market.extend.rect
import com.braritro.market.imageloader.ImageLoader
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.ImageManager
import com.braritro.market.model.FeedMultiPart
import com.braritro.market.model.ImageUrl
import com.braritro.market.util.UriUtils
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.DensityUtils
import com.braritro.market.util.fix
import com.braritro.market.util.sizeOf
import com.braritro.market.view.feedv8.ArticleImage
import com.braritro.market.view.goodsRanking.ThemeBox
import com.braritro.market.view.photo.preview.coverImage
import com.braritro.market.view.photo.preview.PhotoPickerOptions
import com.braritro.market.viewholder.BindingViewHolder
import com.braritro.market.widget.span.addIllegalTextWatcher
import com.braritro.market.widget.span.focusIllegalSpan
import com.braritro.market.widget.span.BindableHolder
import com.braritro.market.widget.SimpleTextWatcher

/**
 * multiPartGetterAndSetter is read and replaced whole: the holder builds a new FeedMultiPart
 * through newBuilder rather than changing the current one.
 */
class ArticleEditFeedImageHolder(
    itemView: View,
    val viewModel: ArticleEditViewModel,
    private val multiPartGetterAndSetter: MutableValue<FeedMultiPart>,
) : BindingViewHolder(itemView, null, null), BindableHolder {

    companion object {
        @JvmStatic
        val layoutRes: Int = R.layout.submit_feed_article_image_part
    }

    init {
        binding<SubmitFeedArticleImagePartBinding>().apply {
            descriptionView.addIllegalTextWatcher()
            // Every text change, including the setText done in bindTo, copies the whole caption
            // into the ArticleImage at adapterPosition, so the model follows the field on each
            // keystroke.
            descriptionView.addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable) {
                    super.afterTextChanged(s)
                    viewModel.updateModel(adapterPosition) {
                        (it as ArticleImage).copy(description = descriptionView.text.toString())
                    }
                }
            })

            // Gaining focus on the caption resets the view model's error flag to false.
            descriptionView.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) viewModel.errorFlag().value = false
            }

            // The top colour is white with its alpha byte masked to zero (0xFFFFFFFF and
            // 0x00FFFFFF gives 0x00FFFFFF), so the overlay fades from opaque white at the bottom
            // to transparent at the top.
            val gradientDrawable = GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                intArrayOf(android.graphics.Color.WHITE, android.graphics.Color.WHITE and 0x00FFFFFF)
            )
            coverOverlay.background = gradientDrawable
        }
    }

    @Composable
    private fun bindCover(
        url: ImageUrl?,
        holder: ArticleEditFeedImageHolder
    ) {
        // With no matching entry in the multipart list, the Compose view draws nothing, so the row
        // has no delete button.
        if (url == null) return
        ThemeBox {
            deleteOverlay(url, holder)
        }
    }

    @Composable
    private fun deleteOverlay(url: ImageUrl, holder: ArticleEditFeedImageHolder) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            coverImage(url)
            // A 24dp tap area inset 6dp from the top-end corner, with no ripple; the later 2dp
            // padding puts the translucent black circle 20dp wide inside it, and a tap removes the
            // list entry at bindingAdapterPosition.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(6.dp)
                    .size(24.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) {
                        holder.viewModel.updateImages {
                            it.removeAt(holder.bindingAdapterPosition)
                        }
                    }
                    .padding(2.dp)
                    .background(Color.Black.copy(alpha = 0.26f), RoundedCornerShape(50)),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_close_24dp),
                    contentDescription = "删除",
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(2.dp),
                    tint = Color.White,
                )
            }
        }
    }

    /**
     * Opens the picture in the editor of pictures; the edited picture takes the place of the one
     * with the same source, in the part and in the article.
     */
    private fun openImagePreview(
        url: ImageUrl?,
        binding: SubmitFeedArticleImagePartBinding,
        holder: ArticleEditFeedImageHolder,
        view: View,
    ) {
        if (url == null) return
        // Only the one picture is passed, and at most one can come back; the callback then either
        // deletes the row or swaps in the result.
        ActionManagerCompat.startPhotoEdit(
            ContextUtils.getActivity(holder.context)!!,
            listOf(url),
            PhotoPickerOptions(maxPickCount = 1),
        ) { images ->
            // An edit that left no picture removes this row.
            if (images.isEmpty()) {
                holder.viewModel.updateImages {
                    it.removeAt(holder.bindingAdapterPosition)
                }
            } else {
                val image = images.first()
                val multiPart = holder.multiPartGetterAndSetter
                // The edited picture replaces the entry with the old source, keeping the list order.
                val list = multiPart.value.imageUriList().toMutableList()
                // Entries are matched by sourceUrl; when none matches, the edited picture is
                // appended at the end rather than dropped.
                val index = list.indexOfFirst { it.sourceUrl == url.sourceUrl }
                if (index >= 0) list[index] = image else list.add(image)
                multiPart.value =
                    multiPart.value.newBuilder().imageUriList(list).build()
                holder.viewModel.updateImages {
                    // The row's url becomes the edited picture's source and its index grows by one
                    // on each edit, so the new model differs from the old one even when the url
                    // stays the same.
                    val model = it[holder.bindingAdapterPosition] as ArticleImage
                    it[holder.bindingAdapterPosition] = model.copy(
                        url = image.sourceUrl,
                        index = model.index + 1
                    )
                }
            }
        }
    }

    private fun resizeImage(model: ArticleImage) {
        // The source size comes from the file itself for file URIs, otherwise from ImageManager's
        // known size, and falls back to 1024 by 1024 when that is null.
        val binding = binding<SubmitFeedArticleImagePartBinding>()
        val url = Uri.parse(UriUtils.wrap(model.url)).fix()
        val size =
            if (TextUtils.equals("file", url.scheme)) url.sizeOf(binding.root.context)
            else ImageManager.getInstance().getImageSize(model.url)?.let { it.width to it.height } ?: (1024 to 1024)
        // Images taller than this width/height ratio are cropped and can be opened in full
        val maxRatio = 0.45f
        // The shown width is the screen width less 32dp; for example 1080px at density 3 gives
        // 1080 - 96 = 984px.
        val width = DensityUtils.getScreenWidth(context) - DensityUtils.dp(context, 32f)
        val widthF = width.toFloat()
        // The height keeps the source aspect ratio, e.g. a 1000x3000 source at width 984 gives 984
        // / 1000 * 3000 = 2952.
        var height = (widthF / size.first.toFloat() * size.second.toFloat()).toInt()
        // 984 / 2952 is about 0.33, which is below 0.45, so this picture is capped; a 1000x1500
        // source gives height 1476 and a ratio of about 0.67, so it is not.
        if (widthF / height < maxRatio) {
            binding.coverOverlay.isVisible = true
            // The overlay opens the full, uncropped picture in the photo viewer, since the row
            // only shows the top part.
            binding.coverOverlay.setOnClickListener {
                ActionManagerCompat.startPhotoViewActivity(
                    ContextUtils.getActivity(context),
                    Array(1) { url.toString() },
                    null,
                    0,
                )
            }
            // The capped height is width / 0.45, e.g. 984 / 0.45 gives 2186px.
            height = (widthF / maxRatio).toInt()
        } else {
            binding.coverOverlay.isVisible = false
        }
        with(binding.ivCover) {
            layoutParams.width = width
            layoutParams.height = height
            requestLayout()
        }
    }

    override fun clearError() {
        binding<SubmitFeedArticleImagePartBinding>().apply {
            descriptionView.focusIllegalSpan()
        }
    }

    /**
     * Only ArticleImage items are accepted; any other type fails the cast.
     */
    override fun bindTo(data: Any) {
        val item = (data as ArticleImage)
        binding<SubmitFeedArticleImagePartBinding>().apply {
            resizeImage(item)
            val uri = Uri.parse(UriUtils.wrap(item.url)).fix()
            // The disk cache is skipped and the image is downsampled so it is no larger than the
            // target, so each bind decodes the picture again at the size set by resizeImage.
            ImageLoader.with(root.context)
                .load(uri)
                .placeholder(R.drawable.ic_image_placeholder_64dp)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerInside()
                .downsample(DownsampleStrategy.AT_MOST)
                .into(ivCover)
            ivCover.scaleType = ImageView.ScaleType.MATRIX
            descriptionView.setText(item.description)
            // The entry is found by sourceUrl equal to the row url; when it is null, both the
            // delete button and the editor open do nothing.
            val imageUrl =
                multiPartGetterAndSetter.value
                    .imageUriList()
                    .firstOrNull { it.sourceUrl == item.url }
            deleteComposeView.setContent {
                bindCover(imageUrl, this@ArticleEditFeedImageHolder)
            }
            // The listener is set again on each bind, so it always captures the current item's
            // imageUrl.
            ivCover.setOnClickListener { view ->
                openImagePreview(imageUrl, this, this@ArticleEditFeedImageHolder, view)
            }
        }
    }
}
