package com.braritro.market.view.product.subdirectory

import com.braritro.market.model.Entity
import com.braritro.market.model.ProductBrand

/**
 * A group of the brands' two-level list: its entity (a brand, whose child list are its series) and
 * whether it is unfolded; isLoaded marks a group whose arrow was already turned.
 */
class ExpandableGroupItem(private val entity: Entity) : ExpandableRecyclerViewAdapter.ExpandableGroup<Entity>() {
    var isLoaded = false

    var isExpanded: Boolean
        @JvmName("isGroupExpanded") get() = expanded
        @JvmName("setGroupExpanded") set(value) {
            expanded = value
        }

    fun entity(): Entity = entity

    override val children: List<Entity> get() = (entity as? ProductBrand)?.childList.orEmpty()
}
