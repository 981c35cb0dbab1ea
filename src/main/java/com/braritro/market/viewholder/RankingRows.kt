package com.braritro.market.viewholder

import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import adapter.AdapterItemSource

/** The ranking rows' places in their list: a row's rank counts the rows of its own type before it. */
class RankingRows(private val holder: RecyclerView.ViewHolder) {

    /** The zero-based place of data among the list's rows of the holder's type, or -1 when not found. */
    fun indexOf(data: Any): Int {
        val adapter = holder.bindingAdapter ?: return -1
        val source = adapter as? AdapterItemSource ?: return -1
        var index = 0
        for (position in 0 until adapter.itemCount) {
            if (adapter.getItemViewType(position) != holder.itemViewType) continue
            if (source.getItem(position) == data) return index
            index++
        }
        return -1
    }

    /** Text and background colours of a one-based rank: the first three stand out. */
    fun getRankColors(rank: Int): Pair<Int, Int> = when (rank) {
        1 -> Color.WHITE to Color.parseColor("#FFF44336")
        2 -> Color.WHITE to Color.parseColor("#FFFF9800")
        3 -> Color.WHITE to Color.parseColor("#FFFFC107")
        else -> Color.GRAY to Color.TRANSPARENT
    }
}

/** The ranking places of the holder's list. */
fun get(holder: RecyclerView.ViewHolder): RankingRows = RankingRows(holder)
