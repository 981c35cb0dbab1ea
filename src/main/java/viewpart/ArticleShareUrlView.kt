/*
 * Inflates a share-link card with data binding and fills it from an ArticleShareUrl; inflate must
 * come first, as view and setData need its binding.
 */
package viewpart

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import com.braritro.market.R
import com.braritro.market.databinding.ItemArticleEditShareUrlBinding
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.view.feedv8.ArticleShareUrl

/**
 * A link that an article shares (item_article_edit_share_url): its page's picture, title and
 * address; a tap opens the link.
 */
class ArticleShareUrlView(private val component: DataBindingComponent?) {
    private var binding: ItemArticleEditShareUrlBinding? = null

    /**
     * Throws IllegalStateException when read before inflate.
     */
    val view: View get() = binding?.root ?: error("inflate first")

    fun inflate(inflater: LayoutInflater, parent: ViewGroup): View =
        DataBindingUtil.inflate<ItemArticleEditShareUrlBinding>(inflater, R.layout.item_article_edit_share_url, parent, false, component)
            .also { binding = it }.root

    fun setData(shareUrl: ArticleShareUrl) {
        // Silently does nothing if inflate has not run yet.
        val binding = binding ?: return
        binding.setShareUrlModel(shareUrl)
        // Shown title falls back to the address when the title is empty.
        binding.titleView.text = shareUrl.title.ifEmpty { shareUrl.url }
        binding.root.setOnClickListener { ActionManagerCompat.startAction(it.context, shareUrl.url, shareUrl.title) }
        // Applies the pending model bindings right away rather than on the next frame.
        binding.executePendingBindings()
    }
}
