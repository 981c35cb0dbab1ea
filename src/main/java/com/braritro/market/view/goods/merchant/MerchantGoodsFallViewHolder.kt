/*
 * Binds a Feed to a waterfall goods card. bindFeed picks the goods entity, fills the binding's
 * text and image fields, clamps the picture's aspect ratio, and passes the feed's video and
 * adapter position to a GoodsPartHolder built on the spacer. The stored feed is later read by the
 * long-press and container-click handlers. recycle releases the video part.
 */
package com.braritro.market.view.goods.merchant

import android.view.View
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.databinding.ItemMerchantGoodsFallBinding
import com.braritro.market.extend.onFeedLongPress
import com.braritro.market.manager.ImageManager
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.Feed
import com.braritro.market.model.FeedGoods
import com.braritro.market.view.product.TypefaceUtils
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.v8.image.ImageUrlUtils
import com.braritro.market.widget.video.VideoUtils
import com.braritro.market.manager.ActionManager
import holder.BindableHolder

class MerchantGoodsFallViewHolder(
    itemView: View,
    component: DataBindingComponent
) : GenericBindHolder<ItemMerchantGoodsFallBinding, Feed>(itemView, component, null), BindableHolder {
    /**
     * Set only by bindFeed, but read by the click and long-press handlers, so those handlers must
     * not run before the first bind.
     */
    private lateinit var feed: Feed
    private val goodsPartHolder: GoodsPartHolder

    init {
        binding.infoContainer.setOnLongClickListener { _ ->
            val feed = feed
            onFeedLongPress(feed, context)
            true
        }
        binding.clickListener = this
        binding.titleView.typeface = TypefaceUtils.getTypeface(context)
        // Created once per holder and reused across binds; setVideo and setPosition refresh it for
        // each feed.
        goodsPartHolder = GoodsPartHolder(component, binding.spacer)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.container -> ActionManager.startFeedDetailActivity(context, feed, null, 0)
        }
    }

    override fun recycle() {
        goodsPartHolder.onRecycle()
    }

    public override fun bindFeed(feed: Feed) {
        // Uses feedGoods if present, otherwise the first FeedGoods in extraEntities; first throws
        // when no FeedGoods exists.
        val goods = feed.feedGoods ?: feed.extraEntities.first { it is FeedGoods }
        binding.goods = goods as FeedGoods
        this.feed = feed
        binding.title = feed.message
        binding.originalPrice = "${feed.replyNum}人评论"
        val imageSize = ImageManager.getInstance().getImageSize(feed.pic)
        var aspectRatio = if (imageSize != null) {
            imageSize.width.toFloat() / imageSize.height
        } else {
            1f
        }
        // Clamps width/height into 0.75..1. For example, 1200x800 gives 1.5, which becomes 1;
        // 600x1000 gives 0.6, which becomes 0.75; a missing size gives 1.
        if (aspectRatio > 1.0f) {
            aspectRatio = 1f
        }
        if (aspectRatio < 0.75f) {
            aspectRatio = 0.75f
        }
        goodsPartHolder.setVideo(VideoUtils.getFeedVideo(feed))
        goodsPartHolder.setPosition(absoluteAdapterPosition)
        binding.container.setAspectRatio(aspectRatio)
        binding.price = ImageUrlUtils.getLargeUrl(feed.pic ?: "")
        // A null or empty picture hides the container entirely.
        if (feed.pic.isNullOrEmpty()) {
            binding.container.visibility = View.GONE
        } else {
            binding.container.visibility = View.VISIBLE
        }
        // Applies the bound values now instead of on the next frame, so a recycled card is not
        // drawn with the previous feed's data.
        binding.executePendingBindings()
    }

    companion object
}
