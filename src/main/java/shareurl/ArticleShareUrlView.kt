/*
 * Inflates the share-link layout through data binding with the given component, then fills it.
 * createView must run first: before it, bind returns without effect and view throws. inflate and
 * setData only forward to createView and bind.
 */
package shareurl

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
 * A link shared in an article (item_article_edit_share_url): its picture, title and address; a tap
 * opens the link.
 */
class ArticleShareUrlView(private val component: DataBindingComponent?) {
    private var binding: ItemArticleEditShareUrlBinding? = null

    val view: View get() = binding?.root ?: error("createView first")

    fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        val binding: ItemArticleEditShareUrlBinding =
            DataBindingUtil.inflate(inflater, R.layout.item_article_edit_share_url, parent, false, component)
        this.binding = binding
        return binding.root
    }

    fun inflate(inflater: LayoutInflater, parent: ViewGroup): View = createView(inflater, parent)

    fun bind(shareUrl: ArticleShareUrl) {
        val binding = binding ?: return
        binding.shareUrlModel = shareUrl
        // An empty title falls back to the link's url.
        binding.titleView.text = shareUrl.title.ifEmpty { shareUrl.url }
        // Each bind replaces the handler, so a tap opens the url of the link bound most recently.
        binding.setClickHandler(View.OnClickListener { ActionManagerCompat.openUrl(it.context, shareUrl.url) })
        // Applies the pending binding values at once rather than on the next frame.
        binding.executePendingBindings()
    }

    fun setData(shareUrl: ArticleShareUrl) = bind(shareUrl)
}
