package com.braritro.market.view.cardlist

import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.model.Entity
import com.braritro.market.util.ScoreFormatter
import com.braritro.market.viewholder.BindingViewHolder

/** What the entity list that shows a card is told of a tap on it. */
object CardListUtils {

    /** A list told of taps on its cards: one that implements OnCardClickListener. */
    interface OnCardClickListener {
        fun onCardClick(entity: Entity, holder: RecyclerView.ViewHolder)
    }

    @JvmStatic
    fun getCardClickListener(holder: BindingViewHolder): OnCardClickListener? =
        ScoreFormatter.findEntityListFragment(holder.component) as? OnCardClickListener
}
