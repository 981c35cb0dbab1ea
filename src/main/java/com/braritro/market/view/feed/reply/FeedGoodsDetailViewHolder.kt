/*
 * Shows one goods-feed detail item: a header and background picked from the wish/buy status, a
 * star rating, a goods card, message text with pictures and spam words highlighted, a video slot,
 * and the feed's pictures. Everything is read from viewModel.feed rather than from the bound
 * HolderItem. Large-image feeds hand their pictures to a paging part. Other feeds show them in an
 * in-place ViewPager2 with a dot indicator, fed from the shared picUrls list. Tapping a picture
 * opens the photo viewer, and showImageAt lets the viewer move this holder to the picture it is
 * showing.
 */
package com.braritro.market.view.feed.reply

import android.graphics.Rect
import android.graphics.drawable.ShapeDrawable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.media3.common.util.UnstableApi
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.ItemFeedGoodsDetailBinding
import com.braritro.market.databinding.ItemFeedGoodsDetailImageBinding
import com.braritro.market.extend.applyText
import com.braritro.market.extend.dp
import com.braritro.market.extend.getGlobalRect
import com.braritro.market.extend.isLargeImage
import com.braritro.market.manager.ActionManager
import com.braritro.market.media3.LivePhotoControlViewModel
import com.braritro.market.model.Feed
import com.braritro.market.model.FeedGoodsAction
import com.braritro.market.model.HolderItem
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.ResourceUtils
import com.braritro.market.util.SpamHighlighter
import com.braritro.market.util.ViewUtils
import com.braritro.market.view.feed.reply.component.LargeImagePagesViewPart
import com.braritro.market.view.feedv8.RatingHelper
import com.braritro.market.view.photo.ImageViewer
import com.braritro.market.viewholder.BindingViewHolder
import com.braritro.market.viewholder.EntityConverter
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.GoodsCardBinder
import com.braritro.market.viewholder.OnItemClickListener
import com.braritro.market.viewholder.v8.image.ImageUrlUtils
import com.braritro.market.widget.video.VideoUtils
import com.braritro.market.widget.view.IndicatorView
import com.braritro.market.widget.view.RatingShape
import bindingadapter.ImageLoaderHelper

@UnstableApi
class FeedGoodsDetailViewHolder(
    itemView: View,
    component: DataBindingComponent,
    onItemClick: OnItemClickListener?,
    private val flags: Int,
    private val viewModel: FeedDetailV13ViewModel,
    private val livePhotoControlViewModel: LivePhotoControlViewModel
) : GenericBindHolder<ItemFeedGoodsDetailBinding, HolderItem>(itemView, component, onItemClick), ImageViewer {

    /**
     * A getter rather than a stored copy, so each bind uses whatever feed the view model currently
     * holds.
     */
    private val feed: Feed get() = viewModel.feed
    /**
     * Backing list of large-size URLs read live by the pager adapter; only bindPictures rewrites
     * it, and it calls notifyDataSetChanged right after so the adapter's count matches.
     */
    private val picUrls = mutableListOf<String>()

    /**
     * These parts are built on first access, so a holder that only ever binds one kind of feed
     * never inflates or attaches the part for the other kind, and each part is attached at most
     * once per holder.
     */
    private val pagesPart: LargeImagePagesViewPart by lazy { createPagesPart() }
    private val contentPart: GoodsCardBinder by lazy { createContentPart(component) }
    private val detailPart: DetailViewPart by lazy { createDetailPart(component) }
    /**
     * Assigned in init because it needs the constructor's component and the bottom spacer.
     */
    private val spaceViewPart: SpaceViewPart

    private fun createPagesPart(): LargeImagePagesViewPart {
        val part = LargeImagePagesViewPart(viewModel, livePhotoControlViewModel)
        // The part is inflated against extraLayout and then handed to ViewUtils.attachTo with
        // spacerStart as its anchor.
        part.createView(LayoutInflater.from(context), this.binding.extraLayout)
        ViewUtils.attachTo(binding.spacerStart, part.view)
        return part
    }

    private fun createContentPart(component: DataBindingComponent): GoodsCardBinder {
        val part = GoodsCardBinder(component)
        ViewUtils.attachTo(binding.spacerEnd, part.createView(LayoutInflater.from(context), this.binding.extraLayout))
        val view = part.view
        // The cast assumes the inflated card view carries margin layout params; the margins are
        // set in pixels converted from dp.
        val p = view.layoutParams as ViewGroup.MarginLayoutParams
        p.topMargin = dp(12)
        p.leftMargin = dp(16)
        p.rightMargin = dp(16)
        view.layoutParams = p
        return part
    }

    private fun createDetailPart(component: DataBindingComponent): DetailViewPart {
        val part = DetailViewPart(component, viewModel)
        // The spacer's own parent is used as the inflation parent so the part's root gets that
        // container's layout params.
        part.createView(LayoutInflater.from(context), binding.spacerTop.parent as ViewGroup)
        ViewUtils.attachTo(binding.spacerTop, part.view)
        val view = part.view
        // Only the bottom padding is replaced, with 12dp; the other sides keep their inflated
        // values.
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, dp(12))
        return part
    }

    init {
        binding.clickListener = this
        binding.ratingBar.setHeartShapeProgressBar(dp(22))
        // Keeps the picture area square.
        binding.maxWidthLayout.aspectRatio = 1f
        // The adapter holds no data of its own; count and items come straight from picUrls on each
        // call.
        binding.viewPager.adapter = object : RecyclerView.Adapter<ImageViewHolder>() {
            override fun getItemCount(): Int {
                return picUrls.size
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
                val imageBinding = DataBindingUtil.inflate<ItemFeedGoodsDetailImageBinding>(
                    LayoutInflater.from(parent.context),
                    R.layout.item_feed_goods_detail_image, parent, false
                )
                return ImageViewHolder(imageBinding.root)
            }

            override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
                holder.bindImage(picUrls[position])
            }
        }
        // Keeps the indicator's selected dot in step with swipes.
        binding.viewPager.registerOnPageChangeCallback(Callback())
        spaceViewPart = SpaceViewPart(component, binding.spacerBottom)
    }

    private fun applyTextContent(spannable: SpannableStringBuilder) {
        // Picture highlighting runs even when picArray is null, with an empty list; if spamWords
        // is null the method returns after it and skips word highlighting.
        SpamHighlighter.highlightPics(spannable, feed.picArray ?: emptyList())
        SpamHighlighter.highlight(spannable, feed.spamWords ?: return)
    }

    /**
     * For large-image feeds the request goes to the paging part; otherwise the pager jumps to the
     * index without a scroll animation.
     */
    override fun showImageAt(source: String, index: Int) {
        if (feed.isLargeImage) {
            pagesPart.setCurrentPage(source, index)
        } else {
            binding.viewPager.setCurrentItem(index, false)
        }
    }

    /**
     * Every entry gets a copy of the tapped view's global rect, so all pictures in the viewer
     * share one start/return area; for example, tapping picture 1 of 3 gives three equal rects.
     */
    private fun openImageViewer(position: Int, itemView: View) {
        val picUrls = feed.getPicUrls()
        val rects = arrayOfNulls<Rect>(picUrls.size)
        val rect = itemView.getGlobalRect()
        rects[position] = rect
        for (i in rects.indices) {
            if (i < position) {
                rects[i] = Rect(rect)
            } else if (i > position) {
                rects[i] = Rect(rect)
            }
        }
        // The first array holds the large-size URLs and the second the URLs as the feed returns
        // them.
        ActionManager.startPhotoViewActivity(
            ContextUtils.getActivity(context)!!, picUrls.map { ImageUrlUtils.getLargeUrl(it) }.toTypedArray(),
            picUrls.toTypedArray(), position, null, feed.id, rects
        )
    }

    private fun bindPictures() {
        // For example, two pictures make the square area visible and show two dots; one picture
        // shows the area with no dots; none hides it.
        val picUrls = feed.getPicUrls().map { ImageUrlUtils.getLargeUrl(it) }
        this.picUrls.clear()
        this.picUrls.addAll(picUrls)
        binding.maxWidthLayout.visibility = if (picUrls.isNotEmpty()) View.VISIBLE else View.GONE
        binding.viewPager.adapter?.notifyDataSetChanged()
        val indicatorView: IndicatorView = binding.indicatorView
        // No dots are shown for zero or one picture. On every rebind the selection follows the
        // pager's current page.
        if (picUrls.size <= 1) {
            indicatorView.visibility = View.GONE
        } else {
            indicatorView.visibility = View.VISIBLE
            indicatorView.setTotalIndicatorCount(picUrls.size)
            // A pager position left over from an earlier feed is clamped; for example, currentItem
            // 4 with three pictures selects dot 2.
            indicatorView.setSelectedIndex(binding.viewPager.currentItem.coerceIn(0, picUrls.size - 1))
            indicatorView.setSelectedDrawableColor(ResourceUtils.getColor(context, R.color.theme_color_primary_dark))
            indicatorView.setUnSelectedDrawableColor(ResourceUtils.getColor(context, R.color.theme_color_primary_lighter))
        }
    }

    /**
     * An inner class so clicks can reach the holder's context and openImageViewer.
     */
    inner class ImageViewHolder(view: View) : BindingViewHolder(view) {
        fun bindImage(data: Any?) {
            val binding = this.binding as ItemFeedGoodsDetailImageBinding
            // The cast relies on the adapter passing picUrls entries, which are always strings.
            val url = data as String
            ThemeManager.getInstance().loadImage(context, url, binding.imageView, R.drawable.default_square)
            binding.root.setOnClickListener { onImageItemClick(binding) }
            ImageLoaderHelper.loadInto(binding.titleText, url, false)
        }

        private fun onImageItemClick(binding: ItemFeedGoodsDetailImageBinding) {
            // The position is read at click time, so it reflects the item's place after any later
            // data change.
            val position = absoluteAdapterPosition
            openImageViewer(position, binding.root)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    override fun onClick(view: View) {
    }

    private inner class Callback : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            binding.indicatorView.setSelectedIndex(position)
        }
    }

    /**
     * The HolderItem argument is not read; all values come from feed.
     */
    override fun bindData(data: HolderItem) {
        binding.feed = feed
        // The goods card is bound only when feedGoods is present; otherwise it is left untouched.
        feed.feedGoods?.let { contentPart.bind(EntityConverter.convert(it)) }
        // EMPTY stands in for a missing action so the lines below need no null checks.
        val goodsAction = feed.goodsAction ?: FeedGoodsAction.EMPTY
        // A wishBuyStatus of 1 picks the first label and colour; any other value, including 0,
        // picks the second.
        binding.headerText.text = if (goodsAction.wishBuyStatus == 1) "买过" else "想买"
        binding.containerLayout.setBackgroundColor(if (goodsAction.wishBuyStatus == 1) -0xde690d else -0xbbcca)
        binding.ratingBar.rating = goodsAction.star.toFloat()
        // The bar's rating is set from star and then read back as an int; for example, star 4
        // gives 4f, and applyRating receives 4.
        RatingHelper.applyRating(binding.ratingBar, binding.ratingBar.rating.toInt())
        RatingHelper.resetRating(binding.ratingBar)
        // On the next line the rating row's parent is hidden when star is 0 or negative.
        binding.dateText.background = ShapeDrawable(RatingShape())
        (binding.ratingBar.parent as View).visibility = if (goodsAction.star > 0) View.VISIBLE else View.GONE

        // Large-image feeds pass the unconverted URLs to the paging part and hide the square pager
        // area; the other branch fills the pager and binds the detail part, so only that branch
        // ever creates it.
        if (feed.isLargeImage) {
            pagesPart.setImages(feed.getPicUrls())
            binding.maxWidthLayout.visibility = View.GONE
        } else {
            binding.maxWidthLayout.visibility = View.VISIBLE
            binding.spacerStart.visibility = View.GONE
            bindPictures()
            detailPart.bind(feed, feed.userInfo)
        }

        // Video and adapter position are pushed on every bind, so a recycled holder never keeps
        // the previous item's video.
        spaceViewPart.setVideo(VideoUtils.getFeedVideo(feed))
        spaceViewPart.setPosition(absoluteAdapterPosition)
        // Runs the layout's pending expressions for the new feed now instead of on the next frame,
        // before messageText gets its highlights.
        binding.executePendingBindings()
        binding.messageText.applyText { applyTextContent(this) }
    }

    companion object
}
