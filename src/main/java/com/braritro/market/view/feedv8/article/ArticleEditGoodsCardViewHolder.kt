/*
 * A list holder that shows a product card inside the article editor. bind() looks up the goods
 * entity by the card's goodsId, converts it and hands it to a GoodsCardBinder. The binder's view
 * is built on the first bind. The close button removes this card from the article list and tells
 * the view model to delete the goods.
 */
package com.braritro.market.view.feedv8.article

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingComponent
import com.braritro.market.databinding.ItemSubmitGoodsCardBinding
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.extend.setOnClickAction
import com.braritro.market.extend.setPaddingDp
import com.braritro.market.model.FeedGoods
import com.braritro.market.util.ViewUtils
import com.braritro.market.view.feedv8.ArticleCard
import com.braritro.market.viewholder.BindingViewHolder
import com.braritro.market.viewholder.EntityConverter
import com.braritro.market.viewholder.GoodsCardBinder

class ArticleEditGoodsCardViewHolder(
    itemView: View,
    component: DataBindingComponent,
    private val viewModel: ArticleEditViewModel
) : BindingViewHolder(itemView, component) {

    private val goodsBinding = binding as ItemSubmitGoodsCardBinding
    /**
     * Created on first access: the card view is inflated against cardContainer, takes the place of
     * the cardSpacer placeholder and gets 12dp top/bottom and 16dp left/right margins. Later binds
     * reuse the same binder.
     */
    private val goodsCardBinder: GoodsCardBinder by lazy {
        val topMarginDp = 12
        val rightMarginDp = 16
        val goodsCardBinder = GoodsCardBinder(component)
        val inflater = LayoutInflater.from(context)
        val inflate = goodsCardBinder.createView(inflater, goodsBinding.cardContainer)
        ViewUtils.replaceView(goodsBinding.cardSpacer, inflate)

        // 更新GoodsCard的margin，均采用dp
        val goodsCard = goodsCardBinder.view
        val params = goodsCard.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = DimensionUtils.dpToPx(topMarginDp)
        params.bottomMargin = DimensionUtils.dpToPx(topMarginDp)
        params.leftMargin = DimensionUtils.dpToPx(rightMarginDp)
        params.rightMargin = DimensionUtils.dpToPx(rightMarginDp)
        goodsCard.layoutParams = params

        goodsCardBinder
    }

    override fun bind(data: Any?) {
        val article = data as ArticleCard
        // The cast expects the entity stored under this goodsId to be a FeedGoods.
        val goods = viewModel.findEntity(article.goodsId) as FeedGoods
        goodsCardBinder.bind(EntityConverter.toGoodsCard(goods))

        goodsBinding.closeView.run {
            setOnClickAction {
                // Removes the entry only if the slot at the current position still holds this same
                // card, so a shifted list does not lose a different item. deleteGoods runs either
                // way.
                viewModel.withArticleList { list ->
                    if (list.getOrNull(adapterPosition) == article) {
                        list.removeAt(adapterPosition)
                    }
                }
                viewModel.deleteGoods(article.goodsId)
            }
            setPaddingDp(DimensionUtils.dpToPx(8))
        }
    }

    companion object
}
