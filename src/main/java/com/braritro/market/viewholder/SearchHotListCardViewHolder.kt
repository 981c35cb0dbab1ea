/*
 * Binds a card of entities into a nested RecyclerView. bindData stores the card and its entities
 * on DataAdapter, then refreshes the adapter set on the nested list and flushes pending bindings.
 * DataAdapter inflates item_hot_list rows as SearchHotListViewHolder and hands each row its entity
 * by position.
 */
package com.braritro.market.viewholder

import adapter.AdapterItemSource
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.databinding.SearchListCardBinding
import com.braritro.market.model.Card
import com.braritro.market.model.Entity
import com.braritro.market.view.cardlist.CardPresenter

class SearchHotListCardViewHolder protected constructor() : BindingViewHolder(null) {
    private lateinit var cardBinding: SearchListCardBinding
    private lateinit var adapter: DataAdapter
    private lateinit var card: Card<Entity>

    /**
     * data must be a Card<Entity> with non-null entities, or the cast or the !! throws. The whole
     * nested list is redrawn, and executePendingBindings applies binding changes at once instead
     * of on the next frame.
     */
    override fun bindData(data: Any?) {
        card = data as Card<Entity>
        adapter.entities = card.entities!!
        adapter.card = card
        cardBinding.recyclerView.adapter!!.notifyDataSetChanged()
        cardBinding.executePendingBindings()
    }

    class DataAdapter(dataBindingComponent: DataBindingComponent, cardPresenter: CardPresenter) : RecyclerView.Adapter<SearchHotListViewHolder>(), AdapterItemSource {
        private var dataBindingComponent: DataBindingComponent
        lateinit var entities: List<Entity>
        lateinit var card: Entity
        private val cardPresenter: CardPresenter

        init {
            this.dataBindingComponent = dataBindingComponent
            this.cardPresenter = cardPresenter
        }

        /**
         * Gives null for a position outside the list, where onBindViewHolder would throw because
         * it indexes directly.
         */
        override fun getItem(position: Int): Any? {
            return entities.getOrNull(position)
        }

        override fun getItemCount(): Int {
            return entities.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchHotListViewHolder {
            // attachToRoot is false so the RecyclerView attaches the row itself, while parent
            // still supplies layout params.
            val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_hot_list, parent, false)
            return SearchHotListViewHolder(view, dataBindingComponent, null, cardPresenter)
        }

        override fun onBindViewHolder(holder: SearchHotListViewHolder, position: Int) {
            holder.bindData(entities[position])
        }
    }

    companion object
}
