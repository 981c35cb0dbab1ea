/*
 * Shows a share-URL article block in the feed detail list. The bound HolderItem carries only an
 * index into the articles of the view model's current UI state. That entry is handed to an
 * ArticleShareUrlView, which is built on first bind and swapped in for the card's spacer.
 */
package com.braritro.market.view.feed.article

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.DataBindingComponent
import com.braritro.market.databinding.ItemArticleCardGoodsBinding
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.model.HolderItem
import com.braritro.market.util.ViewUtils
import com.braritro.market.view.feed.reply.FeedDetailV13ViewModel
import com.braritro.market.view.feedv8.ArticleShareUrl
import com.braritro.market.viewholder.BindingViewHolder
import kotlinx.coroutines.flow.StateFlow
import viewpart.ArticleShareUrlView

@StabilityInferred(parameters = 0)
class ArticleShareUrlViewHolder constructor(
        itemView: View,
        component: DataBindingComponent,
        private val uiDataFlow: StateFlow<FeedDetailV13ViewModel.UiState>,
        ) : BindingViewHolder(itemView, component){

    private val binding = dataBinding as ItemArticleCardGoodsBinding

    private val goodsView: ArticleShareUrlView by lazy {
        val articleShareUrlView = ArticleShareUrlView(component)
        val view = articleShareUrlView.inflate(LayoutInflater.from(context), binding.frameLayout)
        ViewUtils.replaceView(binding.spacer, view)
        articleShareUrlView.view.apply {
            // The cast assumes the inflated view's layout params are MarginLayoutParams after the
            // replacement; otherwise it throws ClassCastException. A 16dp margin is then set on
            // both sides.
            val params = layoutParams as ViewGroup.MarginLayoutParams
            params.leftMargin = DimensionUtils.dpToPx(16)
            params.rightMargin = DimensionUtils.dpToPx(16)
            layoutParams = params
        }
        articleShareUrlView
    }

    override fun bindData(data: Any?) {
        // The state is read once at bind time and not collected, so later emissions do not rebind
        // this row.
        val uiData = uiDataFlow.value
        val index = (data as HolderItem).intValue
        val goods = uiData.articles[index] as ArticleShareUrl
        goodsView.setData(goods)
    }

    companion object
}
