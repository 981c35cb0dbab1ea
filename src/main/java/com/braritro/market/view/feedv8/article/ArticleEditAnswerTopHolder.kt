/*
 * Shows an article's answer text in an editable field, with a collapse panel that hides itself
 * when its button is tapped. The hidden state is stored in the shared view model, so holders
 * created later start with the panel already gone, while bind only refills the text.
 */
package com.braritro.market.view.feedv8.article

import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import com.braritro.market.databinding.SubmitFeedArticleTopAnswerBinding
import com.braritro.market.view.feed.EditTextWatchers
import com.braritro.market.view.feedv8.ArticleNative
import com.braritro.market.viewholder.BindingViewHolder

class ArticleEditAnswerTopHolder(itemView: View, private val viewModel: ArticleEditViewModel) :
        BindingViewHolder(itemView, null, null) {

    init {
        binding<SubmitFeedArticleTopAnswerBinding>().apply {
            answerEdit.maxEms = 50
            answerEdit.addTextChangedListener(EditTextWatchers.EmptyTextWatcher())
            // Checked only once, at creation, so rebinding this holder never changes the panel's
            // visibility.
            if (viewModel.isCollapsed()) {
                collapseLayout.root.visibility = View.GONE
            }
            collapseLayout.executePendingBindings()
            collapseLayout.collapseButton.setOnClickListener { collapseAnswer(this, this@ArticleEditAnswerTopHolder, it) }
        }

    }


    override fun bind(data: Any) {
        binding<SubmitFeedArticleTopAnswerBinding>().apply {
            // A cast failure is thrown if the adapter passes anything other than an ArticleNative.
            val article = data as ArticleNative
            answerEdit.setText(article.content())
        }
    }

    companion object {
        private fun collapseAnswer(binding: SubmitFeedArticleTopAnswerBinding, holder: ArticleEditAnswerTopHolder, view: View) {
            val parent = binding.collapseLayout.root.parent
            // Without a ViewGroup parent there is nothing to animate, so it returns before hiding
            // the panel or recording the collapse.
            if (parent !is ViewGroup) {
                return
            }
            // Must come before the visibility change so that change is animated.
            TransitionManager.beginDelayedTransition(parent)
            binding.collapseLayout.root.visibility = View.GONE
            holder.viewModel.setCollapsed(true)
        }
    }
}
