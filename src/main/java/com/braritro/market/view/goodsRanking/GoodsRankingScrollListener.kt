/*
 * A RecyclerView scroll listener that shows or hides the floating action button through a
 * TopBarController, based on how far the first list item has scrolled. The show and hide
 * thresholds differ, so small scrolls near one edge do not toggle the button back and forth.
 */
package com.braritro.market.view.goodsRanking

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.braritro.market.widget.TopBarController
import com.google.android.material.floatingactionbutton.FloatingActionButton

import com.braritro.market.util.DensityUtils

class GoodsRankingScrollListener internal constructor(actionView: FloatingActionButton) : RecyclerView.OnScrollListener() {

    private val scrollHelper = TopBarController(actionView)

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // Only a LinearLayoutManager gives the first visible position, so with any other layout
        // manager the visibility is left unchanged.
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return

        if (layoutManager.findFirstVisibleItemPosition() > 0) {
            scrollHelper.setVisible(true)
        } else {
            // Position 0 may have no bound view holder during this callback, and then the
            // visibility is not changed.
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(0)
            if (viewHolder != null) {
                val bottom = layoutManager.getDecoratedBottom(viewHolder.itemView)
                // A bottom edge above dpToPx(120) hides the button and one below dpToPx(100) shows
                // it. Anything in between keeps the last state.
                if (bottom > DensityUtils.dpToPx(120)) {
                    scrollHelper.setVisible(false)
                } else if (bottom < DensityUtils.dpToPx(100)) {
                    scrollHelper.setVisible(true)
                }
            }
        }
    }

}
