/*
 * Holds a feed list item that draws a ProductAlbumFeed with Compose inside the bound layout's
 * composeView. The Compose content is set once in init and reads feedState. bind only writes that
 * state, so recomposition shows the new feed without calling setContent again.
 */
package com.braritro.market.view.anylist

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.databinding.DataBindingComponent
import com.braritro.market.databinding.ItemFeedProductAlbumBinding
import com.braritro.market.model.ProductAlbumFeed
import com.braritro.market.view.goodsRanking.ThemeLocals
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.OnItemClickListener

/**
 * AnyList 中产品相册条目的 ViewHolder, 用 Compose 渲染。
 */
class ProductAlbumViewHolder(
    itemView: View?,
    component: DataBindingComponent?,
    onItemClickListener: OnItemClickListener?
) : GenericBindHolder<ItemFeedProductAlbumBinding, ProductAlbumFeed>(
    itemView,
    component,
    onItemClickListener
) {

    private val feedState: MutableState<ProductAlbumFeed?> = mutableStateOf(null)

    init {
        // The same MutableState object is exposed through the view's tag.
        binding.composeView.tag = feedState
        // The composition is disposed when the view tree's lifecycle is destroyed, not on detach,
        // so recycled holders keep their composition.
        binding.composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        binding.composeView.setContent {
            ThemeLocals.AppTheme {
                val composeColors = ThemeLocals.current
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(composeColors.background),
                    contentAlignment = Alignment.TopStart
                ) {
                    // A null feed leaves only the empty background box.
                    feedState.value?.let { feed ->
                        ProductAlbumComposables.ProductAlbumItem(feed, true)
                    }
                }
            }
        }
    }

    override fun bind(feed: ProductAlbumFeed?) {
        feedState.value = feed
        binding.executePendingBindings()
    }

    override fun onClick(view: View) {
        super.onClick(view)
    }

    companion object
}
