/*
 * Adds an article's items as rows between the feed's row and the rows the parent puts below it.
 * `onActivityCreated` registers one holder per item kind on the inherited adapter. `buildModels`
 * first lets the parent place the feed, reply bar, rating and goods rows, then swaps in fresh
 * article rows. Each row stores only its kind and an index into the view model's article list, and
 * the holders read the item itself from the view model.
 */
package com.braritro.market.view.feed.reply

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.braritro.market.R
import com.braritro.market.media3.LivePhotoControlViewModel
import com.braritro.market.model.Feed
import com.braritro.market.model.HolderItem
import com.braritro.market.view.feed.article.ArticleGoodsCardViewHolder
import com.braritro.market.view.feed.article.ArticleImageViewHolder
import com.braritro.market.view.feed.article.ArticleShareUrlViewHolder
import com.braritro.market.view.feed.article.ArticleTextViewHolder
import com.braritro.market.view.feedv8.ArticleModel
import itemtype.ItemTypeRegistry

/**
 * The detail of an article feed: the feed's row, then the article's items (paragraphs, pictures,
 * shared links, goods cards; each row reads its item by index from the view model's state), then
 * the replies.
 */
class FeedArticleDetailFragment : FeedDetailFragmentV8() {

    /**
     * Reads through to the view model's feed, so it throws until a feed has been set.
     */
    val article: Feed get() = feed

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to the activity, so every fragment of that activity gets the same live-photo
        // controller.
        val livePhotos = ViewModelProvider(requireActivity())[LivePhotoControlViewModel::class.java]
        entityAdapter.register(ItemTypeRegistry.item(R.layout.item_article_view_text).type(TEXT)
            .holder { ArticleTextViewHolder(it, component, viewModel) }.build())
        entityAdapter.register(ItemTypeRegistry.item(R.layout.item_article_view_image).type(IMAGE)
            .holder { ArticleImageViewHolder(it, component, null, viewModel.uiData, livePhotos) }.build())
        // Shared links and goods cards use one layout; only the type string picks the holder.
        entityAdapter.register(ItemTypeRegistry.item(R.layout.item_article_card_goods).type(SHARE_URL)
            .holder { ArticleShareUrlViewHolder(it, component, viewModel.uiData) }.build())
        entityAdapter.register(ItemTypeRegistry.item(R.layout.item_article_card_goods).type(CARD)
            .holder { ArticleGoodsCardViewHolder(it, component, viewModel.uiData) }.build())
    }

    /** The feed's row, then one row an article item (a goods card only when its goods came with the feed). */
    override fun buildModels() {
        super.buildModels()
        updateItems { rows ->
            rows.removeAll { it is HolderItem && it.entityType in TYPES }
            val state = viewModel.uiState
            // Indexes come from the full article list, so skipped items leave gaps: [Text, Card
            // without goods, Image] gives rows with index 0 and 2.
            val items = state.articles.mapIndexedNotNull { index, model ->
                val type = when (model.type) {
                    ArticleModel.Type.Text -> TEXT
                    ArticleModel.Type.Image -> IMAGE
                    ArticleModel.Type.ShareUrl -> SHARE_URL
                    // A card is shown only when its goods id is a key of the state's goods map,
                    // built when the feed was set.
                    ArticleModel.Type.Card -> CARD.takeIf { state.goods.containsKey((model as com.braritro.market.view.feedv8.ArticleCard).goodsId) }
                    else -> null
                } ?: return@mapIndexedNotNull null
                HolderItem.newBuilder().entityType(type).intValue(index).build()
            }
            // The feed row sits at 0 after the parent's rebuild, so items go in at 1, above the
            // reply bar; with no feed row, the index is -1 + 1 = 0.
            rows.addAll(rows.indexOfFirst { it is Feed } + 1, items)
        }
    }

    /**
     * True whenever any items were parsed, even if every one was skipped as a row.
     */
    override fun hasListItems(): Boolean = viewModel.uiState.articles.isNotEmpty()

    companion object {
        const val TEXT = "ARTICLE_TEXT"
        const val IMAGE = "ARTICLE_IMAGE"
        const val SHARE_URL = "ARTICLE_SHARE_URL"
        const val CARD = "ARTICLE_CARD"
        // Marks the rows this page owns, so a rebuild can drop them first.
        private val TYPES = setOf(TEXT, IMAGE, SHARE_URL, CARD)
    }
}
