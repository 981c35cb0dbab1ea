/*
 * Shows a feed's goods, its cover picture and title, in a header view and opens the goods' detail
 * page on a tap. bind fills the views from the Feed it is given, while onClick reads the goods id
 * from the view model's current feed instead.
 */
package com.braritro.market.view.feed.reply

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.model.Feed
import viewpart.BaseViewPart2

/**
 * The goods of a goods feed in the detail page's toolbar (feed_goods_header_view): its picture and
 * title; a tap opens the goods.
 */
class GoodsHeaderView(private val viewModel: FeedDetailV13ViewModel) : BaseViewPart2() {

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View =
        inflater.inflate(R.layout.feed_goods_header_view, parent, false).also { it.setOnClickListener(this) }

    fun bind(feed: Feed) {
        // A feed without goods leaves the title and picture as they were, from the layout or an
        // earlier bind.
        val goods = feed.feedGoods ?: return
        view.findViewById<TextView>(R.id.goods_title_view)!!.text = goods.title
        ThemeManager.getInstance().loadImage(context, goods.cover, view.findViewById<ImageView>(R.id.goods_cover_view),
            R.drawable.default_square)
    }

    override fun onClick(view: View) {
        // Without a goods id the tap does nothing.
        val id = viewModel.feed.feedGoods?.id ?: return
        ActionManagerCompat.openGoodsDetail(context, id)
    }
}
