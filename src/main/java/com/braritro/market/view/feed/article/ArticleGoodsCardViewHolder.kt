/*
 * Binds a goods card for one article row. The row's HolderItem index selects an article in the
 * current UiState, whose goodsId selects the goods to convert and show. The card view is built on
 * first use and takes the place of the layout's spacer.
 */
package com.braritro.market.view.feed.article

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingComponent
import com.braritro.market.databinding.ItemArticleCardGoodsBinding
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.model.FeedGoods
import com.braritro.market.model.HolderItem
import com.braritro.market.util.ViewUtils
import com.braritro.market.view.feed.reply.FeedDetailV13ViewModel.UiState
import com.braritro.market.view.feedv8.ArticleCard
import com.braritro.market.view.feedv8.ArticleModel
import com.braritro.market.viewholder.BindingViewHolder
import com.braritro.market.viewholder.EntityConverter
import com.braritro.market.viewholder.GoodsCardBinder
import kotlinx.coroutines.flow.StateFlow

class ArticleGoodsCardViewHolder(
    itemView: View,
    component: DataBindingComponent,
    uiDataFlow: StateFlow<UiState>
) : BindingViewHolder(itemView, component) {
    private val uiStateFlow: StateFlow<UiState>
    private val binding: ItemArticleCardGoodsBinding
    /**
     * The card is built lazily on the first bind, so the spacer is swapped out at most once per
     * holder.
     */
    private val goodsCard by lazy { createGoodsCard(component, this) }

    init {
        this.binding = getBinding() as ItemArticleCardGoodsBinding
        this.uiStateFlow = uiDataFlow
    }

    public override fun bind(data: Any?) {
        val uiState: UiState = uiStateFlow.value
        // The state is read once at bind time, so a later state change only shows after the next
        // bind.
        val articleModel: ArticleModel? = uiState.articleList()[(data as HolderItem).getIntValue()]
        // The entry must be an ArticleCard, and goodsMap must hold its goodsId, because both casts
        // are non-nullable.
        val goods: FeedGoods = uiState.goodsMap()[(articleModel as ArticleCard).goodsId()] as FeedGoods
        goodsCard.bind(EntityConverter.convert(goods))
    }

    companion object {
        private fun createGoodsCard(
            component: DataBindingComponent,
            articleGoodsCardViewHolder: ArticleGoodsCardViewHolder
        ): GoodsCardBinder {
            val goodsCard = GoodsCardBinder(component)
            val view =
                goodsCard.createView(LayoutInflater.from(articleGoodsCardViewHolder.context), articleGoodsCardViewHolder.binding.frameLayout)
            ViewUtils.replaceView(articleGoodsCardViewHolder.binding.spacer, view)
            val layoutParams = goodsCard.getView().layoutParams as ViewGroup.MarginLayoutParams
            // 16 dp on each side is converted to pixels, and the params are assigned back so the
            // view applies them.
            layoutParams.leftMargin = DimensionUtils.dp2px(16)
            layoutParams.rightMargin = DimensionUtils.dp2px(16)
            goodsCard.getView().layoutParams = layoutParams
            return goodsCard
        }
    }
}
