/*
 * Binds the top item of the article editor, which holds a title field, a cover image and a rating
 * area drawn with Compose. The init block wires listeners once per holder. Each listener reads the
 * holder's current adapter position and writes into the view model's model list: title text goes
 * through updateModel, and clearing the cover goes through modifyModels. bindTo then pushes an
 * ArticleNative into the views and sizes the cover by whether it has a URL. A hint panel that can
 * be closed keeps its closed state in the view model, so holders created later start with it
 * hidden.
 */
package com.braritro.market.view.feedv8.article

import android.net.Uri
import android.text.Editable
import android.text.TextUtils
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.braritro.market.databinding.SubmitProductArticleTopPartBinding
import com.braritro.market.extend.dp
import com.braritro.market.imageloader.ImageLoader
import com.braritro.market.util.DensityUtils
import com.braritro.market.util.UriUtils
import com.braritro.market.util.UrlUtils
import com.braritro.market.view.feed.EditTextWatchers
import com.braritro.market.view.feedv8.ArticleLayoutHelper
import com.braritro.market.view.feedv8.ArticleModel
import com.braritro.market.view.feedv8.ArticleNative
import com.braritro.market.view.feedv8.ArticleRatingContentHolder
import com.braritro.market.view.feedv8.ratingv14.RatingContent
import com.braritro.market.view.feedv8.ratingv14.RatingV4ViewModel
import com.braritro.market.view.goodsRanking.ProvideTheme
import com.braritro.market.viewholder.BindingViewHolder
import com.braritro.market.widget.SimpleTextWatcher

class ArticleEditProductTopHolder(
    itemView: View,
    private val content: ArticleRatingContentHolder,
    val viewModel: ArticleEditViewModel,
    private val ratingV4ViewModel: RatingV4ViewModel
) : BindingViewHolder(itemView, null, null) {

    init {
        val binding = binding<SubmitProductArticleTopPartBinding>()
        binding.ivCover.setOnClickListener(this::onCoverClick)
        binding.titleEdit.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                // adapterPosition is negative (RecyclerView's NO_POSITION) while the holder is
                // unbound or being removed, so the edit is dropped rather than written to no row.
                if (adapterPosition < 0) return
                // Replaces the row with a copy that carries the new text. The cast assumes this
                // position holds an ArticleNative, as bindTo also assumes.
                viewModel.updateModel(adapterPosition) { article: ArticleModel ->
                    (article as ArticleNative).copy(text = s.toString())
                }
                viewModel.dispatch(ArticleEditViewModel.ArticleEditAction.ContentChanged.build())
            }
        })
        // maxEms bounds the field's width in ems, not the number of characters typed.
        binding.titleEdit.maxEms = 50
        binding.titleEdit.addTextChangedListener(EditTextWatchers.EmptyTextWatcher())
        binding.titleEdit.setOnFocusChangeListener { v: View, hasFocus: Boolean -> onFocusChanged(v, hasFocus) }
        binding.editCoverButton.setOnClickListener { v: View -> onEditCoverClick(v) }
        binding.titleEdit.addTextChangedListener(EditTextWatchers.LineBreakFilterWatcher('\n'))
        val relativeView = binding.relativeView
        ArticleLayoutHelper.attachTo(
            relativeView,
            content.getRatingViews(),
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0.5.dp)
        )
        // The dismissed flag lives in the view model, so a recycled or newly created holder hides
        // the hint again without replaying the close animation.
        if (viewModel.isHintDismissed) {
            binding.panel.root.visibility = View.GONE
        }
        binding.panel.executePendingBindings()
        binding.panel.closeButton.setOnClickListener { v -> onCloseClick(binding, v) }
    }

    private fun onCoverClick(view: View) {
        content.pickCover()
    }

    fun clearCover(models: MutableList<ArticleModel>) {
        // Blanking cover makes the next bindTo take the 80dp branch and hide the edit-cover
        // button.
        models[adapterPosition] = (models[adapterPosition] as ArticleNative).copy(cover = "")
    }

    private fun onFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            // Gaining focus on the title clears the view model's focused flag; losing focus
            // changes nothing.
            viewModel.focused.value = false
        }
    }

    private fun onEditCoverClick(view: View) {
        if (adapterPosition < 0) return
        viewModel.modifyModels { models ->
            clearCover(models)
        }
    }

    private fun onCloseClick(binding: SubmitProductArticleTopPartBinding, view: View) {
        val parent = binding.panel.root.parent as? ViewGroup ?: return
        // Animates the layout change caused by hiding the panel. If the panel has no ViewGroup
        // parent, the close does nothing, and the flag is not set either.
        TransitionManager.beginDelayedTransition(parent)
        binding.panel.root.visibility = View.GONE
        viewModel.isHintDismissed = true
    }

    @Composable
    private fun TopContent() {
        ProvideTheme {
            ColumnContent()
        }
    }

    @Composable
    private fun ColumnContent() {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            RatingContent(ratingV4ViewModel)
        }
    }


    override fun bindTo(data: Any) {
        val binding = binding<SubmitProductArticleTopPartBinding>()
        val textAndCover = data as ArticleNative
        // setText fires the title watcher from init, which writes the same text back into the
        // model at this position and dispatches ContentChanged.
        binding.titleEdit.setText(textAndCover.text)
        if (!TextUtils.isEmpty(textAndCover.cover)) {
            val layoutParams = binding.ivCover.layoutParams
            layoutParams.width = DensityUtils.getScreenWidth(context) - 32.dp
            // With a cover, the image keeps a 0.45 ratio: on a 360dp-wide screen it is 328dp wide
            // and about 147dp high. Without a cover it stays 80dp high.
            layoutParams.height = (layoutParams.width * 0.45f).toInt()
            binding.ivCover.layoutParams = layoutParams
            binding.editCoverButton.visibility = View.VISIBLE
        } else {
            val layoutParams = binding.ivCover.layoutParams
            layoutParams.width = DensityUtils.getScreenWidth(context) - 32.dp
            layoutParams.height = 80.dp
            binding.ivCover.layoutParams = layoutParams
            binding.editCoverButton.visibility = View.GONE
        }
        val coverUri = Uri.parse(UrlUtils.wrap(textAndCover.cover))
        val imageUri = UriUtils.toImageUri(coverUri)
        val lp = binding.ivCover.layoutParams
        // Decodes at the layout size set above and bypasses both the memory and disk caches, so
        // every bind loads the cover again from its source.
        ImageLoader.with(content.activity.glideContext)
            .load(imageUri)
            .skipMemoryCache(true)
            .override(lp.width, lp.height)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(binding.ivCover)
        // Sets the Compose content anew on each bind; RatingContent reads ratingV4ViewModel inside
        // the theme from ProvideTheme.
        binding.composeContent.setContent {
            TopContent()
        }
    }

    companion object
}
