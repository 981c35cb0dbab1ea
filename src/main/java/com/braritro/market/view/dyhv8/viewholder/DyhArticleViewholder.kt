package com.braritro.market.view.dyhv8.viewholder

import android.view.View
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.databinding.ItemDyhArticleBottomBinding
import com.braritro.market.manager.ActionManager
import com.braritro.market.model.DyhArticle
import com.braritro.market.viewholder.GenericBindHolder

/**
 * An article of a 看看号 channel in a list: the channel's name, when it was published and where it
 * comes from; a tap opens the article.
 */
class DyhArticleViewholder(itemView: View, component: DataBindingComponent?) :
    GenericBindHolder<ItemDyhArticleBottomBinding, DyhArticle>(itemView, component, null) {

    /** A news-style article ("articleNews" template) shows its channel row. */
    var isArticleNewsTemplate = false
        private set

    /** The time shows when the article has one. */
    var isDatelineVisible = false
        private set

    init {
        binding.click = this
    }

    override fun bindData(data: DyhArticle) {
        isArticleNewsTemplate = data.entityTemplate == "articleNews"
        isDatelineVisible = (data.creatDate ?: 0L) > 0L
        binding.model = data
        binding.holder = this
        binding.executePendingBindings()
    }

    override fun onClick(view: View) {
        val url = data?.url
        if (url.isNullOrEmpty()) super.onClick(view) else ActionManager.startActivityByUrl(context, url)
    }

    companion object {
        const val LAYOUT_ID = R.layout.item_dyh_article_bottom
    }
}
