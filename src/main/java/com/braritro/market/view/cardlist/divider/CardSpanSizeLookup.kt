package com.braritro.market.view.cardlist.divider

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import adapter.AdapterItemSource
import decoration.SpanSizeProvider

/**
 * The card margins of an entity list's rows: each row gets the list's default config, or what the
 * provider says for it (setSpanSizeProvider).
 */
class CardSpanSizeLookup(private val defaultConfig: CardDividerConfig = CardDividerConfig.none()) :
    RecyclerView.ItemDecoration() {

    private var provider: SpanSizeProvider? = null

    fun setSpanSizeProvider(provider: SpanSizeProvider?) {
        this.provider = provider
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val item = (parent.adapter as? AdapterItemSource)?.takeIf { position >= 0 }?.getItem(position)
        val config = if (item != null) provider?.getDividerConfig(position, item, defaultConfig) ?: defaultConfig else defaultConfig
        outRect.set(config.left, 0, config.right, 0)
    }
}
