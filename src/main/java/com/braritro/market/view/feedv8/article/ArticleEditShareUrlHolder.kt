/*
 * Shows a shared-URL row in the article editor, with a close button that removes it. The
 * ArticleShareUrlView is built lazily on first bind, inflated into the container and placed next
 * to the spacer, then rebound for each ArticleShareUrl. Closing goes through
 * viewModel.modifyModels, which receives a lambda that edits the mutable model list.
 */
package com.braritro.market.view.feedv8.article

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingComponent
import com.braritro.market.databinding.ItemArticleEditShareUrlContainerBinding
import com.braritro.market.extend.dp
import com.braritro.market.extend.setOnDebouncedClickListener
import com.braritro.market.extend.setTouchPadding
import com.braritro.market.util.ViewUtils
import com.braritro.market.view.feedv8.ArticleModel
import com.braritro.market.view.feedv8.ArticleShareUrl
import com.braritro.market.viewholder.BindingViewHolder
import shareurl.ArticleShareUrlView

class ArticleEditShareUrlHolder(
    itemView: View,
    component: DataBindingComponent,
    private val viewModel: ArticleEditViewModel
) : BindingViewHolder(itemView, component) {

    private val binding: ItemArticleEditShareUrlContainerBinding =
        getViewBinding()

    /**
     * Created on first access, after binding is ready, so the view is inserted once per holder and
     * reused on later binds.
     */
    private val shareView by lazy {
        createShareView(component)
    }

    private fun removeShareUrl(shareUrl: ArticleShareUrl, models: MutableList<ArticleModel>) {
        // Removes the row only if the item at this position is still the bound one; a -1 position
        // makes getOrNull return null, so nothing is removed.
        if (models.getOrNull(adapterPosition) == shareUrl) {
            models.removeAt(adapterPosition)
        }
    }

    private fun onCloseClick(shareUrl: ArticleShareUrl, view: View) {
        viewModel.modifyModels { models ->
            removeShareUrl(shareUrl, models)
        }
    }

    private fun createShareView(component: DataBindingComponent): ArticleShareUrlView {
        val urlView = ArticleShareUrlView(component)
        val inflater = LayoutInflater.from(context)
        val view = urlView.createView(inflater, binding.container)
        ViewUtils.attachTo(binding.spacer, view)
        val shareItemView = urlView.view
        // The cast requires the inflated view to carry MarginLayoutParams; the margins give 12dp
        // above and below and 16dp on each side.
        shareItemView.layoutParams = (shareItemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = 12.dp
            bottomMargin = 12.dp
            leftMargin = 16.dp
            rightMargin = 16.dp
        }
        return urlView
    }

    override fun bindTo(data: Any?) {
        val shareUrl = data as ArticleShareUrl
        shareView.bind(shareUrl)
        // The listener is replaced on every bind so that it captures the current shareUrl rather
        // than one from an earlier bind.
        binding.imageView.setOnDebouncedClickListener { v: View -> onCloseClick(shareUrl, v) }
        binding.imageView.setTouchPadding(8.dp)
    }

    companion object
}
