package com.braritro.market.view.feedv8

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import com.braritro.market.R
import com.braritro.market.view.feedv8.article.ArticleEditProductTopHolder
import com.braritro.market.view.feedv8.multiSubmit.MultiSubmitHost
import com.braritro.market.view.feedv8.ratingv14.RatingV4ViewModel
import com.braritro.market.viewholder.BindingViewHolder
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * A product rating written as an article: the rating's product and stars on top (the article
 * editor's product header), then paragraphs and pictures. It needs the stars too.
 */
class ArticleRatingContentHolder(host: MultiSubmitHost) : ArticleFeedContentHolder2(host) {

    private val ratingViewModel: RatingV4ViewModel by fragment.viewModels()

    override fun createTopHolder(parent: ViewGroup): BindingViewHolder {
        ratingViewModel.updateRatingData(emptyList(), multiPart.targetType() == "tag", multiPart.ratingScore1())
        ratingViewModel.viewModelScope.launch {
            ratingViewModel.getMainRatingFlow().collectLatest { rating ->
                multiPart = multiPart.newBuilder().ratingScore1(rating).build()
                refreshSubmitState()
            }
        }
        return ArticleEditProductTopHolder(inflate(R.layout.submit_product_article_top_part, parent), this, viewModel, ratingViewModel)
    }

    /** The rated product's row under the title. */
    override fun getRatingViews(): List<View> {
        val row = android.widget.FrameLayout(activity.getHostActivity())
        ArticleLayoutHelper.setupRelativeView(row, uiConfig)
        return listOf(row)
    }

    override fun canSubmit(): Boolean = multiPart.ratingScore1() > 0 && super.canSubmit()
}
