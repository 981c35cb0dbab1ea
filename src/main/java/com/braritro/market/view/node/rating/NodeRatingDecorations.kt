/*
 * Two item decorations for a rating RecyclerView, which both read adapter items through itemAt and
 * skip views that have no adapter position or item. RecyclerView sums the insets of all its
 * decorations, so RatingSpacingDecoration's spacing adds to CardDividerDecoration's margins and
 * gap. Their providers are optional and are set after construction.
 */
package com.braritro.market.view.node.rating

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.view.cardlist.divider.CardDividerConfig
import com.braritro.market.view.cardlist.divider.DividerDefaults
import decoration.DividerProvider
import decoration.SpanSizeProvider
import recycler.RatingDividerProvider

/**
 * Returns the adapter's item at position, or null when the adapter is not an AdapterItemSource or
 * the position is out of range. Neighbours past either end, such as position - 1 at 0, therefore
 * come back null.
 */
private fun RecyclerView.itemAt(position: Int): Any? {
    val source = adapter as? adapter.AdapterItemSource ?: return null
    return if (position in 0 until (adapter?.itemCount ?: 0)) source.getItem(position) else null
}

/**
 * The card margins of a rating list: each row's side margins (SpanSizeProvider, else none) and
 * the gap under it (DividerProvider: null the default gap, DividerDefaults.empty() none).
 */
class CardDividerDecoration : RecyclerView.ItemDecoration() {
    private var dividerProvider: DividerProvider? = null
    private var spanSizeProvider: SpanSizeProvider? = null

    fun setDividerProvider(provider: DividerProvider) {
        dividerProvider = provider
    }

    fun setSpanSizeProvider(provider: SpanSizeProvider) {
        spanSizeProvider = provider
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val item = parent.itemAt(position) ?: return
        val config = spanSizeProvider?.getConfig(position, item, CardDividerConfig.empty()) ?: CardDividerConfig.empty()
        outRect.left = config.left
        outRect.right = config.right
        val divider = dividerProvider?.getDivider(position, item, parent.itemAt(position + 1))
        // A null divider, whether the provider returned none or no provider is set, gets the
        // default spacing, while any divider given leaves the bottom at 0.
        outRect.bottom = if (divider == null) DividerDefaults.defaults.spacing else 0
    }
}

/** The extra space (dp) that a RatingDividerProvider puts under a rating row. */
class RatingSpacingDecoration : RecyclerView.ItemDecoration() {
    private var provider: RatingDividerProvider? = null

    fun setRatingDividerProvider(provider: RatingDividerProvider) {
        this.provider = provider
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val item = parent.itemAt(position) ?: return
        // With no provider or a null spacing the row gets no extra space, and the previous and
        // next items passed in may be null at the list's ends.
        val spacing = provider?.getSpacing(position, parent.itemAt(position - 1), item, parent.itemAt(position + 1)) ?: return
        outRect.bottom += DimensionUtils.dp(spacing)
    }
}
