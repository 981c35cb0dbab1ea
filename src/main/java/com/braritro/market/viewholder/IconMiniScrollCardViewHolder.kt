/*
 * Shows an EntityCard as a horizontal strip of items. bindData copies the card's entities, puts
 * the card itself first when it has a title, and installs a new inner DataAdapter. The adapter
 * tells the card apart from its entities by identity and inflates a different child holder for
 * each kind, passing on this holder's binding component. Strip padding comes from the card's
 * extras, and when the component's fragment is a MainV8ListFragment the root view is passed to
 * RIPModeHelper.
 */
package com.braritro.market.viewholder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.databinding.ItemIconMiniScrollCardBinding
import com.braritro.market.extend.dp
import com.braritro.market.extend.parseExtras
import com.braritro.market.extend.setupRecyclerView
import com.braritro.market.model.Entity
import com.braritro.market.model.EntityCard
import com.braritro.market.util.RIPModeHelper
import com.braritro.market.util.getIntOrNull
import com.braritro.market.view.cardlist.MainV8ListFragment
import com.braritro.market.view.cardlist.divider.CardDividerConfig
import adapter.AdapterItemSource

class IconMiniScrollCardViewHolder(itemView: View,
                                   bindingComponent: DataBindingComponent)
    : BindingViewHolder(itemView, bindingComponent, null) {


    companion object

    private val binding: ItemIconMiniScrollCardBinding

    private lateinit var card: EntityCard

    init {
        binding = createBinding() as ItemIconMiniScrollCardBinding
        // Items run left to right in one row, not reversed.
        binding.recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.recyclerView.setBackgroundColor(Color.TRANSPARENT)
        binding.recyclerView.setupRecyclerView(context, 0, itemSpacingDp = 8.dp(), clipToPadding = true)
        binding.card.setCardStyle(1)
    }

    override fun bindData(data: Any?) {
        // A null or non-EntityCard value makes this cast throw, so callers must pass the card
        // itself.
        this.card = data as EntityCard
        val entityList = card.entities ?: emptyList()
        // toMutableList makes a new list, so inserting the title item below leaves card.entities
        // unchanged.
        val dataList = entityList.toMutableList()
        // The card itself is shown as the leading title item
        if (!card.title.isNullOrBlank()) {
            // With 3 entities and a title, the adapter gets 4 items with the card at position 0; a
            // null or blank title leaves just the 3 entities.
            dataList.add(0, card)
        }
        // A fresh adapter is built on every bind and keeps this card as parent, which
        // getItemViewType uses to find the title item.
        binding.recyclerView.adapter = DataAdapter(dataList, card)
        val extras = data.parseExtras()
        // Example: an extra cardContainerPaddingLeft of 12 gives 12.dp(); a missing key or null
        // extras gives CardDividerConfig.defaultPadding, while top and bottom fall back to 0.
        val paddingLeft = extras?.getIntOrNull("cardContainerPaddingLeft")?.dp() ?: CardDividerConfig.defaultPadding
        val paddingTop = extras?.getIntOrNull("cardContainerPaddingTop")?.dp() ?: 0
        val paddingRight = extras?.getIntOrNull("cardContainerPaddingRight")?.dp() ?: CardDividerConfig.defaultPadding
        val paddingBottom = extras?.getIntOrNull("cardContainerPaddingBottom")?.dp() ?: 0
        binding.recyclerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        // Applies the binding now instead of on the next frame.
        binding.executePendingBindings()
        val view = if (((component as? FragmentBindingComponent)?.fragment as? MainV8ListFragment) != null) {
            binding.root
        } else null
        view?.let {
            RIPModeHelper.observeView(it)
        }
    }

    inner class DataAdapter(private val dataList: List<Entity>, private val parent: EntityCard)
        : RecyclerView.Adapter<BindingViewHolder>(), AdapterItemSource {

        override fun getItem(position: Int): Any? {
            // getOrNull returns null for an out-of-range position, unlike the direct indexing in
            // onBindViewHolder.
            return dataList.getOrNull(position)
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        override fun getItemViewType(position: Int): Int {
            // The check uses identity (===), so only the card instance added in bindData gets the
            // app layout, even if an entity compares equal to it.
            return if (dataList[position] === parent) {
                R.layout.item_icon_mini_app
            } else {
                R.layout.item_icon_mini_entity
            }
        }

        override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
            holder.bindData(dataList[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
            // The view type is a layout resource id, so it is inflated directly; attachToRoot is
            // false because RecyclerView attaches the view itself.
            val view = LayoutInflater.from(context).inflate(viewType, parent, false)
            return when (viewType) {
                R.layout.item_icon_mini_app -> IconMiniAppViewHolder(view, component)
                R.layout.item_icon_mini_entity -> IconMiniEntityViewHolder(view, component)
                else -> throw IllegalStateException("unsupport viewType")
            }
        }
    }
}
