/*
 * Shows a card whose inner list is driven by a CardViewHolderCallback. The constructor lets the
 * callback set up the RecyclerView, then attaches an adapter that reads this holder's items. Each
 * bind hands the card to the callback, which fills the title and replaces the items. The adapter
 * asks the callback for each item's view type and for new holders, and binds each holder with
 * bindTo. Without a view or a callback no adapter is attached, and binding does nothing.
 */
package com.braritro.market.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.databinding.ItemTitleViewBinding
import com.braritro.market.model.EntityCard

/**
 * A card of a list with a title row over a list of items (item_title_recycle_card). The callback
 * decides the items' kinds, makes their holders and binds the card; a background picture may sit
 * behind both.
 */
open class TitleRecycleViewCardViewHolder(
    view: View?,
    component: DataBindingComponent?,
    listener: ItemActionHandler?,
    private val callback: CardViewHolderCallback?,
) : BindingViewHolder(view, component, listener) {

    /** What a kind of card does with its items. */
    abstract class CardViewHolderCallback {
        open fun getItemViewType(item: Any): Int = 0

        abstract fun createViewHolder(holder: TitleRecycleViewCardViewHolder, parent: ViewGroup, viewType: Int): BindingViewHolder

        open fun setupRecyclerView(holder: TitleRecycleViewCardViewHolder) {}

        /** Shows the card's title and its entities. */
        open fun bindData(holder: TitleRecycleViewCardViewHolder, data: Any) {
            val card = data as EntityCard
            val title = (holder.getTitleViewHolder().getDataBinding() as ItemTitleViewBinding).title
            title.text = card.title
            holder.getTitleLayout().visibility = if (card.title.isNullOrEmpty()) View.GONE else View.VISIBLE
            // A card with no entities gives an empty list, so the inner list shows nothing rather
            // than the previous card's items. The notify below makes the adapter read the new
            // list.
            holder.items = card.entities.orEmpty()
            holder.getRecyclerView().adapter?.notifyDataSetChanged()
        }
    }

    private var items: List<Any> = emptyList()
    private val titleRow by lazy { BindingViewHolder(this.itemView.findViewById<View>(R.id.title_view)) }

    init {
        if (view != null && callback != null) {
            // Runs before the adapter is attached, so the callback can configure the list first.
            callback.setupRecyclerView(this)
            getRecyclerView().adapter = object : RecyclerView.Adapter<BindingViewHolder>(), adapter.AdapterItemSource {
                // Answers null for a position outside the list instead of throwing.
                override fun getItem(position: Int): Any? = items.getOrNull(position)

                override fun getItemCount() = items.size

                override fun getItemViewType(position: Int) = callback.getItemViewType(items[position])

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    callback.createViewHolder(this@TitleRecycleViewCardViewHolder, parent, viewType)

                override fun onBindViewHolder(holder: BindingViewHolder, position: Int) = holder.bindTo(items[position])
            }
        }
    }

    fun getRecyclerView(): RecyclerView = this.itemView.findViewById<RecyclerView>(R.id.recycler_view)!!

    fun getImageView(): ImageView = this.itemView.findViewById<ImageView>(R.id.image_view)!!

    fun getTitleLayout(): View = this.itemView.findViewById<View>(R.id.title_view)!!

    fun getTitleViewHolder(): BindingViewHolder = titleRow

    override fun bindData(data: Any?) {
        // A null item returns before the callback is called, leaving the last bound card on
        // screen.
        callback?.bindData(this, data ?: return)
    }
}
