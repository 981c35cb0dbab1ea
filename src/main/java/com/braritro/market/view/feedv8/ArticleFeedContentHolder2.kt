package com.braritro.market.view.feedv8

import android.view.LayoutInflater
import android.view.View
import com.braritro.market.model.FeedMultiPart
import com.braritro.market.view.feedv8.multiSubmit.MultiSubmitHost

/**
 * The content of the article page: a title, then the text and pictures of the article. The post's
 * message is the article's items as JSON (ArticleModelUtils), its title the article's title.
 */
open class ArticleFeedContentHolder2(host: MultiSubmitHost) : NormalFeedContentHolder(host) {

    override fun onCreateContentView(inflater: LayoutInflater): View {
        val root = super.onCreateContentView(inflater)
        binding.editTitle.visibility = View.VISIBLE
        // A stored article shows its title and text again.
        val models = ArticleModel.parse(multiPart.message())
        if (multiPart.isHtmlArticle) {
            binding.editTitle.setText((models.firstOrNull { it is ArticleNative } as? ArticleNative)?.title ?: multiPart.messageTitle())
            binding.editText.setText(models.filterIsInstance<ArticleText>().joinToString("\n") { it.text })
        }
        return root
    }

    override fun buildMultiPart(): FeedMultiPart {
        val part = super.buildMultiPart()
        val title = part.messageTitle().orEmpty()
        val images = part.imageUriList()
        val models = mutableListOf<ArticleModel>(ArticleNative(title, images.firstOrNull()?.sourceUrl.orEmpty()))
        part.message().orEmpty().split("\n").filter { it.isNotBlank() }.forEach { models += ArticleText(it) }
        images.forEach { models += ArticleImage(it.sourceUrl) }
        return part.newBuilder().message(ArticleModelUtils.toMessage(models)).build()
    }

    override fun canSubmit(): Boolean {
        val models = ArticleModel.parse(multiPart.message())
        return !multiPart.messageTitle().isNullOrBlank() && models.any { it is ArticleText && it.text.isNotBlank() }
    }
}
