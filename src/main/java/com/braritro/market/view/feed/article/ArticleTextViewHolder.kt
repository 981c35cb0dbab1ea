/*
 * Renders a text block of the feed detail article. The bound HolderItem's index picks an
 * ArticleText from the view model's current articles. Its formatted text is shown selectable, spam
 * words are highlighted, and the size comes from the global text-size setting. updateTextSize can
 * be run on its own to change the size without rebinding, and clearTextSelection also drops any
 * selection left in the text.
 */
package com.braritro.market.view.feed.article

import android.text.Selection
import android.text.Spannable
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.DataBindingComponent
import com.braritro.market.databinding.ItemArticleViewTextBinding
import com.braritro.market.extend.applyText
import com.braritro.market.extend.setTextSelectable
import com.braritro.market.model.HolderItem
import com.braritro.market.TextSizeManager
import com.braritro.market.util.SpamHighlighter
import com.braritro.market.util.text.TextFormatter
import com.braritro.market.view.feed.reply.FeedDetailV13ViewModel
import com.braritro.market.view.feedv8.ArticleText
import com.braritro.market.viewholder.BindingViewHolder

@StabilityInferred(parameters = 0)
class ArticleTextViewHolder constructor(
    itemView: View,
    comp: DataBindingComponent,
    private val feedDetailV13ViewModel: FeedDetailV13ViewModel
) : BindingViewHolder(itemView, comp, null) {

    companion object

    private val binding: ItemArticleViewTextBinding = dataBinding as ItemArticleViewTextBinding

    override fun bindData(data: Any) {
        val articles = feedDetailV13ViewModel.uiData.value.articles
        val index = (data as HolderItem).intValue
        val item = articles[index] as ArticleText
        binding.etTitle.text = TextFormatter.format(item.text, hideEmpty = true)
        binding.etTitle.setTextSelectable()

        // When this text is the article's only block, at least three lines are reserved. Otherwise
        // the value is reset to 0, so a reused holder does not keep the minimum from an earlier
        // bind.
        if (articles.size == 1) {
            binding.etTitle.minLines = 3
        } else {
            binding.etTitle.minLines = 0
        }

        binding.etTitle.applyText {
            feedDetailV13ViewModel.feedDetail.spamWords?.let { words -> SpamHighlighter.highlight(this, words) }
        }
        updateTextSize()
    }

    fun updateTextSize() {
        // The base size is 16 plus the manager's delta; for example, a delta of 2 gives 18.
        binding.etTitle.textSize = TextSizeManager.getCurrentTextSize().delta + 16f
    }

    override fun clearTextSelection() {
        super.clearTextSelection()
        if (binding.etTitle.hasSelection()) {
            val text = binding.etTitle.text
            // Selection.removeSelection needs a Spannable, so text of any other type is left
            // untouched.
            if (text is Spannable) {
                Selection.removeSelection(text)
            }
        }
    }
}
