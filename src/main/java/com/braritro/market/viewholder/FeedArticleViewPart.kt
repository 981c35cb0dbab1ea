/*
 * Binds a Feed into an article row that shows a shortened message above a picture grid. The grid
 * part is built lazily on first bind, swapped into the layout in place of a placeholder view, and
 * pre-measured against the root width. Binding either shows the feed's cover as one full-size,
 * non-clickable image, or shows the pictures taken from its HTML as clickable thumbnails.
 */
package com.braritro.market.viewholder

import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.braritro.market.R
import com.braritro.market.databinding.ItemFeedArticlePartBinding
import com.braritro.market.extend.htmlPicArray
import com.braritro.market.extend.setBriefMessage
import com.braritro.market.model.Feed
import com.braritro.market.util.DisplayUtils
import com.braritro.market.util.ViewUtil
import com.braritro.market.viewholder.iview.BindingViewPart
import com.braritro.market.viewholder.v8.image.NinePicViewPart

class FeedArticleViewPart(val component: DataBindingComponent) : BindingViewPart<ItemFeedArticlePartBinding, Feed>() {

  companion object {
    const val LAYOUT_ID = R.layout.item_feed_article_part
  }

  /**
   * First accessed in onBindToContent, so the view and binding already exist by then; the
   * placeholder is replaced only once per instance.
   */
  private val ninePicViewPart by lazy {
    val viewPart = NinePicViewPart(component)
    viewPart.createView(LayoutInflater.from(context), view as ViewGroup)

    ViewUtil.replaceView(binding.spaceView, viewPart.view)
    (viewPart.view.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
      bottomMargin = 0
      topMargin = 0
      leftMargin = 0
      rightMargin = 0
    }
    // Pre-measure the picture grid once the root width is known
    binding.root.apply {
      // An unmeasured root skips this step; with a 1080px root and 32dp = 96px, the grid is
      // measured exactly 984px wide with unconstrained height.
      if (measuredWidth > 0) {
        val parentSpec = View.MeasureSpec.makeMeasureSpec(
          measuredWidth - DisplayUtils.dp2px(this@FeedArticleViewPart.context, 32f),
          View.MeasureSpec.EXACTLY
        )
        val childSpec = View.MeasureSpec.makeMeasureSpec(
          DisplayUtils.getHeightPixels(this@FeedArticleViewPart.context),
          View.MeasureSpec.UNSPECIFIED
        )
        viewPart.view.measure(parentSpec, childSpec)
      }
    }
    viewPart.setMaxShowCount(9)
    viewPart
  }

  override fun onCreateBinding(inflater: LayoutInflater, viewGroup: ViewGroup?): ItemFeedArticlePartBinding {
    return DataBindingUtil.inflate<ItemFeedArticlePartBinding>(inflater,
        LAYOUT_ID, viewGroup, false)
  }

  override fun onBindToContent(data: Feed) {
    super.onBindToContent(data)
    val cover = data.messageCover

    // A null or empty cover selects the HTML picture path.
    if (cover.isNullOrEmpty()) {
      ninePicViewPart.setFullSizeWhenOne(false)
      ninePicViewPart.setImageViewClickable(true)
      ninePicViewPart.bindToContent(data.htmlPicArray)
      // Line breaks become spaces before the text is cut to the 60 limit with a trailing ellipsis.
      binding.textView.setBriefMessage(60,data.message.replace("[\\n\\r]".toRegex()," "), "…")
    } else {
      ninePicViewPart.setFullSizeWhenOne(true)
      ninePicViewPart.setImageViewClickable(false)
      // A present cover is shown as a single-item list.
      ninePicViewPart.bindToContent(listOf(cover.orEmpty()))
      binding.textView.setBriefMessage(60,data.message.replace("[\\n\\r]".toRegex()," "), "…")
    }
  }
}
