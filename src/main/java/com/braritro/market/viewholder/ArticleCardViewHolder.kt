/*
 * Shows a FeedGoods item as a goods card. The GoodsCardBinder is made lazily on the first matching
 * bind: its view is inflated into the frame layout and replaces the spacer, and later binds reuse
 * it.
 */
package com.braritro.market.viewholder

import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingComponent
import com.braritro.market.databinding.ItemArticleCardGoodsBinding
import com.braritro.market.model.FeedGoods
import com.braritro.market.util.ViewUtil

/** A goods card in an article (item_article_card_goods): the card takes the place of the spacer. */
class ArticleCardViewHolder(itemView: View, component: DataBindingComponent?) : BindingViewHolder(itemView, component) {

    private val card: GoodsCardBinder by lazy {
        val binding = getBinding() as ItemArticleCardGoodsBinding
        GoodsCardBinder(component).also {
            ViewUtil.replaceView(binding.spacer, it.createView(LayoutInflater.from(context), binding.frameLayout))
        }
    }

    /**
     * Any other data leaves the card as it was, and does not create it.
     */
    override fun bindData(data: Any?) {
        (data as? FeedGoods)?.let { card.bind(EntityConverter.toGoodsCard(it)) }
    }
}
