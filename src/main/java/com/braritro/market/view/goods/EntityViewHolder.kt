package com.braritro.market.view.goods

import android.view.View
import com.braritro.market.databinding.ItemDetailBinding
import com.braritro.market.view.cardlist.EntityCardViewHolder
import com.braritro.market.viewholder.BindingViewHolder

/** A row of item_detail whose container shows the entity as a card of its title and description. */
class EntityViewHolder(itemView: View) : BindingViewHolder(itemView) {

    private val card = EntityCardViewHolder((binding as ItemDetailBinding).container, null)

    init {
        (binding as ItemDetailBinding).container.addView(card.itemView)
    }

    override fun bindTo(data: Any?) {
        card.bindTo(data)
    }
}
